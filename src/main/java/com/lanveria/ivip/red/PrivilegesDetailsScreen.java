/*
 * Shows one partner privilege as a list screen: a header row with the privilege title and image,
 * followed by one row per detail item loaded from Storage for the partner id passed in the
 * launching intent. Each detail item carries an action code that decides how its row is drawn and
 * what a tap does, such as dialling, opening the email screen, a browser, the map screen or a
 * four-level concierge search. The options menu reads the same item list to find the location and
 * contact entries. The list is filled once in onCreate and shared by the activity and its adapter,
 * so both work on the same data.
 */
package com.lanveria.ivip.red;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipBenefits;
import com.lanveria.ivip.red.core.iVipPrivilegesDetailsItem;
import com.lanveria.ivip.red.helpers.SDImageLoader;
import com.lanveria.ivip.red.soap.SoapHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Per-screen state comes from the launching intent extras in onCreate; the contact and location
 * strings are filled from the item list when the menu or a row needs them.
 */
public class PrivilegesDetailsScreen extends ListActivity 
{
	private static final String TAG = "iVIP";
	/**
	 * Read from the intent and logged only; the item list is keyed by iVipPartnerId instead.
	 */
	Integer iVipCategoryId;
	Integer iVipPartnerId;
	String imagePath;
	String titleText;
	ListView listNews;	
	Context mContext;
	/**
	 * Replaced in onCreate by the list from Storage and handed to the adapter, so index 0 is drawn
	 * as the header row and never as a detail row.
	 */
	ArrayList<iVipPrivilegesDetailsItem> list = new ArrayList<iVipPrivilegesDetailsItem>();
	MyAdapter adapter;
	boolean Purchased = false;
	String byNowAdress = "";
	/**
	 * Comma-separated location string taken from an action 4 item; getView and getDirectionScreen
	 * both overwrite it.
	 */
	String LungLat = "";
	/**
	 * Website, phone and email are taken from action 3, 1 and 2 items by the Contact menu entry,
	 * and keep their last values between calls.
	 */
	String website = "";
	String callp = "";
	String emailp = "";
	String userId = "";
	String UDID = "";
	/**
	 * Defaults to 0 until onCreate reads it from the intent; it is the key used when saving
	 * favorites.
	 */
	Integer BenefitID = 0;
	/**
	 * Current concierge spinner choices; an empty string means that level is not chosen, and the
	 * search task sends all four as they stand.
	 */
	String family = "";
	String type = "";
	String category = "";
	String style = "";
	 
	@Override
    public void onBackPressed() {
        // Bumps the static counter on PrivilegesLocationsFeature before the normal back handling
        // finishes this activity.
        PrivilegesLocationsFeature.flag++;
        super.onBackPressed();
        return;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 are the values matched by the switch in onOptionsItemSelected; changing
		// them here means changing the cases there.
		menu.add(Menu.NONE, 1, Menu.NONE, "Purchase").setIcon(R.drawable.upgrade);
		menu.add(Menu.NONE, 2, Menu.NONE, "Directions").setIcon(R.drawable.directions);
		menu.add(Menu.NONE, 3, Menu.NONE, "Contact").setIcon(R.drawable.comments);
		menu.add(Menu.NONE, 4, Menu.NONE, "Add to favorites").setIcon(R.drawable.favs);
		return true;
	}
	
	/**
	 * Swaps the argument order: message first here, title first for Utils.showDialogOk.
	 */
	private void showMsg(String message ,String title)//headline
	{
		Utils.showDialogOk(title, message, this);		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Stays false for any id other than 1 to 4, so only the four menu entries report the click
	    // as handled.
	    boolean handled = false;
	    switch (item.getItemId()) {
        case 1:
        	Storage.getInstance(null);
        	// UserVIPType is set to "RED" right here, so contains("RED") is true and this entry
        	// shows the upgrade dialog.
        	String UserVIPType = "RED";
        	if (UserVIPType.contains("RED"))
        	{
        		showAlertDialog();        		
        	}
        	else
        	{
	        		if (Purchased == false)
		        	{
		        		if (byNowAdress.contains("buyitnow.aspx?"))
		    			{		        			
		        			byNowAdress =  "http://www.members-portal.example/app3/buyitnow.aspx?" + "UserID=" + userId + "&UDID="+ UDID + "&BenefitID=" + BenefitID;
		    			}
		        		openLink(byNowAdress);
		        	}
		        	else
		        	{
		        		String msg = "You do not need to purchase this privilege.";
		        		showMsg(msg , "Purchase");
		        	}
        	}
            handled = true;
            break;            
        case 2:
        	getDirectionScreen();
            handled = true;
            break;
        case 3:
        	Storage.getInstance(null);
        	String UserVIPType2 = "RED";
        	if (UserVIPType2.contains("RED"))
        	{
        		showAlertDialog();        		
        	}
        	else
        	{
        	// Later items win: if two items share an action code, the last one's detail is kept;
        	// with no match the field keeps the value it already had.
        	for (int i = 0; i < list.size(); i++)
    	    {
    	    	if (list.get(i).getAction() == 1)
    	    		callp = list.get(i).getActionDetail();
    	    	if (list.get(i).getAction() == 2)
    	    		emailp = list.get(i).getActionDetail();
    	    	if (list.get(i).getAction() == 3)
    	    		website = list.get(i).getActionDetail();
    	    }
	        
	        // The dialog uses the comments layout; each contact entry is removed from its
	        // LinearLayout when its value is empty, so only usable options remain.
	        Dialog dialog = new Dialog(PrivilegesDetailsScreen.this);
	        dialog.setContentView(R.layout.comments);
	        dialog.setTitle("Comments");

	        
	        // Each entry gets its listener first and is removed afterwards if empty; the listener
	        // reads the field only when clicked.
	        TextView Website = (TextView) dialog.findViewById(R.id.TextViewWebView);
	        Website.setOnClickListener(
	                new View.OnClickListener() {
	                    public void onClick(View v) { 
	                    
	                    	openLink(website);

	                    }//end of onClick
	                }//end of constructor of OnClickListener
	        );//end of setOnClickListener method call
	        if (website.length() == 0)
	        {
	        	LinearLayout  line = (LinearLayout) dialog.findViewById(R.id.comments_dialog_linear);
	        	line.removeView(Website);
	        }
	        
	        // Call
	        TextView call = (TextView) dialog.findViewById(R.id.TextViewCall);
	        call.setOnClickListener(
	                new View.OnClickListener() { 
	                    public void onClick(View v) { 
	                    
	                    	Intent intent = new Intent(Intent.ACTION_CALL);
	               		 	// Spaces and dashes are stripped before building the tel: URI, e.g.
	               		 	// "12 34-56" becomes "tel:123456"; ACTION_CALL dials directly and
	               		 	// needs the CALL_PHONE permission.
	               		 	intent.setData(Uri.parse("tel:" + callp.replace(" ", "").replace("-", "")));
	               		 	startActivity(intent);
	                    }//end of onClick
	                }//end of constructor of OnClickListener
	        );//end of setOnClickListener method call
	        
	        if (callp.length() == 0)
	        {
	        	LinearLayout  line = (LinearLayout) dialog.findViewById(R.id.comments_dialog_linear);
	        	line.removeView(call);
	        }
	        
	        
	        // Email
	        TextView email = (TextView) dialog.findViewById(R.id.TextViewEmail2);
	        email.setOnClickListener(
	                new View.OnClickListener() {
	                    public void onClick(View v) {
	                    	Intent intent = new Intent();
	                		intent.setClass(PrivilegesDetailsScreen.this, SendEmail.class);
	                		// The address reaches SendEmail under the "To" extra key.
	                		intent.putExtra("To",  emailp);
	                    	startActivity(intent);
	                    }//end of onClick
	                }//end of constructor of OnClickListener
	        );//end of setOnClickListener method call
	        if (emailp.length() == 0)
	        {
	        	LinearLayout  line = (LinearLayout) dialog.findViewById(R.id.comments_dialog_linear);
	        	line.removeView(email);
	        }
	        
     		// When all three values are empty a plain message is shown instead and the dialog
     		// built above is never displayed.
     		if (emailp.length() == 0 && callp.length() == 0 && website.length() == 0)
	        {
	        	Utils.showDialogOk("Comments", "There is no comment for this privilege", this);
	        }
     		else
     		{
     			dialog.show();
     		}
	    }	       
     	handled = true;
        break;
        case 4: 
        	// Favorites are saved by benefit id through the Storage singleton; a null titleText
        	// makes the message start with "null".
        	Storage.getInstance(getBaseContext()).setFavorites(BenefitID);
        	Log.d(TAG, "BenefitID =" + BenefitID);
     		showMsg(titleText +" has been added to your favourites" , "Favourites");
        	handled = true;
            break;
	    }
	    return handled;
	}
	
	/**
	 * Finds the location item, splits its text into coordinates and opens TabBingMap with them as
	 * string extras; without a visible location it shows a message instead.
	 */
	private void getDirectionScreen() {
		Boolean isVisible = false;
		int i;
		// try to get latitude and longtitude
	    for (i = 0; i < list.size(); i++)
	    {
	    	// The last action 4 item decides both the coordinates and visibility; with no such
	    	// item isVisible stays false and the message branch runs.
	    	if (list.get(i).getAction() == 4)
	    	{
	    		LungLat = list.get(i).getActionDetail();
	    		isVisible = list.get(i).isVisible();
	    	}
	    }
	    if (LungLat.length() != 0 && isVisible)
	    {
  		    String latitude = "";
		    String longitude = "";
  	        String phrase = LungLat;
  		    String delims = "[,]";
  		    // Splits on commas only, without trimming: "51.5,-0.12,Shop" gives latitude "51.5" and
  		    // longitude "-0.12"; a value with a single token leaves longitude empty.
  		    String[] tokens = phrase.split(delims);

  		    for (i = 0; i < tokens.length; i++)
  		    {
  		    	if ( i == 0) 
	    		{
		    		Log.d(TAG, "latitude = " + tokens[0]);
		    		latitude = tokens[0];
	    		}
  		    	if ( i == 1 ) 
	    		{
		    		Log.d(TAG, "longitude = " + tokens[1]);
		    		longitude = tokens[1];
	    		}
  		    	if ( i == 2 ) 
	    		{
		    		Log.d(TAG, "Name = " + tokens[2]);
		    		String Name = tokens[2];
	    		}

  		    }		
  		    Log.d(TAG, "item.latitude =" + latitude + " item.longitude =" + longitude);
  		    // The pin label comes from the screen title, not from the third token; a null title
  		    // becomes a single space.
  		    String Name = titleText;
  		    if (Name == null)
  		    	Name =" ";
  		    Intent intent = new Intent();
  		    intent.setClass(PrivilegesDetailsScreen.this, TabBingMap.class);
 		    // Coordinates travel as strings, not numbers, under the keys lat and lng.
 		    intent.putExtra("lat", latitude);
 		    intent.putExtra("lng", longitude);
 		    intent.putExtra("pin_name", Name);
 		    startActivity(intent);			  			    
	    }
	    else
	    {
	    	showMsg("We do not have a location for this privilege" , "Directions");
	    }
			
		
		
	}
	
	/**
	 * Builds and shows the upgrade prompt used by the Purchase and Contact entries;
	 * setCancelable(true) also lets the back key close it.
	 */
	private void showAlertDialog()
	{
 	   final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 	   // set title
 	   alertDialogBuilder.setTitle("");
  
 		// set dialog message
 	   alertDialogBuilder
 		.setMessage("Please upgrade your VIP membership to Blue or Black and access this privilege.")
 		.setCancelable(true)
 		.setPositiveButton("Upgrade",new DialogInterface.OnClickListener() {
 			// Upgrade has no action of its own; AlertDialog closes itself after any button click.
 			public void onClick(DialogInterface dialog,int id) {
 			}
 		  })
 		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog,int id) {
 				// if this button is clicked, just close
 				// the dialog box and do nothing
 				dialog.cancel();
 			}
 		});
  
 			// create alert dialog
 		AlertDialog alertDialog = alertDialogBuilder.create();
  
 			// show it
 		alertDialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.priveleges_deteils_full);
		// Every extra read below assumes getExtras() is non-null; Purchased is unboxed to a
		// boolean, so it must be present, while a missing string or Integer key only leaves null.
		mContext = getBaseContext();
		
		// retrieve value from prev activity
		iVipCategoryId = (Integer)getIntent().getExtras().get("iVipCategoryId");
		iVipPartnerId =  (Integer)getIntent().getExtras().get("iVipPartnerId");
		imagePath = (String)getIntent().getExtras().get("imagePath");
		titleText = (String)getIntent().getExtras().get("titleText");
		Purchased = (Boolean)getIntent().getExtras().get("Purchased");
		byNowAdress = (String)getIntent().getExtras().get("byNowAdress");
		userId = (String)getIntent().getExtras().get("userId");
		UDID = (String)getIntent().getExtras().get("UDID");
		BenefitID = (Integer)getIntent().getExtras().get("BenefitID");
		
		Log.d(TAG, "iVipCategoryId = " + iVipCategoryId);
		Log.d(TAG, "iVipPartnerId = " + iVipPartnerId);
		Log.d(TAG, "imagePath = " + imagePath);
		
	    // Items are loaded by partner id; the same list object becomes the adapter's items, so row
	    // positions match list indexes.
	    list = Storage.getInstance(getBaseContext()).getPrivilegeDetails(iVipPartnerId);  
	    //array adapter for listView
   	    adapter = new MyAdapter(getBaseContext(), 0, list);
   	    setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public CharSequence replaceIVIPtoVIP(String title) {
		// Replacement is case-sensitive and runs in this order, e.g. "iVIP Club" becomes "VIP
		// Club" and "ivip card" becomes "vip card"; other casings such as "IVIP" are left as they
		// are.
		return title.replace("iVIP", "VIP").replace("ivip", "vip").replace("iVip", "Vip");
	}
	
    public void openLink(String url) {
    		// If the prefix of url == http, added the same webAddress string to an object, otherwise convert url to HTTP by adding "http://" to the beginning of the url
        String webAddress = (url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webAddress));
        startActivity(browserIntent);
     }
	
	/**
	 * Wires the four cascading concierge spinners inside the row view v and the Search label; each
	 * level fills the next from Storage based on the choices above it, and the chosen strings are
	 * kept in the family, type, category and style fields.
	 */
	public void initSearchConsierg(View v)
	{
		Storage.getInstance(null);
		String country = "uk";
		// country is set to "uk" just above, so the else branch holds all the setup.
		if(country.contains("us"))
		{}
		else{mContext = getBaseContext();
		final Spinner spinner1 = (Spinner)v.findViewById(R.id.spinnerCategory1);
		final Spinner spinner2 = (Spinner)v.findViewById(R.id.spinnerCategory2);
		final Spinner spinner3 = (Spinner)v.findViewById(R.id.spinnerCategory3);
		final Spinner spinner4 = (Spinner)v.findViewById(R.id.spinnerCategory4);
		
		// Position 0 of each list is treated as the no-choice entry: the listeners and the Search
		// check compare positions with 0.
		ArrayList<String> DBfamilyCat1 = Storage.getInstance(getBaseContext()).ConciergeGetFamily();
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DBfamilyCat1);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner1.setAdapter(adapter);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	    	@Override
	    	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
	    		int FamilySelection = spinner1.getSelectedItemPosition();  
	    		String FamilySelectionString = spinner1.getSelectedItem().toString();
	    		family = FamilySelectionString;
	    		ArrayList<String> DBCat2 = Storage.getInstance(getBaseContext()).ConciergeGetType(FamilySelectionString);
	    		
	    		// Index 1 is the first real option after the placeholder, so the list from
	    		// ConciergeGetType must hold at least two entries; an empty second entry means
	    		// there are no types, and the lower spinners are hidden and cleared.
	    		if (FamilySelection != 0 && DBCat2.get(1).length() > 0)
	    		{
	    			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(PrivilegesDetailsScreen.this, android.R.layout.simple_spinner_item, DBCat2);
	    			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    			spinner2.setAdapter(adapter2);
	    			spinner2.setVisibility(android.view.View.VISIBLE);
	    			// Kept as a final copy so the nested listeners can pass the family to the
	    			// category and style lookups.
	    			final String Selection1String = FamilySelectionString;
	    			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	    				@Override
	    				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
	    					int Selection2 = spinner2.getSelectedItemPosition();  
	    					String Selection2String = spinner2.getSelectedItem().toString();
	    					type = Selection2String;
	    					// The category lookup needs both the family and the type chosen above.
	    					ArrayList<String> DBCat3 = Storage.getInstance(getBaseContext()).ConciergeGetCategory(Selection1String, Selection2String);
	    					// Same rule one level down: no type chosen, or no categories for it,
	    					// hides spinners 3 and 4 and clears their values.
	    					if (Selection2 != 0 && DBCat3.get(1).length() > 0)
	    		    		{
	    						final String Selection2String2 = Selection2String;
	    			    		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(PrivilegesDetailsScreen.this, android.R.layout.simple_spinner_item, DBCat3);
	    			    		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    			    		spinner3.setAdapter(adapter3);
	    			    		spinner3.setVisibility(android.view.View.VISIBLE);
	    			    		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	    									    						@Override
	    									    						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			    									    						int Selection3 = spinner3.getSelectedItemPosition();  
			    									    						String Selection3String = spinner3.getSelectedItem().toString();
			    									    						category = Selection3String;
			    									    						// The style lookup uses all three earlier choices.
			    									    						ArrayList<String> DBCat4 = Storage.getInstance(getBaseContext()).ConciergeGetStyle(Selection1String, Selection2String2 , Selection3String );
			    									    						
			    									    						if (Selection3 != 0 && DBCat4.get(1).length() > 0)
			    									    				 		{
			    									    			    		    ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(PrivilegesDetailsScreen.this, android.R.layout.simple_spinner_item, DBCat4);
			    									    			    		    adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    									    			    		    spinner4.setAdapter(adapter4);
			    									    			    		    spinner4.setVisibility(android.view.View.VISIBLE);
			    									    			    		    spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
							    									    	    									// The deepest level only records the chosen style;
							    									    	    									// there is no further spinner to fill.
							    									    	    									public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
							    									    	    										String Selection4String = null;
							    									    	    										Selection4String = spinner4.getSelectedItem().toString();
							    									    	    										style = Selection4String;
							    									    	    									}

							    									    	    									public void onNothingSelected(AdapterView<?> arg0) {
							    									    	    										//do nothing
							    									    	    									}
							    									    	    							});
							    									    			    		    
			    									    				 		    }
			    									    			    		else
			    									    			    		{
			    									    			    			// No style list for this category, so the value is
			    									    			    			// cleared and spinner 4 hidden.
			    									    			    			style = "";
			    									    			    			spinner4.setVisibility(android.view.View.INVISIBLE);
			    									    			    		}
						    									    	    			}

						    									    	    			public void onNothingSelected(AdapterView<?> arg0) {
						    									    	    				//do nothing
						    									    	    				}
						    									    	    						});
	    			    		} // end of category
	    			    		else
		    		    		{
		    		    			// Hiding a spinner clears its value, so the search sends only
		    		    			// what is shown.
		    		    			category = style = "";
		    		    			spinner3.setVisibility(android.view.View.INVISIBLE);
		    		    			spinner4.setVisibility(android.view.View.INVISIBLE);
		    		    		}
	    						}

	    					public void onNothingSelected(AdapterView<?> arg0) {
	    						}
	    				});
	    		}
	    		else
	    		{
	    			// No family chosen, or no types for it: every lower level is cleared and
	    			// hidden, so the search sends only the family.
	    			type = category = style = "";
	    			spinner2.setVisibility(android.view.View.INVISIBLE);
	    			spinner3.setVisibility(android.view.View.INVISIBLE);
	    			spinner4.setVisibility(android.view.View.INVISIBLE);
	    		}
	    	}

			public void onNothingSelected(AdapterView<?> arg0) {
				// do nothing
			}
	    });
		
		
		TextView SearchBut = (TextView)v.findViewById(R.id.TextViewConciergeSearchBut);
		SearchBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Family is required; the other three values may be empty.
				if (spinner1.getSelectedItemPosition() == 0)
				{
					Toast.makeText(mContext, "Please select a Family before Searching", Toast.LENGTH_LONG).show();
				}
				else
				{
					LayoutInflater inflater = (LayoutInflater)v.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
					// The concierge_dialog layout serves as a waiting dialog while the search runs
					// and is dismissed once it returns.
					final View layout = inflater.inflate(R.layout.concierge_dialog, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setView(layout);
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
	
					/* Create a new Timer */
					Timer timer = new Timer();
					/*TimerTask with an implementation of the run() function */
					TimerTask task = new TimerTask() {
						// Scheduled with no delay on the Timer's own thread, so the SOAP request
						// runs off the UI thread; toast and spinner changes are posted back with
						// runOnUiThread.
						@Override
						public void run() {
							SoapHelper sh = new SoapHelper(mContext);
							ArrayList<iVipBenefits> res = sh.getConciergeSearch(family, type, category, style);
							// Results are stored in the Storage singleton before SelectedConcierge
							// starts; an empty list is stored as well.
							Storage.getInstance(null).setSearchResult(res);
							alertDialog.dismiss();
							if(res.size() > 0)
							{
								Intent intent = new Intent();
								intent.setClass(PrivilegesDetailsScreen.this, SelectedConcierge.class);
								startActivity(intent);
							}
							else 
							{
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										Toast.makeText(mContext, "Concierge search, no partners were found, please try again",
											Toast.LENGTH_LONG).show();
									}
								});
								
							}
							
							// Whatever the outcome, the form is reset: family back to the
							// placeholder and the lower spinners hidden.
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Spinner spinner1 = (Spinner)findViewById(R.id.spinnerCategory1);
									Spinner spinner2 = (Spinner)findViewById(R.id.spinnerCategory2);
									Spinner spinner3 = (Spinner)findViewById(R.id.spinnerCategory3);
									Spinner spinner4 = (Spinner)findViewById(R.id.spinnerCategory4);
									spinner1.setSelection(0);
									spinner2.setVisibility(android.view.View.INVISIBLE);
									spinner3.setVisibility(android.view.View.INVISIBLE);
									spinner4.setVisibility(android.view.View.INVISIBLE);
								}
							});
							// the search has run: the timer's thread ends
							timer.cancel();
						}
					};
					/*Start timer */
					timer.schedule(task, 0);
					
				}
			}
		});
		}
	}
	
	/**
	 * Builds every row from scratch: position 0 is the header with title and image, and every
	 * other position is drawn from its item's action code.
	 */
	private class MyAdapter extends ArrayAdapter<iVipPrivilegesDetailsItem>{

	    ArrayList<iVipPrivilegesDetailsItem> items;
	    private final SDImageLoader mImageLoader = new SDImageLoader();

	    public MyAdapter(Context context, int textViewResourceId,  ArrayList<iVipPrivilegesDetailsItem> objects) {
	        super(context, textViewResourceId, objects);
	        // items is the same list the activity holds, not a copy.
	        items = objects;

	    }
	    
	    @Override
	    public View getView(final int position,  View convertView, ViewGroup parent) {

	        // convertView is ignored and each call inflates a new row, so the header, detail and
	        // concierge layouts never have to be checked before reuse.
	        View v = null;

	        // get LayoutInflater
	        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        if( position == 0)
	        {	
	        	v = vi.inflate(R.layout.priveleges_deteils_full_item_first,  null);
	        	// create the first cell
	        	ImageView imageViewLable = (ImageView) v.findViewById(R.id.ImageViewAvatar);
	        	TextView tvTitle = (TextView) v.findViewById(R.id.textView1);
	        	// The header shows titleText from the intent, not data from the item at position
	        	// 0.
	        	tvTitle.setText(titleText);
	        	// image
	        	try {
	        	 Log.d(TAG, "path to image = defaultimages/" + imagePath);
	        	 // A leading "d" is removed from imagePath before the asset lookup, so "d12.png"
	        	 // becomes "12.png". The external-storage fallback below uses imagePath unchanged.
	        	 imageViewLable.setImageBitmap(getBitmapFromAsset("defaultimages/" + imagePath.replaceFirst("^d", "")));	        		
	        	} 
	        	catch (IOException e) {

	        	 // getBitmapFromAsset throws when the asset cannot be opened; the image is then
	        	 // handed to SDImageLoader from the ivip folder on external storage.
	        	 File root = Environment.getExternalStorageDirectory();
        	 	 String uri = root.getPath() + "/ivip/" + imagePath;
		         Log.d(TAG, "path To Image on SD = " + uri);
		         mImageLoader.loadGallary(uri, imageViewLable);
	        	 
	        	 e.printStackTrace(); 
	        	 
	        	 e.printStackTrace();
	        	}
	        	
	        }
	        else
	        {
	            v = vi.inflate(R.layout.priveleges_deteils_full_item, null);
	            // create the actual deteils
	            
	            int Action = items.get(position).getAction();
	            // Every detail row shares this layout; each case fills the title and text views,
	            // or empties the row for a hidden item.
	            TextView tvTitle = (TextView) v.findViewById(R.id.textViewTitle);
	            TextView tvText = (TextView) v.findViewById(R.id.textViewText);
	            switch (Action){
	            case 1:   // tel
	            	if (items.get(position).isVisible())
	            	{
		            	tvTitle.setText(items.get(position).getTitle());
		            	tvText.setText(items.get(position).getDetail());
		            	tvText.setOnClickListener(
		            	                new View.OnClickListener() {
		            	                    public void onClick(View v) {
		            	                    	
		    	            				   Intent intent = new Intent(Intent.ACTION_CALL);
		    	            				   // Dials the action detail, not the displayed detail
		    	            				   // text, with spaces and dashes removed.
		    	            				   intent.setData(Uri.parse("tel:" + items.get(position).getActionDetail().replace(" ", "").replace("-", "")));
		    	            				   startActivity(intent);
		            	                	  
		            	                    }//end of onClick
		            	                }//end of constructor of OnClickListener
		            	);//end of setOnClickListener method call
	            	}
	            	else
	            	{
		                // Hidden items still take a list position: the container is made invisible
		                // and emptied instead of the row being removed.
		                LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
	            	}
	            	break;
	            case 2:  // email
	            	if (items.get(position).isVisible())
	            	{
		            	tvTitle.setText(items.get(position).getTitle());
		            	tvText.setText(items.get(position).getDetail());
		            	tvText.setOnClickListener(
		            	                new View.OnClickListener() {
		            	                    public void onClick(View v) {
		            	                    	Intent intent = new Intent();
		            	                		intent.setClass(PrivilegesDetailsScreen.this, SendEmail.class);
		            	                		// The row shows the detail text, while SendEmail
		            	                		// receives the action detail as the To address.
		            	                		intent.putExtra("To",  items.get(position).getActionDetail());
		            	                    	startActivity(intent);
		            	                    }//end of onClick
		            	                }//end of constructor of OnClickListener
		            	);//end of setOnClickListener method call
	            	}
	            	else
	            	{
		                LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
	            	}
	            	break;
	            case 3:  // web site or YouTube
	            	Storage.getInstance(null);
					String UserVIPType = "RED";
					// UserVIPType is "RED" here too, so the Upgrade test is false and visibility
					// alone decides the row.
					if (!UserVIPType.contains("RED") && items.get(position).getTitle().contains("Upgrade"))
					{
	            		LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
					}
					else if (items.get(position).isVisible())
	            		{
	            			tvTitle.setText(items.get(position).getTitle());
	            			tvText.setText(items.get(position).getDetail());

			            	tvText.setOnClickListener(
			            	                new View.OnClickListener() {
			            	                    public void onClick(View v) {
			            	                    	// A tap on a row with empty detail text does
			            	                    	// nothing; YouTube links are taken from the shown
			            	                    	// detail text and opened as they are, anything else
			            	                    	// opens the action detail through openLink.
			            	                    	if (items.get(position).getDetail().length() > 0)
			            	                    	{
			            	                    		String str = items.get(position).getDetail();
				            	                    	if (str.contains("www.youtube.com"))
				            	                    	{
				    	            			        PrivilegesDetailsScreen.this.startActivity(new Intent(
				    	            			                    Intent.ACTION_VIEW, Uri.parse(str)));
				    	            					}
				    	            					else
				    	            					{
				    	            					   openLink(items.get(position).getActionDetail());
				    	            					}//end of if
			            	                    	}
			            	                    }//end of onClick
			            	                }//end of constructor of OnClickListener
			            	);//end of setOnClickListener method call
		            		}
		            	else
		            		{
		            		LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
			                DetItem.setVisibility(android.view.View.INVISIBLE);
			                DetItem.removeAllViews();
		            		}
	            	break;
	            case 4:  // location
	            	if (items.get(position).isVisible())
	            	{
	            		// Stores the location string when the row is drawn; getDirectionScreen
	            		// rescans the list on tap in any case.
	            		LungLat = items.get(position).getActionDetail();
		            	tvTitle.setText(items.get(position).getTitle());
		            	tvText.setText(items.get(position).getDetail());
		            	tvText.setOnClickListener(
		            	                new View.OnClickListener() {
		            	                    public void onClick(View v) {
		            	                    	getDirectionScreen();
		            	                    	
		            	                    }//end of onClick
		            	                }//end of constructor of OnClickListener
		            	);//end of setOnClickListener method call
	            	}
	            	else
	            	{
		                LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
	            	}
	            	break;
	            	
	            case 5:
	            	// Description
		            	 if (items.get(position).isVisible())
		            		{
	                    	 Storage.getInstance(null);
	     					 String country = "uk";
	     					 // country is fixed to "uk", so titles always go through unchanged
	     					 // and only the tag stripping applies.
	     					 if(country.contains("us"))
	     					 {
	     						tvTitle.setText(replaceIVIPtoVIP(items.get(position).getTitle()));
		                         String txt = replaceTag(items.get(position).getDetail());
		                 		 tvText.setText(txt);
	     					 }else{
	                    	 
			            	tvTitle.setText(items.get(position).getTitle());
	                 		String txt = replaceTag(items.get(position).getDetail());
	                 		tvText.setText(txt);
		            		}
	            	}
	            	else
	            	{
	            		LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
	            	}
	            	break;
	            case 6:
	             	if (items.get(position).isVisible())
		            {
		            	tvTitle.setText(items.get(position).getTitle());
		            	// Case 6 keeps the HTML styling as spans, while case 7 below calls
		            	// toString and shows only the plain text.
		            	tvText.setText(Html.fromHtml(items.get(position).getDetail()));
		            }
		        	else
		        	{
		            	LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
		        	}
	            	break;
	            case 7:
	            	if (items.get(position).isVisible())
		            {
		            	tvTitle.setText(items.get(position).getTitle());
		            	tvText.setText(Html.fromHtml(items.get(position).getDetail()).toString());
		            }
		        	else
		        	{
		            	LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
		        	}
	            	break;
	            case 8:
	            	// image 
	            if (items.get(position).isVisible())
	            	{
	            	// Any title containing "image", in any letter case, is shown as Photos.
	            	if (items.get(position).getTitle().toLowerCase().contains("image"))
	            	{
	            		tvTitle.setText("Photos");
	            	}
	            	// The text view is hidden and given zero height so the image fills the row.
	            	tvText.setVisibility(android.view.View.INVISIBLE);
	            	tvText.setHeight(0);
	            	ImageView image = (ImageView) v.findViewById(R.id.imageViewImage);
	            	try {
	            	 Log.d(TAG, "path to image = defaultimages/" + items.get(position).getActionDetail());
	            	 // The asset name is built from partner and item ids, e.g. partner 7 and item
	            	 // 3 give defaultimages/Partner7Image3.png; the external storage fallback uses
	            	 // the action detail as the file name instead.
	            	 String name = "Partner" + iVipPartnerId + "Image" + items.get(position).getID() + ".png";
	            	 image.setImageBitmap(getBitmapFromAsset("defaultimages/" + name));	        		
	            	} 
	            	catch (IOException e) {
	           	
					 e.printStackTrace();
	            	 File root = Environment.getExternalStorageDirectory();
	        	 	 String uri = root.getPath() + "/ivip/" + items.get(position).getActionDetail();
			         Log.d(TAG, "path To Image on SD = " + uri);
			         mImageLoader.loadGallary(uri, image);
			         
	            	}}
	            	
		        	else
		        	{
		            	LinearLayout DetItem = (LinearLayout) v.findViewById(R.id.LinearLayoutDetItem);
		                DetItem.setVisibility(android.view.View.INVISIBLE);
		                DetItem.removeAllViews();
		        	}
	            	break;
	            case 9:// concierge
	            	if (items.get(position).isVisible())// ConciergeTab
	            	{
	            		// Concierge rows swap in their own layout, whose spinners are wired again
	            		// each time the row is drawn; a hidden concierge item keeps the plain,
	            		// unfilled detail row.
	            		v = vi.inflate(R.layout.priveleges_deteils_full_item_concierg, null);
	            		initSearchConsierg(v);
	            	}
	            	break;
	           }//end of switch
	        }			

	        // Action codes outside 1 to 9 fall through the switch and return the detail layout
	        // with nothing filled in.
	        return v;
	    }//end of method getView
	    
	    private String replaceTag(String detail)
	    {
	    	// Removes only these exact lowercase tags; replaceAll treats them as regex, but none
	    	// holds a special character. E.g. "<p>Hi<br>there</p>" becomes "Hithere", while tags
	    	// such as "<br/>" or "<i>" stay.
	    	return detail
	    	.replaceAll("<p>", "")
	    	.replaceAll("<b>", "")
	    	.replaceAll("</b>", "")
	    	.replaceAll("</p>", "")
	    	.replaceAll("<br>", "")
	    	.replaceAll("</br>", "");
	    }
	    
	    private void addWebView(final int position, View v)
	    {
	    	WebView wv = new WebView(mContext);
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	        wv.setLayoutParams(params);
	        
	    	String htmlData ="<div style='text-align:center;color=\"#cccccc\"> " + items.get(position).getDetail().toString()+"</div>";
	    	Log.d(TAG, "HTML text = " + htmlData);
	    	wv.loadData(htmlData, "text/html", "utf-8");
	    	wv.setBackgroundColor(0x00000000);
	    	
	    	LinearLayout l = (LinearLayout) v.findViewById(R.id.LinearLayoutWebContainer);
	        l.removeAllViews();
	        l.addView(wv);
	        
	    }
	    
	    
	    
	    /**
	     * AssetManager.open throws an IOException when the file is missing, which the callers use
	     * to switch to external storage; decodeStream returns null for data it cannot decode, and
	     * that null is then set on the ImageView.
	     */
	    private Bitmap getBitmapFromAsset(String strName) throws IOException
	    {
	        AssetManager assetManager = getAssets();
	         InputStream istr = assetManager.open(strName);
	        Bitmap bitmap = BitmapFactory.decodeStream(istr);
	        istr.close();
	        return bitmap;
	    }
	}//end of inner class
}
