/*
 * Lists the treatments of one category, loaded in onCreate through Storage.getTreatments, with
 * MyAdapter producing one row per entry. Each row shows its title and a button image, read from
 * the defaultimages assets or, when the asset cannot be opened, from the ivip folder on external
 * storage. A tap opens PrivilegesDetailsScreen with the selected entry's details and the stored
 * user's identifiers. Both onCreate and onResume rebuild the static location data of
 * PrivilegesLocationsFeature from a treatments query, so it reflects the list most recently
 * created or resumed.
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

public class PrivilegesListTabTreatment extends ListActivity {

	
	private static final String TAG = "iVIP";
	
	
	 
	 ListView listNews;
	 /**
	  * Replaced in onCreate by the Storage result; the adapter gets this same object, so a clicked
	  * position maps to the entry its row shows.
	  */
	 ArrayList<iVipPrivilegesDetails> list =  new ArrayList<iVipPrivilegesDetails>();
	 
	 MyAdapter adapter;
	 Integer iVipCategoryId = null;
	 
	  
	    @Override 
	    public void onCreate(Bundle savedInstanceState) 
	    { 
	        super.onCreate(savedInstanceState); 
	        setContentView(R.layout.privileges_list_3);
	        
	        Bundle extras = getIntent().getExtras(); 

	        // The intent must carry extras, and iVipCategoryId must be an Integer if present. When
	        // it is absent the id stays null, Storage is queried with null, and onResume skips its
	        // rebuild.
	        iVipCategoryId = (Integer)extras.get("iVipCategoryId");
	        
			Log.d(TAG, "iVipCategoryId = " + iVipCategoryId);
			
	        list = Storage.getInstance(getBaseContext()).getTreatments(iVipCategoryId);
	        
	        // The constructor refills PrivilegesLocationsFeature's static fields, and the instance
	        // is dropped. onResume, which follows onCreate on first launch, runs the same rebuild
	        // again.
	        new PrivilegesLocationsFeature(list,this);
	        
	        // Resource id 0 is not used for inflation, since getView inflates its own row layout.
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
	    	// iVipPartnerId and BenefitID carry the same getpID value, and every key here must
	    	// match what PrivilegesDetailsScreen reads.
	    	intent.putExtra("iVipPartnerId", list.get(position).getpID());
	    	intent.putExtra("imagePath",list.get(position).getpButtonImage());
	    	intent.putExtra("titleText", list.get(position).getpTitle());
	    	
	    	Log.d(TAG, "Purchased = " + list.get(position).isPurchased() );
	    	
	    	intent.putExtra("Purchased", list.get(position).isPurchased());
	    	intent.putExtra("byNowAdress", list.get(position).getBuyNowAddress());
	    	
	    	// Storage must already hold a user, as getUser is used directly for both identifiers.
	    	intent.putExtra("userId", Storage.getInstance(getBaseContext()).getUser().getID());
	    	intent.putExtra("UDID", Storage.getInstance(getBaseContext()).getUser().getUDID());
	    	intent.putExtra("BenefitID", list.get(position).getpID());
	    	
	    	startActivity(intent);
	        
	    }
	    
	    
private class MyAdapter extends ArrayAdapter<iVipPrivilegesDetails> {

		private final SDImageLoader mImageLoader = new SDImageLoader();
		
		/**
		 * The same list object as the outer list field, since onCreate passes that field in.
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
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated each time and convertView is never reused, so the hiding
			// applied to a -1 entry stays on that row alone.
			View rowView = inflater.inflate(R.layout.privileges_list_details_row, null);

	    	String title = list.get(position).getpTitle();
	    	TextView					tv						= (TextView) rowView.findViewById(R.id.TextViewHeader);
	    	tv.setText(title);
	    	
	    	ImageView imageViewLable = (ImageView) rowView.findViewById(R.id.imageViewLable);
	    	String pathToImage = null;
	    	
	    	// Only an IOException from opening the asset leads to the external-storage fallback.
	    	// Undecodable data yields a null bitmap and an empty image instead.
	    	try {
	    	
	    		Log.d(TAG, "path to image = " + "defaultimages/"+ list.get(position).getpButtonImage().replaceFirst("^d", ""));
	    		// The asset path drops the leading "d" from the button image name, e.g. "d3.png" becomes
	    		// "defaultimages/3.png".
	    		imageViewLable.setImageBitmap(this.getBitmapFromAsset("defaultimages/"+list.get(position).getpButtonImage().replaceFirst("^d", "")));
		
	    	} catch (IOException e) {
				
				e.printStackTrace();
				
				// not bundled as an asset: load it from external storage
				File sdCard = Environment.getExternalStorageDirectory();
				
				// The leading "d" is kept on this path, so "d3.png" is read as ivip/d3.png under
				// the external storage directory.
				pathToImage = sdCard.getPath() + "/ivip/" + items.get(position).getpButtonImage();
			
				Log.d(TAG, "path To Image on SD = " + pathToImage);
				
				mImageLoader.loadGallary(pathToImage, imageViewLable);
				
				e.printStackTrace();
			}
	    							
			 FrameLayout PrivDet	= (FrameLayout) rowView.findViewById(R.id.FrameLayoutPrivDet);
			 
			
			 // Checked after the image is loaded, so a -1 entry still shows its image, while its
			 // header and detail frame are hidden but still take up space.
			 if(list.get(position).getpID()==-1)
	    	{
	    		tv.setVisibility(View.INVISIBLE);
	    		PrivDet.setVisibility(View.INVISIBLE);
	    	}
			
			return rowView;
			
		}
		
		
		private Bitmap getBitmapFromAsset(String strName) throws IOException
	    {
	        // Opens and decodes the asset anew on every call, with no caching between rows.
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
	
		// A null id means the intent carried none, and then the location data is left unchanged.
		// Only the static fields are refreshed; the adapter keeps the list from onCreate.
		if(iVipCategoryId != null)
		{
			new PrivilegesLocationsFeature( Storage.getInstance(getBaseContext()).getTreatments(iVipCategoryId),this);
		}
	}
	    
	    
	    
	
	
}
