/*
 * Lists the privileges and treatments of one category, read once from Storage in onCreate, with
 * one row per entry built by MyAdapter. Each row shows the entry's title and a button image taken
 * from the bundled defaultimages assets. When that asset cannot be opened, the image comes from an
 * ivip folder on external storage instead. Tapping a row opens PrivilegesDetailsScreen with that
 * entry's fields and the stored user's identifiers. PrivilegesLocationsFeature is rebuilt from a
 * fresh category query on both create and resume.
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

public class PrivilegesListTabAll extends ListActivity {
	


	private static final String						TAG										= "iVIP";
	

	ListView 									listNews;
	/**
	 * Replaced in onCreate by the Storage result. The adapter receives this same object, so a
	 * click position indexes the entry its row was built from.
	 */
	ArrayList<iVipPrivilegesDetails> list 						= new ArrayList<iVipPrivilegesDetails>();

	
	MyAdapter 									adapter;
	Integer 									iVipCategoryId 							= null;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.privileges_list_1);
		
		Bundle extras = getIntent().getExtras(); 
		
		
		iVipCategoryId = (Integer)extras.get("iVipCategoryId");
		
		Log.d(TAG, "iVipCategoryId = " + iVipCategoryId);
		
		list = Storage.getInstance(getBaseContext()).getPrivilegesAndTreatment(iVipCategoryId);
		
		// Constructed only for its side effect of refilling PrivilegesLocationsFeature's static
		// fields; the instance is discarded. On a first launch onResume repeats this with a new
		// query.
		new PrivilegesLocationsFeature(list,this);
		
		adapter = new MyAdapter(getBaseContext(), 0 , list);
		
		setListAdapter(adapter); 
			
	}

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{	    	
        super.onListItemClick(l, v, position, id);         

        Intent intent = new Intent();
    	intent.setClass(this, PrivilegesDetailsScreen.class); 
    	
    	intent.putExtra("iVipCategoryId",iVipCategoryId);
    	// The extra keys must match the ones PrivilegesDetailsScreen reads. iVipPartnerId and
    	// BenefitID both carry the same getpID value.
    	intent.putExtra("iVipPartnerId", list.get(position).getpID());
    	intent.putExtra("imagePath",list.get(position).getpButtonImage());
    	intent.putExtra("titleText", list.get(position).getpTitle());
    	
    	Log.d(TAG, "Purchased = " + list.get(position).isPurchased() );
    	
    	intent.putExtra("Purchased", list.get(position).isPurchased());
    	intent.putExtra("byNowAdress", list.get(position).getBuyNowAddress());
    	
    	// Storage must already hold a user, because getUser is dereferenced directly for both
    	// identifiers.
    	intent.putExtra("userId", Storage.getInstance(getBaseContext()).getUser().getID());
    	intent.putExtra("UDID", Storage.getInstance(getBaseContext()).getUser().getUDID());
    	intent.putExtra("BenefitID", list.get(position).getpID());
    	
    	
    	startActivity(intent);
        
	}
	
	
	private class MyAdapter extends ArrayAdapter<iVipPrivilegesDetails> {

		private final SDImageLoader mImageLoader = new SDImageLoader();
		
		/**
		 * Refers to the same list object as the outer list field, since onCreate passes that field
		 * in, so getView can read either one.
		 */
		ArrayList<iVipPrivilegesDetails> items;
		
		public MyAdapter(Context context, int textViewResourceId,ArrayList<iVipPrivilegesDetails> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
					
		}
		
		
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) 
		{
			// A new row is inflated on every call and convertView is ignored. Views hidden for a
			// -1 entry therefore never carry over to another row.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.privileges_list_details_row, null);

	    	TextView					tv						= (TextView) rowView.findViewById(R.id.TextViewHeader);
	    	ImageView imageViewLable 							= (ImageView) rowView.findViewById(R.id.imageViewLable);
	    	FrameLayout PrivDet									= (FrameLayout) rowView.findViewById(R.id.FrameLayoutPrivDet);
	    	
	    	// Entries with id -1 keep their row but hide the header and the detail frame.
	    	// INVISIBLE still reserves their space, and the image below is still loaded.
	    	if(list.get(position).getpID() == -1)
	    	{
	    		tv.setVisibility(View.INVISIBLE);
	    		PrivDet.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	String title = list.get(position).getpTitle();

	    	
	    	tv.setText(title);
	    	 	    
	    	String pathToImage = null;
	    	
	    	try {
	    		
	    		// The asset name drops the leading "d" from the button image name, e.g. "d12.png"
	    		// becomes "defaultimages/12.png".
	    		Log.d(TAG, "path to image = " + "defaultimages/"+ list.get(position).getpButtonImage().replaceFirst("^d", ""));
				
	    		imageViewLable.setImageBitmap(this.getBitmapFromAsset("defaultimages/"+ list.get(position).getpButtonImage().replaceFirst("^d", "")));
		
	    	} catch (IOException e) {
				
				// not bundled as an asset: load it from external storage
				File sdCard = Environment.getExternalStorageDirectory();
				
				// Unlike the asset path, the leading "d" is kept here, so "d12.png" is looked up
				// as ivip/d12.png under the external storage directory.
				pathToImage = sdCard.getPath() + "/ivip/" + items.get(position).getpButtonImage();
			
				Log.d(TAG, "path To Image on SD = " + pathToImage);
				
				mImageLoader.loadGallary(pathToImage, imageViewLable);
				
				e.printStackTrace();
			}
	    
			
			return rowView;
			
		}
		
		
		private Bitmap getBitmapFromAsset(String strName) throws IOException
	    {
	        // Opens and decodes the asset again on every call. A missing asset throws IOException
	        // from open, which starts the fallback in getView. Data that cannot be decoded gives a
	        // null bitmap instead, with no fallback.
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
		
		// The id is null only when the launching intent had no such value, and then nothing is
		// rebuilt. Only the static location fields are refreshed here; the adapter keeps the list
		// loaded in onCreate.
		if(iVipCategoryId != null)
		{
			new PrivilegesLocationsFeature( Storage.getInstance(getBaseContext()).getPrivilegesAndTreatment(iVipCategoryId),this);
		}
	}
	
	
	
	
	
	
}
