/*
 * Edits one vault record: its image, name, details and a list of header/value rows. onCreate loads
 * the record named by VaultVaiableStorage.updateID, or for ID 0 builds a new VaultData and inserts
 * it at once. loadHeader then wires the image, name and description, and loadPage builds one pair
 * of editors for each field. Name and description are written to Storage on key events and focus
 * changes, and wasModify controls whether onBackPressed keeps or deletes the record. Photos are
 * requested through the parent ActivityGroup, and onResume takes the bitmap from slot 0 of
 * Storage.imagesB, shows it scaled and saves it as a PNG.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.vault.DefaultTemplate;
import com.lanveria.ivip.red.vault.VaultData;
import com.lanveria.ivip.red.vault.VaultDataStorage;
import com.lanveria.ivip.red.vault.VaultField;
import com.lanveria.ivip.red.vault.VaultFieldStorage;
import com.lanveria.ivip.red.vault.VaultVaiableStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class VaultViewDetails extends Activity{
		/**
		 * Set true when an existing record is opened, a key other than back is typed, or an image
		 * arrives; while it is false, onBackPressed deletes the record.
		 */
		public static boolean 		wasModify=false;
		/**
		 * Replaced on each loadPage call; index i holds the editor for fieldList entry i, and
		 * fields uses the same indexing.
		 */
		public static EditText[] 	headers=null;
		public static EditText[] 	fields=null;
		/**
		 * Request code for a gallery pick; getDialog adds 10 to it for the camera.
		 */
		private final int photo_ID=0;
		private LinearLayout[] Layouts=null;
		private ScrollView scroll = null;
		private Context context=null;
		private LinearLayout[] headerFrames=null;
		private LinearLayout[] fieldFrames=null;
		private LinearLayout container=null;
		private LinearLayout[] Line=null;
		private LinearLayout[] Space=null;		
		private Context contextM=null;
		private FrameLayout imageVaultField=null;
		@Override
		protected void onResume() {
			// Marks the details screen as current for the shared menu state; VaultView sets 1.
			VaultVaiableStorage.vaultMenu=2;
			super.onResume();			
			// Only a non-null, non-empty imagesB is read. Slot 0 is cleared right away so the same
			// bitmap is not applied again on the next resume.
			if(!(Storage.getInstance(getApplicationContext()).imagesB==null || Storage.getInstance(getApplicationContext()).imagesB.size()==0))
			{
				Bitmap b=Storage.getInstance(getApplicationContext()).imagesB.get(0);
				Storage.getInstance(getApplicationContext()).imagesB.set(0,null);
				if(!(b==null))
				{
					wasModify=true;
					// Scaled to 180 x 180 whatever the source aspect ratio, so a 360 x 240 photo
					// is squeezed horizontally.
					Bitmap scaledB = Bitmap.createScaledBitmap(b, 180, 180, true);				    
				    Drawable draw=new BitmapDrawable(scaledB);
					imageVaultField.setBackgroundDrawable(draw);
					b=((BitmapDrawable) draw).getBitmap();
					File v = new File(Environment.getExternalStorageDirectory(), "ivip/vault");
					// Creates the folder on first use so the FileOutputStream below can open the
					// file.
					if(!v.exists())v.mkdirs();
					// A new record names its file from DefaultTemplate.getAvaliableID(), an existing
					// one from its own ID, so an ID of 7 gives "ivip/vault/7.png" under external storage.
					if(VaultVaiableStorage.updateID==0)
					VaultVaiableStorage.vault.setImageName("ivip/vault/"+DefaultTemplate.getAvaliableID() + ".png");
					else
					VaultVaiableStorage.vault.setImageName("ivip/vault/"+VaultVaiableStorage.updateID + ".png");
					File file = new File(Environment.getExternalStorageDirectory(), VaultVaiableStorage.vault.getImageName());
					FileOutputStream out;
					try 
					{
						out = new FileOutputStream(file);
						// The saved PNG is the 180 x 180 scaled bitmap, not the original. The new
						// image name is persisted only after compress succeeds. Any failure is
						// printed, and the image stays on screen without being saved.
						b.compress(Bitmap.CompressFormat.PNG, 100, out);
						Storage.getInstance(this).updateImageNameVaultData();
						out.close();
					}catch(Exception e) {e.printStackTrace();} 
				}
			} 										
		}
		// A new item left without any edit is removed when leaving with back, which then goes back
		// to the list as the group's own back does
		public void onBackPressed() {
			if(!wasModify)
			{
			// Removes the record that onCreate inserted for an add that was never edited.
			Storage.getInstance(this).deleteVaultData(VaultVaiableStorage.vault);
			}
			getParent().onBackPressed();
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.vault_view_details);
			contextM=this.getParent();
			context=this;
			wasModify=false;
			VaultVaiableStorage.vaultMenu=2;
			// Cleared first so that nothing from a previously shown record carries over.
			VaultVaiableStorage.vault=null;
			VaultVaiableStorage.fieldList=new ArrayList<VaultField>();
			VaultVaiableStorage.vaultViewDetails=this;
			int ID=VaultVaiableStorage.updateID;

			if (ID != 0) 
			{
				// An existing record counts as modified from the start, so leaving with back keeps
				// it.
				wasModify=true;
				VaultVaiableStorage.vault = VaultDataStorage.getInstance(getApplicationContext()).getVault(ID);
				VaultVaiableStorage.fieldList = VaultFieldStorage.getInstance(getApplicationContext()).getFields(ID);
			} 
			else 
			{	
				// The new record starts with the placeholder texts "Name" and "Details" and an
				// empty image name. It is inserted immediately so later key and focus updates have
				// a stored row to change, and allFields and allItem are then reloaded from
				// Storage.
				VaultVaiableStorage.vault = new VaultData(DefaultTemplate.getAvaliableID(),VaultVaiableStorage.templateID, "Name", "Details","");
				Storage.getInstance(this).insertVaultData(VaultVaiableStorage.vault);
				VaultVaiableStorage.allFields=Storage.getInstance(context).getVaultDataFields();
				VaultVaiableStorage.allItem=Storage.getInstance(context).getVaultData();				
			}
			loadHeader(VaultVaiableStorage.vault);
			// A record with no fields gets the default template rows.
			if(VaultVaiableStorage.fieldList.isEmpty())
			VaultVaiableStorage.fieldList=DefaultTemplate.getDefault();
			loadPage();
		}
		/**
		 * Binds the image and the two text editors to the given record and to
		 * VaultVaiableStorage.vault, which are the same object whenever it is called from
		 * onCreate.
		 */
		private void loadHeader(final VaultData vault)
		{
			imageVaultField=(FrameLayout) findViewById(R.id.imageVaultField);
			try        
		    {     	
                // Same relative-path lookup as the list rows; a missing or unreadable image leaves
                // the frame without a background.
                File path = new File(Environment.getExternalStorageDirectory(), vault.getImageName());
                Drawable image = Drawable.createFromPath(path.getAbsolutePath());
                imageVaultField.setBackgroundDrawable(image);
            }catch(Exception e){}
			
			imageVaultField.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					getDialog(photo_ID);
				}});
			final EditText vaultFieldName=(EditText) findViewById(R.id.vaultFieldName);
			vaultFieldName.setText(vault.getDataName());
			vaultFieldName.setTextColor(Color.WHITE);
			vaultFieldName.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Runs on both gaining and losing focus, so the current text is saved
							// each time focus moves in or out.
							vault.setDataName("" + vaultFieldName.getText());	
		                    VaultVaiableStorage.vault.setDataName(vault.getDataName());                  
		                    Storage.getInstance(null).updateDataNameVaultData();
						}
					});
			vaultFieldName.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) 
						{
							// Only the next line depends on the check; the save below runs for
							// every key event, back included, and because onKey fires for both key
							// down and key up, it saves twice per key. Returning false lets the
							// EditText still handle the key.
							if(keyCode!=KeyEvent.KEYCODE_BACK)
							wasModify=true;
							vault.setDataName("" + vaultFieldName.getText());	
		                    VaultVaiableStorage.vault.setDataName(vault.getDataName());                  
		                    Storage.getInstance(null).updateDataNameVaultData();
							return false;
						}
					});
			final EditText vaultFieldDescription=(EditText) findViewById(R.id.vaultFieldDescription);		
			vaultFieldDescription.setText(vault.getdataDetails());
			vaultFieldDescription.setTextColor(Color.WHITE);
			vaultFieldDescription.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							vault.setDataDetails("" + vaultFieldDescription.getText());
			                    VaultVaiableStorage.vault.setDataDetails(vault.getdataDetails());                  
			                    Storage.getInstance(null).updateDataDetailVaultData();
						}
					});
			vaultFieldDescription.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// As with the name, only the wasModify line depends on this check; the
							// three lines after it run for every key event.
							if(keyCode!=KeyEvent.KEYCODE_BACK)
								wasModify=true;
								vault.setDataDetails("" + vaultFieldDescription.getText());
			                    VaultVaiableStorage.vault.setDataDetails(vault.getdataDetails());                  
			                    Storage.getInstance(null).updateDataDetailVaultData();
							return false;
						}
					});
			
		}
		/**
		 * Builds, for each field, a vertical block holding a 16 px spacer and a horizontal line
		 * with a header frame and a value frame. The frames have zero width and weights 3 and 1,
		 * so whatever width the line gives them is split 3 to 1; for example, 400 px becomes 300
		 * for the header and 100 for the value. The finished container replaces the scroll view's
		 * content.
		 */
		public void loadPage() {
			scroll = (ScrollView) findViewById(R.id.VaultFieldsScrollView);
			container = new LinearLayout(context);
			container.removeAllViews();
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			int size = VaultVaiableStorage.fieldList.size();
			Layouts = new LinearLayout[size];
			
			headers= new EditText[size];
			fields = new EditText[size];
			
			headerFrames = new LinearLayout[size];
			fieldFrames = new LinearLayout[size];
			Line = new LinearLayout[size];
			Space = new LinearLayout[size];
			// These params objects are shared by every row, so changing one changes all of them.
			LinearLayout.LayoutParams paramH = new LinearLayout.LayoutParams(0 , LayoutParams.WRAP_CONTENT);
			paramH.weight = 3f;
			LinearLayout.LayoutParams paramF = new LinearLayout.LayoutParams(0 , LayoutParams.WRAP_CONTENT);
			paramF.weight = 1f;
			LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < size; i++) {
				Line[i] = new LinearLayout(context);
				headerFrames[i] = new LinearLayout(context);
				fieldFrames[i] = new LinearLayout(context);
				Space[i]=new LinearLayout(context);
				Line[i].setLayoutParams(paramLine);
				headerFrames[i].setLayoutParams(paramH);
				fieldFrames[i].setLayoutParams(paramF);
				Space[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,16));
				Line[i].setOrientation(LinearLayout.HORIZONTAL);
				fieldFrames[i].setOrientation(LinearLayout.VERTICAL);
				headerFrames[i].setOrientation(LinearLayout.VERTICAL);
				Space[i].setOrientation(LinearLayout.HORIZONTAL);
				headers[i] = new EditText(context);
				fields[i] = new EditText(context);				
				Layouts[i] = new LinearLayout(context);
				Layouts[i].setOrientation(LinearLayout.VERTICAL);
				Layouts[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				headers[i].setBackgroundColor(Color.TRANSPARENT);
				fields[i].setBackgroundColor(Color.TRANSPARENT);
				Line[i].setBackgroundResource(R.drawable.concierge_header_bg);
				fields[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				headers[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				
				headers[i].setEms(10);
				headers[i].setGravity(Gravity.CENTER);
				fields[i].setEms(10);
				fields[i].setHintTextColor(Color.WHITE);
				headers[i].setHintTextColor(Color.rgb(210, 210, 210));				
				headers[i].setText(VaultVaiableStorage.fieldList.get(i).getDataValue());				
				headers[i].setTextColor(Color.WHITE);
				fields[i].setTextColor(Color.WHITE);
				fields[i].setText(VaultVaiableStorage.fieldList.get(i).getDataField());
				headerFrames[i].addView(headers[i]);
				fieldFrames[i].addView(fields[i]);
				Line[i].addView(headerFrames[i]);
				Line[i].addView(fieldFrames[i]);
				Layouts[i].addView(Space[i]);
				Layouts[i].addView(Line[i]);				
				container.addView(Layouts[i]);
			}
			// A ScrollView takes a single child, so the previous container must be removed before
			// the new one is added.
			scroll.removeAllViews();
			scroll.addView(container);			
		}
		/**
		 * id is the gallery request code and the camera uses id + 10; a selection of -1 means no
		 * choice is preselected, and picking either item starts the request and closes the dialog.
		 */
		private void getDialog(final int id)
		{
				AlertDialog.Builder builder = new AlertDialog.Builder(contextM);
			    builder.setTitle("Photo");
			    int selected = -1;
			    CharSequence[] choiceList =
			    {
			      "Take a Photo", "Choose Existing Photo"
			    };
			    
			    builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener()
			    {
					public void onClick(
							DialogInterface dialog, int which) 
					{
						// camera requests are offset by 10 to tell them apart from gallery requests
						if(which==0)
							getImageFromCamera(id+10);
						if(which==1)
							getImageFromGallery(id);
						dialog.dismiss();
					}
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
		}
		private void getImageFromGallery(int requestCode)
		{
			// Started from the parent ActivityGroup, so the result is delivered to the parent's
			// onActivityResult rather than to this child; onResume then reads slot 0 of
			// Storage.imagesB.
			ActivityGroup parentActivity=(ActivityGroup)getParent();
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
    	    photoPickerIntent.setType("image/*");
    	    parentActivity.startActivityForResult(photoPickerIntent, requestCode);
		}
		private void getImageFromCamera(int id)
		{
			ActivityGroup parentActivity=(ActivityGroup)getParent();
			// EXTRA_OUTPUT makes the camera write the full image to /sdcard/tmp_ivip instead of
			// returning it in the result intent.
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/tmp_ivip")));
    		parentActivity.startActivityForResult(intent, id);
		}
		
}
