/*
 * Lists the user's favourite privileges, reloading them from Storage on every resume and showing
 * them through MyAdapter. Each row shows a title and an image taken from the bundled assets, with
 * a fallback to a loader that reads from external storage. Tapping a row opens
 * PrivilegesDetailsScreen with that item's fields as extras. A long press asks for confirmation,
 * removes the favourite through Storage, and rebuilds the list and adapter. The add button opens
 * PrivilegesTab inside the parent NavigationController.
 */
package com.lanveria.ivip.red;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.addition.JumpScreenFix;
import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipPrivilegesDetails;
import com.lanveria.ivip.red.helpers.SDImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FavouriteList extends ListActivity {
	
	private static final String TAG = "iVIP";
	/**
	 * Inflates a new row on every getView call and ignores convertView. Titles come from the outer
	 * list and SD paths from items; both refer to the same ArrayList wherever this adapter is
	 * built.
	 */
	private class MyAdapter extends ArrayAdapter<iVipPrivilegesDetails> {
		ArrayList<iVipPrivilegesDetails> items;

		/**
		 * One loader per adapter, so a new one is created each time the adapter is rebuilt.
		 */
		private final SDImageLoader mImageLoader = new SDImageLoader();

		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<iVipPrivilegesDetails> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.privileges_list_details_row,
					null);

			// Positions at or past list.size() get a bare row with the LinearLayoutPrivId children
			// removed.
			if (position < list.size()) {
			String title = list.get(position).getpTitle();
			TextView tv = (TextView) v.findViewById(R.id.TextViewHeader);
			tv.setText(title);

			ImageView imageViewLable = (ImageView) v
					.findViewById(R.id.imageViewLable);

			try {
				// The asset name is the button image with its leading "d" removed, e.g. "d5.png" becomes
				// "defaultimages/5.png".
				Log.d(TAG, "path to image = " + "defaultimages/" + list.get(position).getpButtonImage().replaceFirst("^d", ""));
				imageViewLable.setImageBitmap(getBitmapFromAsset("defaultimages/" + list.get(position).getpButtonImage().replaceFirst("^d", "")));
			} catch (IOException e) {
				// not among the bundled assets, load it from the SD card instead
				e.printStackTrace();
				File root = Environment.getExternalStorageDirectory();
				// The SD fallback keeps the button image name unchanged, unlike the asset path,
				// which drops the leading "d".
				String pathToImageOnSD = root.getPath() + "/ivip/" + items.get(position).getpButtonImage();
				Log.d(TAG, "path To Image on SD = " + pathToImageOnSD);
				mImageLoader.loadGallary(pathToImageOnSD,
						imageViewLable);
				e.printStackTrace();
			}
			FrameLayout PrivDet = (FrameLayout) v
					.findViewById(R.id.FrameLayoutPrivDet);

			// An entry with pID -1 shows only its image: the title and detail frame are hidden.
			if (list.get(position).getpID() == -1) {
				tv.setVisibility(TextView.INVISIBLE);
				PrivDet.setVisibility(FrameLayout.INVISIBLE);
			}
			}else {
				LinearLayout PrivId = (LinearLayout) v
						.findViewById(R.id.LinearLayoutPrivId);
				PrivId.removeAllViews();
		}

			return v;
		}
		
		
		/**
		 * Opens, decodes and closes the named asset. An IOException from open propagates to
		 * getView, which then falls back to the SD card.
		 */
		private Bitmap getBitmapFromAsset(String strName) throws IOException
		{
		     AssetManager assetManager = getAssets();
		 
		     InputStream istr = assetManager.open(strName);
		     Bitmap bitmap = BitmapFactory.decodeStream(istr);
		     istr.close();
		 
		     return bitmap;
		}
	}

	/**
	 * Replaced rather than mutated on resume and on deletion, so each time a new adapter must be
	 * built on the new list.
	 */
	ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();
	MyAdapter adapter;
	Integer iVipCategoryId = 0;
	ListView listNews;
	private Context contextM = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourites);

		// Parent context for the delete dialog, as the screen is hosted inside a navigation
		// parent.
		contextM = getParent();

		TextView add = (TextView) findViewById(R.id.TextViewAddBut);
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpScreenFix.fromFavouritesList = true;
				// Starts PrivilegesTab as a child under the id "LocationDetails", so the parent
				// must be a NavigationController for the cast to succeed.
				Intent intent = new Intent().setClass(FavouriteList.this,
						PrivilegesTab.class);
				((NavigationController) getParent()).startChildActivity(
						"LocationDetails", intent);

			}
		});

		final ListView listView = getListView();
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				final Dialog dialog = new Dialog(contextM);
				dialog.setContentView(R.layout.vault_delete_dialog);
				dialog.setTitle("Delete from favourite?");

				Button yes = (Button) dialog
						.findViewById(R.id.vault_delete_Yes);
				yes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Uses the position captured at long-press time; if it no longer fits the
						// list, the IndexOutOfBoundsException is swallowed and the adapter is
						// still rebuilt on the current list.
						try {
							Storage.getInstance(null).removeFavourite(
									list.get(position).getpID());
							list = Storage.getInstance(getBaseContext())
									.getFavoutites();
						} catch (IndexOutOfBoundsException e) {

						}
						// a new adapter on the new list, as onResume makes
						adapter = new MyAdapter(getBaseContext(), 0, list);
						setListAdapter(adapter);

						dialog.dismiss();

					}
				});

				Button cancel = (Button) dialog
						.findViewById(R.id.vault_delete_cancel);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

					}
				});

				dialog.show();
				
				
				// true reports the long press as consumed, so no item click follows it.
				return true;
			}
		});

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent intent = new Intent();
		intent.setClass(FavouriteList.this, PrivilegesDetailsScreen.class);
		intent.putExtra("iVipCategoryId", iVipCategoryId);
		// The item's pID is sent both as the partner id and, further down, as the benefit id.
		intent.putExtra("iVipPartnerId", list.get(position).getpID());
		intent.putExtra("imagePath", list.get(position).getpButtonImage());
		intent.putExtra("titleText", list.get(position).getpTitle());
		Log.d(TAG, "Purchased = " + list.get(position).isPurchased());
		intent.putExtra("Purchased", list.get(position).isPurchased());
		intent.putExtra("byNowAdress", list.get(position).getBuyNowAddress());
		// User id and UDID come from the stored user, which must be set before a row is tapped.
		intent.putExtra("userId", Storage.getInstance(getBaseContext()).getUser().getID());
		intent.putExtra("UDID", Storage.getInstance(getBaseContext()).getUser().getUDID());
		intent.putExtra("BenefitID", list.get(position).getpID());
		JumpScreenFix.fromFavouritesList = true;

		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so favourites added through the add button appear on return.
		list = Storage.getInstance(getBaseContext()).getFavoutites();
		adapter = new MyAdapter(getBaseContext(), 0, list);
		setListAdapter(adapter);
		
	}

}
