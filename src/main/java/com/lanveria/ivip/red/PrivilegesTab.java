/*
 * Shows the categories as a grid. onCreate loads them from Storage, decodes each one's asset image
 * onto the category, and packs them into rows of up to three, which PrivilegesAdapter draws as
 * list items. Each row view has three slot layouts. A filled slot shows an image and a name and,
 * when tapped, opens PrivilegesListTab with that category's id. An empty slot is made invisible.
 * Heap use is logged before and after the decoding.
 */
package com.lanveria.ivip.red;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipCategory;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrivilegesTab extends ListActivity{

	/**
	 * Log tag shared by every message in this class.
	 */
	private static final String TAG="iVIP";
	private PrivilegesAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privileges);
		ArrayList<iVipCategory> category=null;
        	// Each category gets its bitmap decoded here from assets under "defaultimages/", so
        	// the adapter only reads it back with getBitmap().
        	category= Storage.getInstance(getBaseContext()).getCategory();
        	// Logged here and again after the loop, so the two readings bracket the memory cost of
        	// decoding every bitmap.
        	logHeap(this.getClass());	
        	Bitmap b;
        	for(int i=0;i<category.size();i++)
    		{
        			// A missing asset is only printed, and the loop goes on to the next category,
        			// so that category keeps whatever bitmap it had before. A file that exists but
        			// cannot be decoded gives a null bitmap.
        			try {
        				String path=category.get(i).getCategoryImage();
        				Log.d(TAG, " path ="+path);
        				b= getBitmapFromAsset("defaultimages/"+path);
        				category.get(i).setBitmap(b);
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    		}
        	logHeap(this.getClass());
	        // group the categories into rows of three
	        ArrayList<ArrayList<iVipCategory>> rows=new ArrayList<ArrayList<iVipCategory>>();
	        // Integer division counts only full rows; for example 7 categories give 2. The value
	        // is only logged.
	        int interation=category.size()/3;
	        Log.d(TAG, "Size =  "+ category.size());
	        Log.d(TAG, "Interation =  "+ interation);
	        // Steps by three, and the bounds checks let the last row be short: 7 categories give
	        // rows [0,1,2], [3,4,5] and [6]. The first check always holds under the loop
	        // condition.
	        for(int i=0;i<category.size();i=i+3){
        	ArrayList<iVipCategory> row=new ArrayList<iVipCategory>();
        	if(i<category.size()){
        		row.add(category.get(i));}
        	if(i+1<category.size()){row.add(category.get(i+1));}
        	if(i+2<category.size()){row.add(category.get(i+2));}
        	rows.add(row);
	        }
	        // Each list item the adapter serves is one row list, not one category.
	        adapter=new PrivilegesAdapter(getBaseContext(),R.layout.privileges_row,rows);
	        setListAdapter(adapter);
	}
	/**
	 * Only defers to ListActivity; taps are handled by the per-slot listeners set in getView.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
		/**
		 * Opens the path relative to the assets root; a missing file makes open throw IOException
		 * before anything is decoded.
		 */
		private Bitmap getBitmapFromAsset(String strName) throws IOException
	    {
	        AssetManager assetManager = getAssets();

	        InputStream istr = assetManager.open(strName);
	        Bitmap bitmap = BitmapFactory.decodeStream(istr);
	        istr.close();

	        return bitmap;
	    }
		/**
		 * Divides by 1048576 (1024 × 1024) to turn bytes into MB, and prints two decimal places.
		 */
		public static void logHeap(Class<? extends PrivilegesTab> clazz) {
		    Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
		    Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
		    Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
		    DecimalFormat df = new DecimalFormat();
		    df.setMaximumFractionDigits(2);
		    df.setMinimumFractionDigits(2);

		    Log.d(TAG, "debug. =================================");
		    Log.d(TAG, "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.myapp.android.", "") + "]");
		    // Here each long is divided before it becomes a Double, so the Java heap figures are
		    // whole MB: 15.7 MB of heap prints as "15.00".
		    Log.d(TAG, "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
		}
		/**
		 * Draws one row of up to three category slots per list position, from the same row list it
		 * hands to ArrayAdapter.
		 */
		public class PrivilegesAdapter extends ArrayAdapter<ArrayList<iVipCategory>> {
	        
	        ArrayList<ArrayList<iVipCategory>> items;
	        /**
	         * Scratch fields, cleared and refilled at the start of every getView call.
	         */
	        iVipCategory cat1;
	        iVipCategory cat2;
	        iVipCategory cat3;
	        public PrivilegesAdapter(Context context,
	        		int textViewResourceId, ArrayList<ArrayList<iVipCategory>> objects) {
	        	super(context, textViewResourceId, objects);
	        	this.items = objects;
	        }
	        
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	        	 
	    		View v=null;
	    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    			// A fresh row is inflated on every call instead of reusing convertView, so
	    			// each row starts from the layout's defaults.
	    			v = vi.inflate(R.layout.privileges_row, null);
	    		
	    		cat1=null;
	    		cat2=null;
	    		cat3=null;
	    		
	    		// Slots fill in order, so a row of one sets only cat1 and leaves cat2 and cat3
	    		// null.
	    		if(items.get(position).size()>0)
	    		{cat1=items.get(position).get(0);}
	    		if(items.get(position).size()>1)
	    		{cat2=items.get(position).get(1);}
	    		if(items.get(position).size()>2)
	    		{cat3=items.get(position).get(2);}
	    		
	    		if(cat1!=null)
	    		{
	    			LinearLayout itemLayout1=(LinearLayout)v.findViewById(R.id.LinearLayoutItem1);
	    			// It must be set because the same slot layout is hidden when empty.
	    			itemLayout1.setVisibility(View.VISIBLE);
	    			ImageView iv1=(ImageView)v.findViewById(R.id.ImageViewRow);
	    			iv1.setImageBitmap(cat1.getBitmap());			
	    			TextView tv=(TextView)v.findViewById(R.id.textViewROW1);
	    			tv.setText(cat1.getCategoryName());
	    			itemLayout1.setOnClickListener(new View.OnClickListener() {					
	    				@Override
	    				public void onClick(View v) {
	    							Intent intent = new Intent();
	    							intent.setClass(PrivilegesTab.this,PrivilegesListTab.class);
	    				    		// The id is read from items at tap time using the final
	    				    		// position, not from cat1, because cat1 is a shared field that
	    				    		// the next getView call overwrites.
	    				    		intent.putExtra("iVipCategoryId",items.get(position).get(0).getID());
	    				    		startActivity(intent);				
	    					}
	    			});
	    		}else{
		    		LinearLayout itemLayout1=(LinearLayout)v.findViewById(R.id.LinearLayoutItem1);
		    		// INVISIBLE keeps the empty slot's space so a short last row stays aligned
		    		// with full rows.
		    		itemLayout1.setVisibility(View.INVISIBLE);
	    		}
	    		if(cat2!=null)
	    		{
	    			LinearLayout itemLayout2=(LinearLayout)v.findViewById(R.id.LinearLayoutItem2);
	    			itemLayout2.setVisibility(View.VISIBLE);
	    			ImageView iv2=(ImageView)v.findViewById(R.id.ImageViewRow2);
	    			// Only the second slot logs its image name.
	    			String name =cat2.getCategoryImage();
	    			Log.d(TAG, "Privilege image = "+ name);
	    			iv2.setImageBitmap(cat2.getBitmap());			
	    			TextView tv=(TextView)v.findViewById(R.id.TextViewROW02);
	    			tv.setText(cat2.getCategoryName());
	    			itemLayout2.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				Intent intent = new Intent();
	    						intent.setClass(PrivilegesTab.this,PrivilegesListTab.class);
	    			    		// Index 1 of the same row, matching the slot that cat2 filled.
	    			    		intent.putExtra("iVipCategoryId",items.get(position).get(1).getID());
	    			    		startActivity(intent);
	    				}
	    			});
	    		}else{
	    			LinearLayout itemLayout2=(LinearLayout)v.findViewById(R.id.LinearLayoutItem2);
	    			itemLayout2.setVisibility(View.INVISIBLE);
	    		}
	    		if(cat3!=null)
	    		{
	    			LinearLayout itemLayout3=(LinearLayout)v.findViewById(R.id.LinearLayoutItem3);
	    			itemLayout3.setVisibility(View.VISIBLE);
	        		ImageView iv3=(ImageView)v.findViewById(R.id.imageViewRow3);
	        		iv3.setImageBitmap(cat3.getBitmap());	
	        		TextView tv=(TextView)v.findViewById(R.id.TextViewROW03);
	        		tv.setText(cat3.getCategoryName());
	        		itemLayout3.setOnClickListener(new View.OnClickListener() {
	    	    		@Override
	    	    		public void onClick(View v) {
	    	    			Intent intent = new Intent();
	    	    	   		intent.setClass(PrivilegesTab.this,PrivilegesListTab.class);
	    	    		    // Index 2, the third slot of this row.
	    	    		    intent.putExtra("iVipCategoryId",items.get(position).get(2).getID());
	    	    		    startActivity(intent);			
	    	    		}
	        		});
	        	}else{
	    			LinearLayout itemLayout3=(LinearLayout)v.findViewById(R.id.LinearLayoutItem3);
	    			itemLayout3.setVisibility(View.INVISIBLE);}
	    		return v;
	    	}
	    }
}
