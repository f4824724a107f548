/*
 * Shows the member's photo, membership display, and full name. It lets the member replace the
 * photo and opens the concierge privilege details. The photo dialog starts a camera or gallery
 * request from the parent ActivityGroup, so results are delivered to the parent rather than to
 * this activity. onResume later picks up a new image from slot 0 of Storage's imagesB list, scales
 * it, and saves it back through Storage. A notice dialog, whose Agree button records a preference
 * flag, is gated by an edition check on string literals.
 */
package com.lanveria.ivip.red;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipPrivilegesDetails;
import com.lanveria.ivip.red.core.userDetails;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyVipTab  extends ListActivity
{
	private static final String TAG = "iVIP";
	/**
	 * Name of the private preferences file holding the notice flag.
	 */
	public static final String APP_PREFERENCES = "ivipsettings";
	/**
	 * Key that Agree sets to "1"; once it holds a non-null value, the notice is not shown again.
	 */
	public static final String APP_PREFERENCES_shownHNW = "shownHNW";
	SharedPreferences mSettings;
	userDetails user = null;
	Context contextM;
	
	/**
	 * Set to 1 by Skip and to 0 by Agree in the notice dialog.
	 */
	int SkipFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvip);

		// The stored picture, if any, is shown immediately; onResume may replace it.
		Bitmap image = Storage.getInstance(getBaseContext()).getUser().getPicture();
		
		if(image != null)
		{
			ImageView iv = (ImageView) findViewById(R.id.imageViewPhoto);
			iv.setImageBitmap(image);
		}
		
		user = Storage.getInstance(getBaseContext()).getUser();
		
		if(user != null)
		{
			TextView tv = (TextView) findViewById(R.id.textViewUserID);
			tv.setText(user.getMembershipDisplay());
			
			TextView tv1 = (TextView) findViewById(R.id.textViewNameID);
			tv1.setText(user.getFirstName() + " "+ user.getLastName());
		}
		
		contextM = getParent();
		// The parent activity serves as the context for the dialogs here and is also handed to
		// Storage.
		Storage.getInstance(contextM).setContext(contextM);

		// the notice is only shown by the BLACK edition
		if("RED".contains("BLACK"))
		{
			mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
			
			if (mSettings.contains(APP_PREFERENCES_shownHNW))
			{
				// show again only if the stored value is missing
			    String InitializedYN = mSettings.getString(APP_PREFERENCES_shownHNW, "");
			    if(InitializedYN== null)
			    {
			    	showConfirmDialog();
			    }
			}
			else
			{
				showConfirmDialog();
			}
		}
		
		
		TextView ChangePhotoBut = (TextView) findViewById(R.id.TextViewChangePhotoBut);
		ChangePhotoBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes ID 0, so a gallery pick uses request code 0 and a camera capture uses
				// request code 10.
				getDialog(0);
			}
		});

		
		FrameLayout fl = (FrameLayout) findViewById(R.id.FrameLayoutImage);
		fl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog(0);
			}
		});

		
		
		// --> Ivip concierge privilege
		TextView ConciergeBut = (TextView) findViewById(R.id.TextViewConciergeBut);
		ConciergeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// --> Ivip concierge Category ID = 5
				final int iVipCategoryId = 5;
				
				ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();

				// At least one privilege must exist in this category, otherwise the get(0) calls
				// below throw.
				list = Storage.getInstance(getBaseContext()).getPrivileges(iVipCategoryId);

				final Intent intent = new Intent();
				intent.setClass(MyVipTab.this, PrivilegesDetailsScreen.class);
				
				intent.putExtra("iVipCategoryId", iVipCategoryId);
				// The first privilege's ID is sent twice, as "iVipPartnerId" and as "BenefitID".
				intent.putExtra("iVipPartnerId", list.get(0).getpID());
				intent.putExtra("imagePath", list.get(0).getpButtonImage());
				intent.putExtra("titleText", list.get(0).getpTitle());
				Log.d(TAG, "Purchased = "+list.get(0).isPurchased());
				intent.putExtra("Purchased", list.get(0).isPurchased());
				intent.putExtra("byNowAdress", list.get(0).getBuyNowAddress());
				intent.putExtra("userId", Storage.getInstance(getBaseContext()).getUser().getID());
				intent.putExtra("UDID", Storage.getInstance(getBaseContext()).getUser().getUDID());
				intent.putExtra("BenefitID", list.get(0).getpID());
				startActivity(intent);
			}
		});
		
		
		
		TextView IDbut = (TextView) findViewById(R.id.textViewUserID);
		IDbut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	
	}
	

    private void getDialog(final int id)
    {
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(contextM);
		builder.setTitle("Photo");
		
		// -1 means no choice is pre-checked when the dialog opens.
		int selected=-1;
		final CharSequence[] choiceList = {
			"Take a Photo", "Choose Existing Photo"
		};

		builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Closes the chooser before the external picker or camera starts.
				dialog.dismiss();
				
				if(which==0)
					getImageFromCamera(id+10);
					
				if(which==1)
					getImageFromGallery(id);
			}
		});
		
		final AlertDialog alert = builder.create();
		alert.show();

    }

	private void getImageFromGallery(int requestCode) 
	{
		// The parent must be an ActivityGroup; the result returns to the parent's
		// onActivityResult.
		ActivityGroup parentActivity = (ActivityGroup) this.getParent();
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoPickerIntent.setType("image/*");
		parentActivity.startActivityForResult(photoPickerIntent, requestCode);
	}

	private void getImageFromCamera(int id) 
	{
		ActivityGroup parentActivity = (ActivityGroup) this.getParent();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full-size image to this fixed file rather than returning it in the
		// result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/tmp_ivip")));
		parentActivity.startActivityForResult(intent, id);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		user = Storage.getInstance(getBaseContext()).getUser();
		
		if(user != null)
		{
			TextView tv = (TextView) findViewById(R.id.textViewUserID);
			tv.setText(user.getMembershipDisplay());
			
			TextView tv1 = (TextView) findViewById(R.id.textViewNameID);
			tv1.setText(user.getFirstName() + " "+ user.getLastName());
		}
		
		// Slot 0 of Storage's imagesB list carries a newly chosen image from the result handling
		// into this screen.
		if(Storage.getInstance(getApplicationContext()).imagesB.size() != 0)
		{
			ImageView iv = (ImageView) findViewById(R.id.imageViewPhoto);
			
			Bitmap b = Storage.getInstance(getApplicationContext()).imagesB.get(0);
			
			if(b != null)
			{
				int width = 180;
				int height = 180;
				
				// Always 180 by 180, ignoring aspect ratio, so a 640 by 480 image is stretched to
				// a square.
				Bitmap scaledB = Bitmap.createScaledBitmap(b, width, height, true);
				iv.setImageBitmap(scaledB);
				
				Log.d(TAG, "Screen W=" + scaledB.getWidth() +" Screen H=" + scaledB.getHeight());
			
				// Clearing the slot keeps the next resume from reapplying the same image; that
				// resume falls into the else branch instead.
				Storage.getInstance(getApplicationContext()).imagesB.set(0, null);
				Storage.getInstance(getBaseContext()).setPicture(scaledB);
			}
			else
			{
				// --> fall back to the stored picture
				Bitmap image = Storage.getInstance(getBaseContext()).getUser().getPicture();
		
				if(image != null)
				{
					iv.setImageBitmap(image);
				}
				else
				{
					String path = "/mnt/sdcard/ivip/";
					path = path + "pictureid";
					// Builds a file name from the user ID; an ID of 42 gives
					// /mnt/sdcard/ivip/pictureid42.png.
					image = BitmapFactory.decodeFile(path+user.getID()+".png");
					
					if(image !=null)
					{
						iv.setImageBitmap(image);
					}
					else
					{
						Log.d(TAG, "There is no user photo");
					}
				}
			}
		}
	}
	
	private void showConfirmDialog()
	{
		final Dialog dialog = new Dialog(contextM);
		
		dialog.setContentView(R.layout.my_vip_alert_screen);

		final String VIPversion = "iVIP" + " " + "Red";

		dialog.setTitle(VIPversion);
		
		// Template text from Storage that contains the $NAME$ and $DATE$ placeholders.
		String AllertText = Storage.getInstance(null).checkHNW();
		
		String nameAlert = user.getDisplayName(); 
		
		Date curDate = new Date();
		// Formats the date with the full English month name, a two-digit day, and a four-digit
		// year.
		Format formatter = new SimpleDateFormat("MMMM dd yyyy", Locale.US);
		String dateAlert = formatter.format(curDate);
		
		// Each replace runs left to right without overlap, so three newlines become two and the
		// later triple-newline replace finds nothing.
		AllertText = AllertText.replace("$NAME$", nameAlert).replace("$DATE$", dateAlert).replace("\n\n", "\n").replace("\n\n\n", "\n");
		
		TextView textV = (TextView) dialog.findViewById(R.id.textViewHederVERSION);
		textV.setText(VIPversion);
		
		TextView textAl = (TextView) dialog.findViewById(R.id.textViewAlertTEXT);
		textAl.setText(AllertText);

    	TextView SkipBut = (TextView) dialog.findViewById(R.id.TextViewMyvipSkipBut);
    	SkipBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				SkipFlag = 1;
				
				dialog.dismiss();

			}
		});
		
		
    	TextView AgreeBut = (TextView) dialog.findViewById(R.id.TextViewMyvipAgreeBut);
    	AgreeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(APP_PREFERENCES_shownHNW, "1");
				// commit writes synchronously, so the flag is stored before the dialog closes.
				editor.commit();


				SkipFlag = 0;
				
				dialog.dismiss();
			}
		});
		
		
		// Shown on the parent context, as required by an activity hosted inside a group.
		dialog.show();
	}
}
