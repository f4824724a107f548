/*
 * Lists the partners that Storage returns from getSearchPartner, one row per partner with a title
 * and a label image. The image is tried first from the bundled assets and otherwise from external
 * storage through SDImageLoader. Tapping a row opens PrivilegesDetailsScreenSearch, and the
 * partner's fields and the stored user's ids are passed as intent extras. The adapter and the
 * activity read the same list object.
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

public class SelectedConcierge extends ListActivity {

	private static final String TAG = "iVIP";
	MyAdapter adapter;
	/**
	 * Always 0 on this screen, yet still sent with every tap.
	 */
	Integer iVipCategoryId;
	ListView listNews;
	ArrayList<iVipPrivilegesDetails> list=new ArrayList<iVipPrivilegesDetails>();
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privileges_list_1);
		iVipCategoryId=0;
		Log.d(TAG, "iVipCategoryId = " + iVipCategoryId);
		// The list is replaced here, and the adapter below is given this same object, so list and
		// items are one list.
		list= Storage.getInstance(getBaseContext()).getSearchPartner();
		adapter=new MyAdapter(getBaseContext(),0,list);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent();
		intent.setClass(SelectedConcierge.this,PrivilegesDetailsScreenSearch.class);
		intent.putExtra("iVipCategoryId",iVipCategoryId);
		// The partner id is sent twice, as iVipPartnerId and again as BenefitID.
		intent.putExtra("iVipPartnerId",list.get(position).getpID());
		intent.putExtra("imagePath", list.get(position).getpButtonImage());
		intent.putExtra("titleText", list.get(position).getpTitle());//title
		Log.d(TAG,"Purchased = " + list.get(position).isPurchased());
		intent.putExtra("Purchased", list.get(position).isPurchased());
		intent.putExtra("byNowAdress", list.get(position).getBuyNowAddress());//buy adress
		// The user id and the UDID come from the stored user, not from the partner row.
		intent.putExtra("userId", Storage.getInstance(getBaseContext()).getUser().getID());//user id
		intent.putExtra("UDID", Storage.getInstance(getBaseContext()).getUser().getUDID());
		intent.putExtra("BenefitID", list.get(position).getpID());
		startActivity(intent);		
	}
	
	private class MyAdapter extends ArrayAdapter<iVipPrivilegesDetails> {                                                                                                                  
		 ArrayList<iVipPrivilegesDetails> items;
		 private final SDImageLoader mImageLoader = new SDImageLoader();
		 
		public MyAdapter(Context context,int textViewResourceId, ArrayList<iVipPrivilegesDetails> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}            
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
	        View v = null;
	        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated anew on each call, so the visibility changes below never carry over to
	        // another row.
	        v = vi.inflate(R.layout.privileges_list_details_row, null);                        
	        
	        TextView tv = (TextView)v.findViewById(R.id.TextViewHeader);
	        ImageView imageViewLable=(ImageView)v.findViewById(R.id.imageViewLable);
	        FrameLayout PrivDet=(FrameLayout)v.findViewById(R.id.FrameLayoutPrivDet);
	        // A pID of -1 hides the title and the detail frame, but the label image is still
	        // loaded for that row.
	        if(list.get(position).getpID()==-1)
	        {
	        	tv.setVisibility(View.INVISIBLE);
	        	PrivDet.setVisibility(View.INVISIBLE);
	        }
	       String title="";
	        	title=list.get(position).getpTitle();
	        	tv.setText(title);
	        	try {
	        		
	        		
	        		// Only a leading "d" is removed: "dcard.png" becomes "card.png".
	        		Log.d(TAG, "path to image = "+"defaultimages/"+list.get(position).getpButtonImage().replaceFirst("^d", ""));
	        	
					imageViewLable.setImageBitmap(getBitmapFromAsset("defaultimages/"+list.get(position).getpButtonImage().replaceFirst("^d", "")));
				} catch (IOException e) {
					// not bundled in the assets, load it from the SD card instead
					File root=  Environment.getExternalStorageDirectory(); 
					// The SD path keeps the name as stored, without stripping the "d": "dcard.png"
					// is looked for at the storage root under /ivip/dcard.png.
					String pathToImage=root.getPath()+"/ivip/"+items.get(position).getpButtonImage();
					Log.d(TAG, "path To Image on SD = " + pathToImage);
					// One loader instance, made with the adapter, serves every row.
					mImageLoader.loadGallary(pathToImage,imageViewLable);
					e.printStackTrace();
				}
			return v;			
		}
		 /**
		  * Same asset decoding as in the other list screens; a missing name throws IOException,
		  * which sends getView to the SD card fallback.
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
	
	@Override
	public void onResume() {                     
		super.onResume();
	}
}
