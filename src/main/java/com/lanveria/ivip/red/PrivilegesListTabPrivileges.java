/*
 * Shows the privileges of one category, fetched from Storage with getPrivileges, as a list whose
 * rows MyAdapter builds. Each row shows a title and an image, taken first from the defaultimages
 * assets and otherwise from the ivip folder on external storage. Selecting a row starts
 * PrivilegesDetailsScreen with that entry's data and the user's identifiers from Storage. On
 * create and on every resume, the static location data in PrivilegesLocationsFeature is rebuilt
 * from this category's privileges.
 */
package com.lanveria.ivip.red;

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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipPrivilegesDetails;
import com.lanveria.ivip.red.helpers.SDImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PrivilegesListTabPrivileges extends ListActivity {

	private static final String				 TAG			= "iVIP";

	ListView									listNews;
	/**
	 * Overwritten in onCreate; both the adapter and the click handler index this one object, so
	 * positions agree between them.
	 */
	ArrayList<iVipPrivilegesDetails>				list		= new ArrayList<iVipPrivilegesDetails>();

	MyAdapter									adapter;
	Integer										iVipCategoryId				= null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.privileges_list_2);
		
		Bundle extras = getIntent().getExtras(); 
		// Requires the launching intent to carry extras, with the id stored as an Integer if
		// present. A missing value leaves the id null for Storage and for onResume's check.
		iVipCategoryId = (Integer)extras.get("iVipCategoryId");
		Log.d(TAG, "iVipCategoryId = " + iVipCategoryId);
		
		list = Storage.getInstance(getBaseContext()).getPrivileges(iVipCategoryId);
		
		// Used only for the static fields its constructor fills; the new object is not kept
		// anywhere. On first launch onResume runs the same rebuild again straight after.
		new PrivilegesLocationsFeature(list,this);
		
		
		adapter = new MyAdapter(getBaseContext(), 0, list);
		// The 0 passed above as the text view resource is never used, because getView inflates
		// privileges_list_details_row itself.
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent intent = new Intent();
		intent.setClass(this, PrivilegesDetailsScreen.class);
		intent.putExtra("iVipCategoryId", iVipCategoryId);
		// iVipPartnerId and BenefitID both receive getpID, and the key names must match what
		// PrivilegesDetailsScreen reads.
		intent.putExtra("iVipPartnerId", list.get(position).getpID());
		intent.putExtra("imagePath", list.get(position).getpButtonImage());
		intent.putExtra("titleText", list.get(position).getpTitle());

		Log.d(TAG,"Purchased = " + list.get(position).isPurchased());

		intent.putExtra("Purchased", list.get(position).isPurchased());
		intent.putExtra("byNowAdress", list.get(position).getBuyNowAddress());

		// Requires a user in Storage, since getUser is dereferenced for both the ID and the UDID.
		intent.putExtra("userId", Storage.getInstance(getBaseContext()).getUser().getID());
		intent.putExtra("UDID", Storage.getInstance(getBaseContext()).getUser().getUDID());
		intent.putExtra("BenefitID", list.get(position).getpID());

		startActivity(intent);

	}

	private class MyAdapter extends ArrayAdapter<iVipPrivilegesDetails> {

		private final SDImageLoader	mImageLoader = new SDImageLoader();
		
		/**
		 * Holds the same list object that onCreate passed in, so items and the outer list field
		 * are interchangeable here.
		 */
		ArrayList<iVipPrivilegesDetails> items;

		public MyAdapter(Context context, int textViewResourceId,ArrayList<iVipPrivilegesDetails> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Every call inflates a new row and ignores convertView, so state set for one entry
			// never appears on a recycled row.
			View rowView = inflater.inflate(R.layout.privileges_list_details_row,null);

			String title = list.get(position).getpTitle();
			TextView tv = (TextView) rowView.findViewById(R.id.TextViewHeader);
			tv.setText(title);

			ImageView imageViewLable = (ImageView) rowView.findViewById(R.id.imageViewLable);
			
			String pathToImage = null;
			
			
			// An IOException from opening the asset switches to the external-storage copy. If the
			// asset opens but cannot be decoded, the bitmap is null and the row shows no image,
			// with no fallback.
			try {
				
					
	    		Log.d(TAG, "path to image = " + "defaultimages/"+ list.get(position).getpButtonImage().replaceFirst("^d", ""));
				
				// The leading "d" is stripped from the image name, e.g. "d7.png" becomes
				// "defaultimages/7.png". A missing asset raises IOException.
				imageViewLable.setImageBitmap(getBitmapFromAsset("defaultimages/"+ list.get(position).getpButtonImage().replaceFirst("^d", "")));

				} catch (IOException e) {
					
					e.printStackTrace();
					
					// not bundled as an asset: load it from external storage
					File sdCard = Environment.getExternalStorageDirectory();
					
					// Keeps the full button image name; for example, "d7.png" becomes ivip/d7.png
					// under the external storage directory, while the asset path drops the "d".
					pathToImage = sdCard.getPath() + "/ivip/" + items.get(position).getpButtonImage();

					Log.d(TAG, "path To Image on SD = " + pathToImage);

					mImageLoader.loadGallary(pathToImage, imageViewLable);

					e.printStackTrace();
			}

			 FrameLayout PrivDet = (FrameLayout) rowView.findViewById(R.id.FrameLayoutPrivDet);
			 
			
			 // This runs after the image is set, so a -1 entry still loads its image, while its
			 // header and detail frame are hidden but keep their space.
			 if(list.get(position).getpID()==-1)
	    	{
	    		tv.setVisibility(View.INVISIBLE);
	    		PrivDet.setVisibility(View.INVISIBLE);
	    	}

			return rowView;

		}

		private Bitmap getBitmapFromAsset(String strName) throws IOException {
			// Nothing is cached: each call opens and decodes the named asset again.
			AssetManager assetManager = getAssets();

			InputStream istr = assetManager.open(strName);
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			istr.close();

			return bitmap;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the rebuild when no category id arrived. A resume re-queries Storage for the
		// static location data only; the rows shown still come from the list loaded in onCreate.
		if (iVipCategoryId != null) {
			new PrivilegesLocationsFeature( Storage.getInstance(getBaseContext()).getPrivileges(iVipCategoryId),this);
		}
	}

}
