/*
 * Lists the details of one privilege. onCreate reads the intent extras and loads the detail items
 * for the partner id from Storage, and MyAdapter shows row 0 as a header with an image and title.
 * Every other row is shown according to its action code (phone, email, website, location,
 * category, description, terms, image). The options handler scans the same list by action code.
 * Code 4 holds "lat,lng,name", which opens TabBingMap, and codes 1, 2 and 3 give the phone, email
 * and website shown in a comments dialog. LungLat is shared, because both the adapter's location
 * rows and the Directions handler write it.
 */
package com.lanveria.ivip.red;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipPrivilegesDetailsItem;
import com.lanveria.ivip.red.helpers.SDImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PrivilegesDetailsScreenSearch extends ListActivity {
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 2 and 3 select the Directions and Comments branches in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, 2, Menu.NONE, "Directions").setIcon(R.drawable.directions);
		menu.add(Menu.NONE, 3, Menu.NONE, "Comments").setIcon(R.drawable.comments);
	    return true;
	}
	
	private void showMsg (String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		   // If the privilege is not purchased, the buy address opens in NewsWebView. When it
		   // contains "buyitnow.aspx?", it is rebuilt with userId, UDID and BenefitID as query
		   // parameters. If it is purchased, only a toast is shown.
		   case 1: 
			   if (!Purchased) {
				   if (byNowAdress.contains("buyitnow.aspx?")) {
					    byNowAdress = "http://www.vendor.example/app3/buyitnow.aspx?UserID=" 
							   + userId + "&UDID=" + UDID + "&BenefitID=" + BenefitID;
				   }
				   Intent intentWeb =  new Intent();
				   intentWeb.setClass(this, NewsWebView.class);
				   intentWeb.putExtra("linkUrl", byNowAdress);
				   this.startActivity(intentWeb);
			   } else {
				   String msg = "You do not need to purchase this privilege.";
				   showMsg(msg);
			   }
		   return true;
		   case 2: 
			// directions
			   for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getAction() == 4) {
						 LungLat = list.get(i).getActionDetail();
					} 
				}
				 if (LungLat.length() != 0) {
					 String latitude = "";
				     String longitude = "";
					 String Name = " ";
					 
					 String[] spl;
					 String regex = "[,]";		    	
					 
				     // Example: "51.5,-0.12,Shop" gives latitude "51.5", longitude "-0.12" and
				     // name "Shop". Missing parts keep "" (or " " for the name), and parts after
				     // the third are ignored.
				     spl = LungLat.split(regex);
				     for (int j = 0; j < spl.length; j++) {
				     	if (j == 0) {
				     		Log.d("iVIP", "latitude = " + spl[0]); 
				     		latitude = spl[0];
				     	}
				     	if (j == 1) {
				     		Log.d("iVIP", "longitude = " + spl[1]); 
				     		longitude = spl[1];
				     	}
				     	if (j == 2) {
				     		Log.d("iVIP", "Name = " + spl[2]); 
				     		Name = spl[2];
				     	}
				     }
				     
				     Log.d("iVIP", "item.latitude =" + latitude + " item.longitude =" + longitude); 
				     Intent intent = new Intent();

				     intent.setClass(this, TabBingMap.class);
				     intent.putExtra("lat", latitude);  
				     intent.putExtra("lng", longitude); 
				     intent.putExtra("pin_name", Name); 
				     this.startActivity(intent);
				 } else {
					 showMsg("We do not have a location for this privilege");
				 }
		   return true;
		   case 3: 
		    // comments
			   for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getAction() == 1) {
						callp = list.get(i).getActionDetail();
					} 
					if (list.get(i).getAction() == 2) {
						 emailp = list.get(i).getActionDetail();
					} 
					if (list.get(i).getAction() == 3) {
						 website = list.get(i).getActionDetail();
					} 
				}
			   // The dialog is built first, and each of its rows is then removed from the layout
			   // when its value is empty.
			   Dialog dialog = new Dialog(this);
	              
               dialog.setContentView(R.layout.comments);
	              
	           dialog.setTitle("Comments");
	          
	              
	           TextView Website = (TextView) dialog.findViewById(R.id.TextViewWebView);
	           Website.setOnClickListener(new View.OnClickListener() {  
						 public void onClick(View v) { 
							 Intent intentWeb =  new Intent();
							 intentWeb.setClass(PrivilegesDetailsScreenSearch.this, NewsWebView.class);
					         intentWeb.putExtra("linkUrl", website);
				             startActivity(intentWeb);
						 } 
				 });
					 
				  if (website.length() == 0) {
					  LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.comments_dialog_linear);
					  layout.removeView(Website);
				  }	
	              
	              
	          TextView call = (TextView) dialog.findViewById(R.id.TextViewCall);
	          call.setOnClickListener(new View.OnClickListener() {  
							 public void onClick(View v) { 
								 Intent intent = new Intent(Intent.ACTION_CALL);
								 // Spaces and hyphens are stripped, so "555 12-34" becomes
								 // "tel:5551234". ACTION_CALL places the call directly rather than
								 // opening the dialer.
								 intent.setData(Uri.parse("tel:"+callp.replace(" ", "").replace("-", "")));
							     startActivity(intent);
							 } 
					});
					 
				if (callp.length() == 0) {
					LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.comments_dialog_linear);
				    layout.removeView(call);
				} 
					 
					 
				TextView email = (TextView) dialog.findViewById(R.id.TextViewEmail2);
				email.setOnClickListener(new View.OnClickListener() {  
				    public void onClick(View v) { 
				    	Intent intent =  new Intent();
				    	intent.setClass(PrivilegesDetailsScreenSearch.this, SendEmail.class);
						intent.putExtra("To", emailp);
						startActivity(intent);
				    }
				});
					 
				if (emailp.length() == 0) {
					LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.comments_dialog_linear);
				    layout.removeView(email);
				}
					 
			   // When all three values are empty, a toast replaces the dialog, so a dialog with no
			   // rows is never shown.
			   if (emailp.length() == 0 && callp.length() == 0 && website.length() == 0) {
			      Toast.makeText(this, "There is no comment for this privilege", Toast.LENGTH_LONG).show();
			   } else {
	              dialog.show();
			   }
		   return true;
		   // Id 4 is consumed without doing anything. Ids that are not handled return false so
		   // that the framework keeps processing them.
		   case 4: 
		   return true;
		  }
		return false;
	}
	
	MyAdapter adapter;
	String imagePath;
	String titleText;
	ListView listNews;
	/**
	 * Replaced in onCreate by the Storage result, which the adapter then wraps.
	 */
	ArrayList<iVipPrivilegesDetailsItem> list = new ArrayList<iVipPrivilegesDetailsItem>();
	boolean Purchased = false;
	String byNowAdress = "";
	String LungLat = "";
	String website = "";
	String callp = "";
	String emailp = "";
	String userId = "";
	String UDID = "";
	Integer BenefitID = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.priveleges_deteils_full);
		
		Bundle ext = getIntent().getExtras();
		// Each extra is read by key and cast, so the caller must supply these keys with these
		// types. The Purchased value is unboxed from a Boolean.
		Integer iVipCategoryId = (Integer) ext.get("iVipCategoryId");
		Integer iVipPartnerId = (Integer) ext.get("iVipPartnerId");
		imagePath = (String) ext.get("imagePath"); 
		titleText = (String) ext.get("titleText"); 
		Purchased = (Boolean) ext.get("Purchased");
		byNowAdress = (String) ext.get("byNowAdress");
		userId = (String) ext.get("userId");
		UDID = (String) ext.get("UDID");
		
		BenefitID = (Integer) ext.get("BenefitID");
		
		Log.d("iVIP", "iVipCategoryId = " + iVipCategoryId); 
		Log.d("iVIP", "iVipPartnerId = " + iVipPartnerId); 
		Log.d("iVIP", "imagePath = " + imagePath);  
		
		list = Storage.getInstance(getBaseContext()).getPrivilegeSearch(iVipPartnerId);
		// A resource id of 0 is passed because getView inflates its own layouts and never uses the
		// default one.
		adapter = new MyAdapter(getBaseContext(), 0, list);
		
		setListAdapter(adapter);
				
	}
	
	@Override
	public void onResume() {
		    super.onResume();
	}
	
	
	
	/**
	 * Replaces three capitalisations in turn. Example: "iVIP Gold ivip" becomes "VIP Gold vip".
	 */
	public CharSequence replaceIVIPtoVIP(String title) {
		return(title.replace("iVIP", "VIP").replace("ivip", "vip").replace("iVip", "Vip"));
	}
	
	/**
	 * Renders the shared item list. Row 0 is a header built from titleText and imagePath, and each
	 * other row is filled according to its item's action code.
	 */
	private class MyAdapter extends ArrayAdapter<iVipPrivilegesDetailsItem> {

		/**
		 * A single loader for the adapter, used when an image is not among the bundled assets and
		 * is read from external storage instead.
		 */
		private final SDImageLoader mImageLoader = new SDImageLoader();
		ArrayList<iVipPrivilegesDetailsItem> items;
		
		public  MyAdapter(Context context, int textViewResourceId, ArrayList<iVipPrivilegesDetailsItem> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;	
		}	
		
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			int Action;
			
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh view is inflated on every call without reusing convertView, so each row
			// always gets the layout for its position.
			if (position == 0) 
				v = vi.inflate(R.layout.priveleges_deteils_full_item_first, null);
			else 
				v = vi.inflate(R.layout.priveleges_deteils_full_item, null);
			
			
			if (position == 0) {
				ImageView imageViewLable = (ImageView) v.findViewById(R.id.ImageViewAvatar);
	        	TextView tvTitle = (TextView) v.findViewById(R.id.textView1);
	        	tvTitle.setText(titleText);
	        	
				try {
					    Log.d("iVIP", "path to image = defaultimages/" + imagePath);
						// The asset name drops a leading 'd' from imagePath, so "dabc.png" is looked
						// up as "abc.png". The SD fallback uses imagePath unchanged.
						imageViewLable.setImageBitmap(getBitmapFromAsset("defaultimages/" + imagePath.replaceFirst("^d", "")));
					} catch (IOException e) {
					   File root = Environment.getExternalStorageDirectory();
					   String pathToImage = root.getPath() + "/ivip/" + imagePath;
					   Log.d("iVIP", "path To Image on SD = " +pathToImage);
					   mImageLoader.loadGallary(pathToImage, imageViewLable);
					   
					   e.printStackTrace();
				    	e.printStackTrace();
				   }
					
			} else {
				Action = items.get(position).getAction();
				TextView tvTitle = (TextView) v.findViewById(R.id.textViewTitle);
	        	TextView tvText = (TextView) v.findViewById(R.id.textViewText);
				
				switch (Action) {
				// Phone row: tapping the text calls the number, with spaces and hyphens removed.
				case 1: 
						tvTitle.setText(items.get(position).getTitle());
						tvText.setText(items.get(position).getDetail());
						tvText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:"+items.get(position).getDetail().replace(" ", "").replace("-", "")));
								startActivity(intent);
							}
						});
				break;				
				case 2: // Email
					// An empty email hides the row and empties it. The row keeps its place in the
					// list but shows nothing.
					if (items.get(position).getDetail().length() == 0) {
						LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
				    	DetItem.setVisibility(View.INVISIBLE);
				    	DetItem.removeAllViews();
					} else {
						tvTitle.setText(items.get(position).getTitle());
						tvText.setText(items.get(position).getDetail());
						tvText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent =  new Intent();
								intent.setClass(PrivilegesDetailsScreenSearch.this, SendEmail.class);
								intent.putExtra("To", items.get(position).getDetail());
								startActivity(intent);
							}
						});
					    }
				break;
				case 3: // Website
					// A title containing "Upgrade" or an empty address hides the row, yet the text
					// is still set. The click opens NewsWebView only when the address is
					// non-empty.
					if (items.get(position).getTitle().contains("Upgrade") || items.get(position).getDetail().length() == 0) {
						LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
						DetItem.setVisibility(View.INVISIBLE);
						DetItem.removeAllViews();
					}
						tvTitle.setText(items.get(position).getTitle());
						tvText.setText(items.get(position).getDetail());
						tvText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {	
								if (items.get(position).getDetail().length() > 0) {
									Intent intentWeb =  new Intent();
									intentWeb.setClass(PrivilegesDetailsScreenSearch.this, NewsWebView.class);
									intentWeb.putExtra("linkUrl", items.get(position).getDetail());
								    startActivity(intentWeb);
								}
							}
						});
				break;
				case 4: // Location
					// Location rows are never shown; their detail is only stored in LungLat for
					// the Directions menu item.
					LungLat = items.get(position).getDetail();
					LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
				   	
			    	DetItem.setVisibility(View.INVISIBLE);
			    	DetItem.removeAllViews();
				break;
				case 5: // Category Name
					
					if (items.get(position).isVisible()) {
							
							// Reads the language from the Storage singleton. Any value containing
							// "us" gets the iVIP-to-VIP title replacement.
							String CountryName = Storage.getInstance(null).Lang;
							
							if (CountryName.contains("us")) {
								tvTitle.setText(replaceIVIPtoVIP(items.get(position).getTitle()));
								tvText.setText(items.get(position).getDetail());
							} else {
								tvTitle.setText(items.get(position).getTitle());
								tvText.setText(items.get(position).getDetail());
							}
					} else {
						LinearLayout DetItem1 = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
				    	DetItem1.setVisibility(View.INVISIBLE);
				    	DetItem1.removeAllViews();
					}
				break;
				case 6: // Description
					tvTitle.setText(items.get(position).getTitle());
					// Parses the HTML and keeps only the plain text, so "<b>Hi</b>" shows as "Hi".
					tvText.setText(Html.fromHtml(items.get(position).getDetail()).toString());
				break;
				case 7: // Terms & Conditions
					tvTitle.setText(items.get(position).getTitle());
					tvText.setText(items.get(position).getDetail());
				break;
				case 8:
					// Image row: the text is hidden and collapsed to 0 height. The image is loaded
					// from the asset named by the action detail, with the external storage folder
					// as the fallback.
					tvText.setVisibility(View.INVISIBLE);
					tvText.setHeight(0);
					ImageView image = (ImageView) v.findViewById(R.id.imageViewImage);
					try {
						Log.d("iVIP", "path to image = defaultimages/" + items.get(position).getActionDetail());
						image.setImageBitmap(getBitmapFromAsset("defaultimages/" + items.get(position).getActionDetail()));
					} catch (IOException e) {
						e.printStackTrace();
						
						File root = Environment.getExternalStorageDirectory();
				        
						String pathToImage = root.getPath() + "/ivip/" + items.get(position).getActionDetail();
						Log.d("iVIP", "path To Image on SD = " +pathToImage);
				        
				        mImageLoader.loadGallary(pathToImage, image);
					}
				break;
				}
			}
			
			return v;
		}
		
		/**
		 * Opens the named asset and decodes it into a bitmap. A missing asset throws IOException,
		 * which both callers catch to fall back to external storage.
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
	
	private static final String TAG = "iVIP";
	
	
	
}
