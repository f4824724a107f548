/*
 * Hosts a stack of child activities inside one window through the LocalActivityManager, keeping
 * their ids in mIdList so that the last id is the screen on show. startChildActivity pushes a
 * child, and finishFromChild pops one when it finishes and restores the child below, while back
 * keys are turned into finishing the top child. The options menu is rebuilt before every showing
 * from static flags in PrivilegesLocationsFeature and VaultVaiableStorage, and its vault items
 * copy the edited text into the shared field list. Image results go into Storage slot 0, either
 * directly or after a square crop.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanveria.ivip.red.addition.JumpScreenFix;
import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.vault.DefaultTemplate;
import com.lanveria.ivip.red.vault.VaultField;
import com.lanveria.ivip.red.vault.VaultVaiableStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for the different tabs.
 *
 */
public class NavigationController extends ActivityGroup {

    /**
     * Ids of the started children in start order, with the last one on screen; starting the same
     * id twice records it twice, and each pop in finishFromChild removes one entry.
     */
    private ArrayList<String> mIdList;
    /**
     * Request code for the crop activity, checked first in onActivityResult so crop results never
     * take the path used for other image results.
     */
    private static final int CROP_FROM_CAMERA = 2;
    private static final String TAG = "iVIP";
	
	
	/* Rebuilds the menu items each time the menu is about to be shown */
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Every item below is added in group Menu.NONE, so clearing that group drops the items
	    // from the last showing; without it they would pile up each time the menu opens.
	    menu.removeGroup(Menu.NONE);

	    // The Map item appears only while flag is at least 1729; onBackPressed lowers flag by one
	    // on each back, so a back press can hide the item again.
	    if(PrivilegesLocationsFeature.flag>=1729){
			MenuItem mapItem = menu.add(Menu.NONE, 0, Menu.NONE, "Map")
					.setIcon(R.drawable.directions);

			
			mapItem
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						public boolean onMenuItemClick(MenuItem item) {
							// Latitude, longitude and name must all be non-empty; if any one is
							// empty a dialog is shown instead of the map.
							if(PrivilegesLocationsFeature.latitude.length()!=0 && 
									PrivilegesLocationsFeature.longitude.length()!=0 &&
									PrivilegesLocationsFeature.Name.length()!=0){
								PrivilegesLocationsFeature.mapFlag = true;
								
								Intent i = new Intent();
	
								i.setClass(PrivilegesLocationsFeature.activity,
										com.lanveria.ivip.red.TabBingMap.class);
								i.putExtra("lat", PrivilegesLocationsFeature.latitude);
								i.putExtra("lng", PrivilegesLocationsFeature.longitude);
								i.putExtra("pin_name", PrivilegesLocationsFeature.Name);
								i.putExtra("group", "it group");
								i.putExtra("isMultiLocation", 1729);
										
								startActivity(i);
							}else{
								Utils.showDialogOk("Directions",  "We do not have a location for this privilege", PrivilegesLocationsFeature.activity);
							}
							
							// Returning false lets the menu's normal item handling go on after
							// this listener.
							return false;
						}
					});
		}		
		// Vault list menu
		if (VaultVaiableStorage.vaultMenu == 1) {
			MenuItem backItem = menu.add(Menu.NONE, 0, Menu.NONE, "Back");
			MenuItem addItem = menu.add(Menu.NONE, 1, Menu.NONE, "Add");
			backItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				public boolean onMenuItemClick(MenuItem item) {
					// Cleared here as well as in onBackPressed, so it is zero even when that
					// method takes its favourites branch.
					VaultVaiableStorage.vaultMenu = 0;
					onBackPressed();
					return false;
				}
			});
			addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				public boolean onMenuItemClick(MenuItem item) {
					VaultView.menuAddVault();
					return false;
				}
			});
		}
		
		// Add fields
		if (VaultVaiableStorage.vaultMenu == 2) {
			
			MenuItem addFieldItem = menu.add(Menu.NONE, 0, Menu.NONE, "Add Field");
			MenuItem saveFieldsItem = menu.add(Menu.NONE, 1, Menu.NONE, "Save Fields");
			
			addFieldItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				public boolean onMenuItemClick(MenuItem item) {
					// Before a field is added, the on-screen text is copied into every existing
					// field so that loadPage keeps the edits; fields[i] and headers[i] must line
					// up with fieldList by index.
					for (int i = 0; i < VaultVaiableStorage.fieldList.size(); i++) {
						
						String tem = "" + VaultViewDetails.fields[i].getText();
						
						// An empty box falls back to its hint, so a field the member never typed
						// in keeps the value it was drawn with.
						if (tem.equals("")) {
							VaultVaiableStorage.fieldList.get(i).setDataField("" + VaultViewDetails.fields[i].getHint());
						} else {
							VaultVaiableStorage.fieldList.get(i).setDataField("" + VaultViewDetails.fields[i].getText());
						}
						
						
						tem = "" + VaultViewDetails.headers[i].getText();
						
						if (tem.equals("")) {
							VaultVaiableStorage.fieldList.get(i).setDataValue("" + VaultViewDetails.headers[i].getHint());
						} else {
							VaultVaiableStorage.fieldList.get(i).setDataValue("" + VaultViewDetails.headers[i].getText());
						}
					}	
					// The new field's order number is one past the current count, so with three
					// fields it gets 4; it goes into both fieldList and allFields before the page
					// is redrawn.
					VaultField vf = new VaultField(DefaultTemplate.getAvailableFieldID(), VaultVaiableStorage.templateID, "Custom Field", 
							VaultVaiableStorage.fieldList.size() + 1, VaultVaiableStorage.vault.getID(), "Description","Name");
					VaultVaiableStorage.fieldList.add(vf);
					VaultVaiableStorage.allFields.add(vf);
					VaultVaiableStorage.vaultViewDetails.loadPage();
					return false;
				}
			});
			
			saveFieldsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					// Unlike Add Field, this copy has no hint fallback, so an empty box is saved
					// as an empty string.
					for (int i = 0; i < VaultVaiableStorage.fieldList.size(); i++) {	
						VaultVaiableStorage.fieldList.get(i).setDataField("" + VaultViewDetails.fields[i].getText());
						VaultVaiableStorage.fieldList.get(i).setDataValue("" + VaultViewDetails.headers[i].getText());
					}	
					
					 // The whole list is stored in one call, after all of the text has been copied
					 // in.
					 Storage.getInstance(null).updateVaultFields(VaultVaiableStorage.fieldList);	
					 
					return false;
				}
			});
		}
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Factory setup runs when the menu is first created, if the view was started from the
		// factory; onDestroy calls factoryUnsetByDestroy.
		if(VaultVaiableStorage.isSetFactory())// if came from factory while starting the view
				VaultVaiableStorage.factorySet();
		
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onDestroy() {
		VaultVaiableStorage.factoryUnsetByDestroy();
    	super.onDestroy();
    }
    @Override
    protected void onResume() {
		// Every return to this screen starts with no vault menu, so a vault screen must set
		// vaultMenu again for its items to appear.
		VaultVaiableStorage.vaultMenu = 0;
  	    super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (mIdList == null)
        	mIdList = new ArrayList<String>();

        try {
        	// The launching intent must carry extras: baseClass names the root activity class, and
        	// userID, linkUrl, RSSurl and iVipCategoryId are passed on to that activity unchanged.
        	String baseActivityName = (String) this.getIntent().getExtras().get("baseClass");
        	String UserID = this.getIntent().getExtras().getString("userID");
        	String LinkURL = this.getIntent().getExtras().getString("linkUrl");
        	String RssUrl = this.getIntent().getExtras().getString("RSSurl");
        	Integer iVipCId = (Integer) this.getIntent().getExtras().get("iVipCategoryId");
			// If the name does not resolve, the exception is only printed and no child starts,
			// which leaves mIdList empty.
			Class baseClass = Class.forName(baseActivityName);
			Intent it = new Intent().setClass(this,baseClass);
			it.putExtra("userID", UserID);
			it.putExtra("linkUrl", LinkURL);
			it.putExtra("RSSurl", RssUrl);
			it.putExtra("iVipCategoryId", iVipCId);
			
            startChildActivity("root", it);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
       
    }

    @Override
    public void finishFromChild(Activity child) {
        LocalActivityManager manager = getLocalActivityManager();
        // index points at the top child, and a value below 1 means the root is the only child.
        int index = mIdList.size()-1;

        if (index < 1) {
        	// The root's parent is this group, so finishing it closes the whole stack.
        	Activity current = getLocalActivityManager().getActivity(mIdList.get(index));
        	current.getParent().finish();

        } else {
	        // The top child is destroyed and its id dropped, then the child below is restarted
	        // from its last intent and its window shown; with ids root and NewsFeedsReadTab,
	        // NewsFeedsReadTab goes and root shows again.
	        manager.destroyActivity(mIdList.get(index), true);
	        mIdList.remove(index);
	        index--;
	        
	        try{
		        String id = mIdList.get(index);
		        Intent lastIntent = manager.getActivity(id).getIntent();
		        Window newWindow = manager.startActivity(id, lastIntent);
		        setContentView(newWindow.getDecorView());
	        } catch (NullPointerException e) {
	        	Log.d(TAG, "NavigationControlle -> NullPointerException " + e.getMessage());
	        }
	        
        }
        
    }

    public void startChildActivity(String Id, Intent intent) {
    	Log.d(TAG, "Start Child Activity Id=" + Id);
    	
        // The window is null when the manager could not start the child; in that case no id is
        // recorded and the current view stays.
        Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        if (window != null) {
        	mIdList.add(Id);
        	Log.d(TAG, "Start Child Activity mIdList.add (" + Id + ")" );
        	setContentView(window.getDecorView());
        }
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is always consumed on key down, and with a single child the group finishes here;
    	// otherwise the pop happens in onKeyUp.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (mIdList.size() ==  1){
	    		finish();
	    	}
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	onBackPressed();
    		return true;
    	}
    	
    	return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    	// A back that follows a jump from the favourites list on tab 3 only clears that flag,
    	// leaving the stack and PrivilegesLocationsFeature.flag untouched.
    	if(JumpScreenFix.fromFavouritesList && Storage.getInstance(null).tabID == 3){
    		JumpScreenFix.fromFavouritesList = false;
    	} else {
	    	VaultVaiableStorage.vaultMenu = 0;
	    	
	    	int length = mIdList.size();
	    	
	    	// The root child is never finished here; finishing the top child leads to
	    	// finishFromChild, which pops it and shows the one below.
	    	if (length > 1) { 
		    	Activity current = getLocalActivityManager().
	    			getActivity(mIdList.get(length-1));
		    	
		    	current.finish();
	    	}
	    	// Lowered on every back outside the favourites case, even when only the root is open;
	    	// onPrepareOptionsMenu compares it with 1729.
	    	PrivilegesLocationsFeature.flag--;
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Log.d(TAG, "onActivityResult NavController");
		// Crop results carry the bitmap in the data extra because doCrop asks for return-data; a
		// missing intent or missing extras leave slot 0 unchanged.
		if(requestCode == CROP_FROM_CAMERA) {
			final Bundle extras = intent != null ? intent.getExtras() : null;
			if (extras != null) {
				Bitmap croppedBitmap = extras.getParcelable("data");
				Storage.getInstance(getApplicationContext()).imagesB.set(0, croppedBitmap);
			}
		} else if(resultCode == RESULT_OK) {
			Uri imageUri = null;
			
			if(intent!=null)
				imageUri = intent.getData();
			
			Bitmap mBitmap = null;
			
			// Request codes of 10 or more read the picture from the temporary file, insert it into
			// MediaStore to get a content uri and then delete the file; a failed insert is only
			// printed, and the uri from the intent is kept.
			if(requestCode >=10) {
				File fi = new File("/sdcard/tmp_ivip");
	
				try {
					imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), 
							fi.getAbsolutePath(),null,null));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				fi.delete();
			}
			
			// When a crop activity starts, the bitmap comes back later as a CROP_FROM_CAMERA
			// result; only without a crop app is the full image loaded here, and only codes 0 and
			// 10 store it.
			if(!doCrop(imageUri)) {
				try {
					mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				if(mBitmap!= null && 
					(requestCode == 0 ||  requestCode == 10)) {
					Storage.getInstance(getApplicationContext()).imagesB.set(0, mBitmap);
				}
			}
		} 
	}

	public String getPathFromURL(Uri mImageCaptureUri) {
		String [] proj={MediaStore.Images.Media.DATA};
		// managedQuery ties the cursor to this activity's lifecycle; the uri must resolve to at
		// least one row, and the path is read from the DATA column of the first row.
		Cursor cursor = managedQuery( mImageCaptureUri,proj,null, null,null);
		int column_index = cursor
		.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return path;
	}
	
	private boolean doCrop(Uri mImageCaptureUri) {
		// Returns true once a crop activity has started or a chooser is showing, and false when no
		// activity handles the crop action.
		boolean ret = false;
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities( intent, 0 );

        int size = list.size();

        if (size == 0) {
        	Log.d(TAG, "Crop app can not be found");
        } else {
            intent.setData(mImageCaptureUri);

            // Requests a 200 by 200 result at a 1:1 aspect, scaled, and returned inline in the
            // result extras.
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);

            // With exactly one crop app it is started explicitly. With several, the member chooses
            // one from a list of their labels and icons, and it is started the same way.
            if ( size == 1 ) {
                Intent i   = new Intent(intent);
                ResolveInfo res = list.get(0);

                i.setComponent( new ComponentName( res.activityInfo.packageName, res.activityInfo.name));
                
                startActivityForResult(i, CROP_FROM_CAMERA);
                ret = true;
            } else {
                final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
                for (ResolveInfo res : list) {
                    CropOption co = new CropOption();
                    co.title = res.loadLabel(getPackageManager());
                    co.icon = res.loadIcon(getPackageManager());
                    co.appIntent = new Intent(intent);
                    co.appIntent.setComponent( new ComponentName( res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(co);
                }
                ArrayAdapter<CropOption> adapter = new ArrayAdapter<CropOption>(this, android.R.layout.select_dialog_item, cropOptions) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses the framework's dialog row text view and fills it with the app
                        // label, with the app icon on its left.
                        TextView v = (TextView) super.getView(position, convertView, parent);
                        v.setText(getItem(position).title);
                        v.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, null, null, null);
                        return v;
                    }
                };
                new AlertDialog.Builder(this).setTitle("Choose Crop App")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
                            }
                        }).show();
                ret = true;
            }
        }
		return ret;
	}

}
