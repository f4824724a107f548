/*
 * Shows a map centred on a place passed in the launching intent and can request walking directions
 * to it from the device's current position. onCreate reads the "lat", "lng" and "pin_name" extras
 * and an optional integer "isMultiLocation", then checks connectivity and a position fix through
 * Storage. The map is set up only once both are present; otherwise a dialog sends the user to
 * system settings and onActivityResult checks again. In multi-location mode the pins come from the
 * static arrays of PrivilegesLocationsFeature plus a "My location" pin, and a tapped pin becomes
 * the route destination through toPointLat/toPointLng. The directions button sends an asynchronous
 * route request whose result handler fills the directions panel and draws the route, while
 * loadingScreenHandler shows and hides the progress dialog around it.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButton;

import com.lanveria.ivip.red.core.Storage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.bingmaps.rest.BingMapsRestService;
import org.bingmaps.rest.RouteRequest;
import org.bingmaps.rest.models.ItineraryItem;
import org.bingmaps.rest.models.Route;
import org.bingmaps.sdk.BingMapsView;
import org.bingmaps.sdk.Coordinate;
import org.bingmaps.sdk.EntityClickedListener;
import org.bingmaps.sdk.EntityLayer;
import org.bingmaps.sdk.MapLoadedListener;
import org.bingmaps.sdk.MapMovedListener;
import org.bingmaps.sdk.Point;
import org.bingmaps.sdk.Polyline;
import org.bingmaps.sdk.Pushpin;
import org.bingmaps.sdk.PushpinOptions;

/**
 * Readiness is tracked by haveGps and haveInternet, and Initialize runs from onCreate or
 * onActivityResult when both are true.
 */
public class TabBingMap extends Activity {
	protected static final String TAG = "iVIP";
	/**
	 * Each request code is passed to startActivityForResult by one dialog and matched in
	 * onActivityResult, so the two values must differ.
	 */
	private static final int REQUEST_CODE_GPS = 1;
	private static final int REQUEST_CODE_INTERNET = 2;
	private BingMapsView bingMapsView;
	/**
	 * Layer names and their selection flags; the directions click sets every flag back to false.
	 */
	CharSequence[] _dataLayers;
	boolean[] _dataLayerSelections;
	private ProgressDialog _loadingScreen;
	/**
	 * Destination picked by tapping a pin in multi-location mode; while null, the route goes to
	 * the lat/lng handed to Initialize.
	 */
	private Double toPointLat = null;
	private Double toPointLng = null;
	/**
	 * Reassigned on each initMapLayer call and read by the pin click listener to find the tapped
	 * pin's metadata.
	 */
	EntityLayer searchLayer = null;
	private Double initLocationLat = null;
	private Double initLocationLng = null;
	private String initName = null;
	/**
	 * Multi-location toggle: true while the button reads "Clear" after a route request.
	 */
	private boolean isDirection = false;
	Location gpsLocation = null;
	private boolean haveGps = false;
	private boolean haveInternet = false;
	/**
	 * 0 means a single location; any positive value turns on multi-location mode.
	 */
	private int isMultiLocation = 0;
	
	@Override
	public void onBackPressed() {
		// The static counter in PrivilegesLocationsFeature goes up by one before the default back
		// handling finishes the activity.
		PrivilegesLocationsFeature.flag++;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bing_map);
		isMultiLocation = 0;
		// A missing extra or one of another type throws here, and the catch keeps the value at 0,
		// so the activity falls back to single-location mode.
		try{
			isMultiLocation = (Integer) this.getIntent().getExtras().get("isMultiLocation");
		}catch(Exception e){}

		// Both extras must be present and parse as doubles, or parseDouble throws and onCreate
		// fails.
		initLocationLat = Double.parseDouble(this.getIntent().getExtras().getString("lat"));
		initLocationLng = Double.parseDouble(this.getIntent().getExtras().getString("lng"));
		initName =  this.getIntent().getExtras().getString("pin_name");
		
		
		// Only one dialog is raised at a time: the position check below opens its dialog only when
		// the network is up, and onActivityResult checks the other condition after the user
		// returns.
		if (!Storage.getInstance(getBaseContext()).isOnLine()) {
			buildAlertMessageNoInternet();
		} else {
			haveInternet = true;
		}
		gpsLocation = Storage.getInstance(getBaseContext()).initLoacation();
		if (gpsLocation == null) {
			Log.d(TAG, "No GPS access");
			if (haveInternet) {
				buildAlertMessageNoGps();
			}
		} else {
			haveGps = true;
		}
		// When either check fails the map is not built here; onActivityResult calls Initialize
		// once both flags are true.
		if (haveGps && haveInternet) {
			Initialize(initLocationLat, initLocationLng, initName);
		}
	}
	
	/**
	 * Sets up the progress dialog, map, zoom buttons, pin tap handling and directions button. The
	 * map-loaded listener is registered before loadMap so that the pins are drawn once the map
	 * reports it is available.
	 */
	private void Initialize(Double lat, Double lng, String name) {
		_dataLayers = new String[] { "Traffic" };
		_dataLayerSelections = new boolean[_dataLayers.length];
		
		
		// Not cancelable by the user, so every show sent through loadingScreenHandler needs a
		// matching hide.
		_loadingScreen = new ProgressDialog(this);
		_loadingScreen.setCancelable(false);
		_loadingScreen.setMessage("Loading...");

		bingMapsView = (BingMapsView) findViewById(R.id.mapView);
		bingMapsView.setMapLoadedListener(new MapLoadedListener() {
			@Override
			public void onAvailableChecked() {
				// Draws from the fields rather than the parameters; both hold the same values when
				// called from onCreate or onActivityResult.
				initMapLayer(initLocationLat, initLocationLng, initName);
			}
		});


		// then set the map to load
		bingMapsView.loadMap(Constants.BingMapsKey, new Coordinate(lat, lng),
				Constants.DefaultGPSZoomLevel, "en-US");

		// zoom buttons
		ZoomButton zoomOutBtn = (ZoomButton) findViewById(R.id.zoomOutBtn);
		zoomOutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bingMapsView.zoomOut();
			}
		});
		ZoomButton zoomInBtn = (ZoomButton) findViewById(R.id.zoomInBtn);
		zoomInBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bingMapsView.zoomIn();
			}
		});

		// set what happens when we tap a pushpin
		bingMapsView.setEntityClickedListener(new EntityClickedListener() {
			// Runs for every tapped entity and decides the destination and the directions button
			// state.
			@Override
			public void onAvailableChecked(String layerName, int entityId) {
				Log.d(TAG, "layerName = " + layerName+ " entityId=" + entityId);
				// Each pin added by initMapLayer carries a one-entry map of title to pushpin, so
				// the first key is the pin's title and its value the pin.
				if(isMultiLocation > 0){
					Log.d(TAG, "Multi point selected");
					String Name="";
					Pushpin loc = null;
					try {
						HashMap<String, Object> metadata = searchLayer.getMetadataByEntityId(entityId);
						Name = metadata.keySet().toArray()[0].toString();
						loc = (Pushpin) metadata.get(Name);
					}catch (NullPointerException e) { 
						e.printStackTrace();
					}
					if (loc != null) {
						toPointLat = loc.Location.Latitude;
						toPointLng = loc.Location.Longitude;
					} else {
						toPointLat = null;
						toPointLng = null;
					}
					// Tapping the current-position pin hides the button, because a route from the
					// device to itself is not offered.
					if (Name.contains("My location")) {
						// runOnUiThread posts the view changes to the UI thread, whichever thread
						// delivers the tap callback.
						runOnUiThread(new Runnable(){
						      public void run() {
						    		Button directionsButton = (Button) findViewById(R.id.directionsButton);
						    		directionsButton.setVisibility(View.INVISIBLE);
						      }});	
					} else {
						runOnUiThread(new Runnable(){
						      public void run() {
				    				Button directionsButton = (Button) findViewById(R.id.directionsButton);
				    				directionsButton.setVisibility(View.VISIBLE);
									if(toPointLat != null && toPointLng != null) { 
										directionsButton.setEnabled(true);
									}else{
										directionsButton.setEnabled(false);
									}
						    	  }});
					}
				} else {
					// In single mode toPointLat stays null, so the route always targets the
					// initial point.
					Log.d(TAG, "Single point selected");
					if(initLocationLat != null && initLocationLng != null) {
						runOnUiThread(new Runnable(){
						      public void run() {
					    		Button directionsButton = (Button) findViewById(R.id.directionsButton);
					    		directionsButton.setVisibility(View.VISIBLE);
					    		directionsButton.setEnabled(true);
						    	  }});	
					} else {
						runOnUiThread(new Runnable(){
						      public void run() {
				    				Button directionsButton = (Button) findViewById(R.id.directionsButton);
				    				directionsButton.setEnabled(true);
						    	  }});	
					}
					
				}
			}
		});

		// directions button - request a walking route to the selected point
		final Button directionsButton = (Button) findViewById(R.id.directionsButton);

		
		// Multi-location mode starts with the button hidden until a pin other than "My location"
		// is tapped.
		if (isMultiLocation > 0) {
			directionsButton.setVisibility(View.INVISIBLE);
		}
		// Without a position fix there is no route origin, so the button starts disabled.
		if (gpsLocation == null) {
			directionsButton.setEnabled(false);
		}
		directionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The map layers are cleared before either the route or the redrawn pins are
				// added.
				bingMapsView.getLayerManager().clearLayer(null);
				for (int i = 0; i < _dataLayerSelections.length; i++) {
					_dataLayerSelections[i] = false;
				}
				

				// First press in multi mode relabels the button "Clear" and goes on to request a
				// route; the second press restores the pins, hides the button and returns without
				// a request.
				if (isMultiLocation > 0 && !isDirection) {
					directionsButton.setText("Clear");
					isDirection = true;
				} else if (isMultiLocation > 0 && isDirection){
					directionsButton.setText("Directions");
					isDirection = false;
					initMapLayer(initLocationLat, initLocationLng, initName);
				    directionsButton.setVisibility(View.INVISIBLE);
					return;
				}
				
				// arg1 = 1 shows the progress dialog; the result handler and the catch below each
				// send arg1 = 0 to hide it.
				Message viewMsg = new Message();
				viewMsg.arg1 = 1;
				loadingScreenHandler.sendMessage(viewMsg);

				try {

					// setup the Route service
					BingMapsRestService bmService = new BingMapsRestService(Constants.BingMapsKey,"en-US");
					// Created inside onClick on the UI thread, so the route result is handled on
					// the main looper and may touch views directly.
					bmService.RouteAsyncCompleted = new Handler() {
						public void handleMessage(Message msg) {
							// A null obj means the service found no route and leads to the failure
							// branch.
							if(msg.obj != null) {
								Route route = (Route) msg.obj;
								Log.d(TAG, route.toString());
								Log.d(TAG, route.RoutePath);
			
								// set up the directions cancel button
								TextView directionCloseButton = (TextView) findViewById(R.id.textView1);
								directionCloseButton
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												((LinearLayout) findViewById(R.id.directionsLayout))
														.setVisibility(View.INVISIBLE);
												((LinearLayout) findViewById(R.id.zoomLayout))
												.setVisibility(View.VISIBLE);
											}
										});
			
								// write out the directions as a list
								String instructions = "";
								int iStep = 1;
								double distance = 0;
								// Only the first route leg is listed. Steps are numbered from 1
								// and their TravelDistance values summed: steps of 0.4 and 1.3
								// give 1.7, shown as 2 by Math.round.
								for (ItineraryItem itItem : route.RouteLegs.get(0).ItineraryItems) {
									String instStep = iStep + ". "
											+ itItem.Instruction.Text + "\n";
									instructions += instStep;
									iStep++;
									distance += itItem.TravelDistance;
								}
			
								String instructionsUtf = instructions;
								try {
									// Encodes the text to ISO-8859-1 bytes and decodes those bytes
									// as UTF-8; if the charset is rejected, the unconverted text
									// is kept.
									instructionsUtf = new String(
											instructions.getBytes("ISO-8859-1"),
											"UTF-8");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
			
								((LinearLayout) findViewById(R.id.zoomLayout))
										.setVisibility(View.INVISIBLE);
			
								// show the directions panel
								LinearLayout directionsLayout = (LinearLayout) findViewById(R.id.directionsLayout);
								// The zoom buttons are hidden while the directions panel is shown;
								// the close view on textView1 reverses both.
								directionsLayout.setVisibility(View.VISIBLE);
			
								TextView instructionsView = (TextView) findViewById(R.id.directionsTextView);
								instructionsView
										.setMovementMethod(new ScrollingMovementMethod());
								instructionsView.setText(instructionsUtf);
			
								// set the title
								TextView instructionsLabel = (TextView) findViewById(R.id.directionLabel);
								instructionsLabel.setText("Walking directions ("
										+ Math.round(distance) + " km)");
			
								// now show the route on the map
								EntityLayer routeLayer = (EntityLayer) bingMapsView.getLayerManager().getLayerByName(Constants.DataLayers.Route);
								// Reuses the named route layer when it exists, and clear() removes
								// a previous route before the new one is drawn.
								if (routeLayer == null) {
									routeLayer = new EntityLayer(Constants.DataLayers.Route);
								}
								routeLayer.clear();
			
								PushpinOptions startPinOptions = new PushpinOptions();
								startPinOptions.Icon = Constants.PushpinIcons.Start;
								startPinOptions.Width = 33;
								startPinOptions.Height = 43;
								// The start icon is 33 by 43 and anchored at (4, 40), near its
								// lower left.
								startPinOptions.Anchor = new Point(4, 40);
			
								Pushpin start = new Pushpin(
										route.RouteLegs.get(0).ActualStart, startPinOptions);
								routeLayer.add(start);
			
								// The end pin clones the start options, so it keeps the same size
								// and anchor without changing startPinOptions.
								PushpinOptions endPinOptions = startPinOptions.clone();
								endPinOptions.Icon = Constants.PushpinIcons.End;
			
								Pushpin end = new Pushpin(
										route.RouteLegs.get(0).ActualEnd, endPinOptions);
								routeLayer.add(end);
			
								// The line follows route.RoutePath, between the start and end
								// pins.
								Polyline routeLine = new Polyline(route.RoutePath);
								routeLayer.add(routeLine);
			
								// add the route layer to the map
								bingMapsView.getLayerManager().addLayer(routeLayer);
			
								routeLayer.updateLayer();
			
								// now zoom to the found route
								if (route.BoundingBox != null) {
									// Zooms to the route's bounding box only when the service
									// supplied one; otherwise the view is left as it is.
									bingMapsView.setMapView(route.BoundingBox);
								}
								// Clears the route from the message once it has been drawn.
								msg.obj = null;
							}else{
								Log.d(TAG, "There is no route from Bing");
								runOnUiThread(new Runnable(){
								      public void run() {
											Toast toast = Toast.makeText(getApplicationContext(), "Sorry, Bing Map cannot build this route.", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER,0,0);
											toast.show(); 
											// Looked up again because this runnable cannot use the
											// final local of the click listener.
											Button directionsButton = (Button) findViewById(R.id.directionsButton);
								    		// On failure in multi-location mode the button is
								    		// hidden and set back to Directions, and the pins are
								    		// redrawn below, matching the "Clear" path.
								    		if(isMultiLocation > 0){
								    			directionsButton.setText("Directions");
								    			isDirection = false;
								    			directionsButton.setVisibility(View.INVISIBLE);
								    		}
								    	  }});
								
								// The layers were cleared at the start of the click, so the pins
								// are drawn again after a failed request in either mode.
								initMapLayer(initLocationLat, initLocationLng, initName);
							}
							// Sent after both outcomes so that the non-cancelable progress dialog
							// always closes.
							Message doneMsg = new Message();
							doneMsg.arg1 = 0;
							loadingScreenHandler.sendMessage(doneMsg);
						}

						
					};
				

					// route from the current position to the selected point
					RouteRequest rr = new RouteRequest();
					// Waypoints are "latitude , longitude" strings, e.g. "48.85 , 2.35"; the
					// origin is the fix stored in gpsLocation.
					rr.addWaypoint(gpsLocation.getLatitude() + " , " + gpsLocation.getLongitude());
					// A tapped pin wins; otherwise the lat/lng passed to Initialize is used.
					if (toPointLat != null) {
						rr.addWaypoint(toPointLat + " , " + toPointLng);
					} else {
						rr.addWaypoint(lat + " , " + lng);
					}
					rr.setRoutePathOutput(1);

					// get the route
					bmService.RouteAsync(rr);
				} catch (Exception e) {
					// Any exception while building or sending the request hides the progress
					// dialog so the screen is not blocked.
					Message errorMsg = new Message();
					errorMsg.arg1 = 0;
					loadingScreenHandler.sendMessage(errorMsg);
				}
			
			}});
		
	}
	
	/**
	 * Rebuilds the search layer from scratch: the given point, plus in multi mode every valid
	 * shared location and the current position, then centres the map.
	 */
	protected void initMapLayer(Double lat, Double lng, String name) {
		searchLayer = (EntityLayer) bingMapsView.getLayerManager().getLayerByName(
				Constants.DataLayers.Search);

		if (searchLayer == null) {
			searchLayer = new EntityLayer(
					Constants.DataLayers.Search);
		}

		//  clear all locations
		searchLayer.clear();

		// add the new locations
		for (int i = 0; i < 1; i++) {
			PushpinOptions po = new PushpinOptions();
			po.Icon = Constants.PushpinIcons.Orange;
			po.Width = 40;
			po.Height = 60;
			po.Anchor = new Point(4, 35);
			po.TextOffset = new Point(-10, -10);
			
			// poCur gives the current-position pin its own icon, with the same size and anchor as
			// the location pins.
			PushpinOptions poCur = new PushpinOptions();
			poCur.Icon = Constants.PushpinIcons.GPS;
			poCur.Width = 40;
			poCur.Height = 60;
			poCur.Anchor = new Point(4, 35);
			poCur.TextOffset = new Point(-10, -10);

			Pushpin location =  new Pushpin(new Coordinate(lat, lng), po);
					
			location.Title = name;

			HashMap<String, Object> metadata = new HashMap<String, Object>();
			// Keyed by title so the tap handler can read the pin's name as the first key.
			metadata.put(name, location);

			searchLayer.add(location, metadata);
			if(isMultiLocation != 0){
				for(int j=0;j<PrivilegesLocationsFeature.size;j++){
					
					// Entries with a null or empty latitude, longitude or name are skipped; a
					// non-numeric value would throw in parseDouble.
					if(PrivilegesLocationsFeature.lat[j] == null || PrivilegesLocationsFeature.lat[j].equals("") || PrivilegesLocationsFeature.lon[j] == null || PrivilegesLocationsFeature.lon[j].equals("") || 
							PrivilegesLocationsFeature.name[j] == null || PrivilegesLocationsFeature.name[j].equals(""))
						continue;
							
					Pushpin loc =  new Pushpin(new Coordinate(Double.parseDouble(PrivilegesLocationsFeature.lat[j]),Double.parseDouble(PrivilegesLocationsFeature.lon[j]) ), po);
							
					loc.Title = PrivilegesLocationsFeature.name[j];
					HashMap<String, Object> locMap = new HashMap<String, Object>();
					locMap.put(loc.Title, loc);
					searchLayer.add(loc, locMap);
				}
				// Multi-location mode needs the current position, so without a fix the user can
				// only close the activity.
				if (gpsLocation == null) {
					buildAlertMessageCloseActivity("GPS");
				}else{
					Double curLat = gpsLocation.getLatitude();
					Double curLng = gpsLocation.getLongitude();
				
					Pushpin loc =  new Pushpin(new Coordinate(curLat, curLng), poCur);
					loc.Title = "My location";
					HashMap<String, Object> locMap = new HashMap<String, Object>();
					locMap.put(loc.Title, loc);
					searchLayer.add(loc, locMap);
					// Multi mode centres on the device at zoom 10; single mode centres on the
					// given point at the same zoom.
					bingMapsView.setCenterAndZoom(new Coordinate(curLat, curLng), 10);
				}
			} else {
				bingMapsView.setCenterAndZoom(new Coordinate(lat, lng), 10);
			}
		}		
		
		
		// add the new layer
		bingMapsView.getLayerManager().addLayer(searchLayer);
		// Adds the layer and refreshes it after all pins are in place.
		searchLayer.updateLayer();
	}

	private final MapMovedListener mapMovedListener = new MapMovedListener() {
		@Override
		public void onAvailableChecked() {
			
		}
	};

	/**
	 * arg1 == 0 hides the progress dialog and any other value shows it.
	 */
	protected Handler loadingScreenHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				_loadingScreen.hide();
			} else {
				_loadingScreen.show();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) { 
	    // The settings screens give back RESULT_CANCELED when the user leaves them, so that is the
	    // result checked for both request codes.
	    if (requestCode == REQUEST_CODE_GPS && resultCode == RESULT_CANCELED) {    
	    	// The allowed providers are only logged.
	    	String provider = Settings.Secure.getString(getContentResolver(),
	                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			// The position is read again: GPS counts as available only when one comes back.
			gpsLocation = Storage.getInstance(getBaseContext()).initLoacation();
			if (gpsLocation != null) {
	    		Log.v(TAG, " Location providers: " + provider);
	       		haveGps = true;
	       		// Confirming the position also rechecks the network if it was missing, and raises
	       		// the network dialog again if it is still down.
	       		if(!haveInternet){
	        		if(Storage.getInstance(getBaseContext()).isOnLine()){
	        			haveInternet = true;
	        		} else {
	        			buildAlertMessageNoInternet();
	        		}
	        	}	
	        }else{
	        	// The position is still unavailable after settings, so the activity offers only
	        	// closing.
	        	buildAlertMessageCloseActivity("GPS");
	        }
	    }
	    if (requestCode == REQUEST_CODE_INTERNET && resultCode == RESULT_CANCELED) {    
	    	if(Storage.getInstance(getBaseContext()).isOnLine()){
	    		haveInternet = true;
	    		// With the network restored, a missing position fix is checked next, possibly
	    		// opening the position dialog in turn.
	    		if(!haveGps){
	    			gpsLocation = Storage.getInstance(getBaseContext()).initLoacation();
	        		if (gpsLocation == null) {
	        			Log.d(TAG, "No GPS access");
	        			buildAlertMessageNoGps();
	        		} else {
	        			haveGps = true;
	        		}
	        		
	        	}
	    	} else {
	    		buildAlertMessageCloseActivity("Internet");
	    	} 
	    }
		
	    // Runs Initialize whenever both flags are true after a settings screen returns.
	    if (haveGps && haveInternet) {
			Initialize(initLocationLat, initLocationLng, initName);
		}
	}
	/**
	 * Not cancelable: "Yes" opens location settings for a result, "No" closes the activity.
	 */
	private void buildAlertMessageNoGps() {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
	           .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, final int id) {
	                   final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                   startActivityForResult(intent,REQUEST_CODE_GPS);
	                   
	               }
	           })
	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, final int id) {
	                    dialog.cancel();
	                    finish();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	/**
	 * Same pattern as the position dialog, opening the wireless settings with
	 * REQUEST_CODE_INTERNET.
	 */
	private void buildAlertMessageNoInternet() {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Your Internet connection seems to be disabled, do you want to enable it?")
	           .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, final int id) {
	            	   final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	                   startActivityForResult(intent,REQUEST_CODE_INTERNET);
	               }
	           })
	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, final int id) {
	                    dialog.cancel();
	                    finish();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	/**
	 * The reason is placed in the message text, e.g. "Your GPS connection seems to be
	 * disabled...", and Ok finishes the activity.
	 */
	private void buildAlertMessageCloseActivity(String reason) {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Your " + reason + " connection seems to be disabled. Please check your settings and try again")
	           .setCancelable(false)
	           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, final int id) {
	            	    finish();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The progress dialog exists only after Initialize has run, hence the null check; it is
		// dismissed when the activity pauses.
		if (_loadingScreen != null) {
			_loadingScreen.dismiss();
		}
	}

	public class Constants {
		
		// Bing credentials
		public static final String BingMapsKey = "YOUR_BING_MAPS_KEY";
		public static final String BingSpatialAccessId = "YOUR_BING_SPATIAL_ACCESS_ID";
		public static final String BingSpatialQueryKey = "Mobile";
		public static final String BingSpatialDataSourceName = "FourthCoffeeSample";
		public static final String BingSpatialEntityTypeName = "FourthCoffeeShops";
		
		// display time of the splash screen
		public static final int SplashDisplayTime = 3000;

		// default zoom level when doing a search
		public static final int DefaultSearchZoomLevel = 14;

		// default zoom level when zooming to the GPS location
		public static final int DefaultGPSZoomLevel = 15;

		// minimum GPS update time
		public static final int GPSTimeDelta = 0; // in milliseconds
		public static final int GPSDistanceDelta = 0; // in metres

		// the distance to search for map results from the centre of the physical
		// map, NOT the GPS location
		public static final double SearchRadiusKM = 10;

		/**
		 * Asset URLs for the pin icons used by the map view.
		 */
		public class PushpinIcons {
			public static final String Orange = "file:///android_asset/pin_gps_2.png";
			public static final String Start = "file:///android_asset/startPin.png";
			public static final String End = "file:///android_asset/endPin.png";
			public static final String GPS = "file:///android_asset/pin_gps.png";
			public static final String RedFlag = "file:///android_asset/pin_red_flag.png";
		}

		public class PanelIds {
			public static final int Splash = 0;
			public static final int About = 1;
			public static final int Map = 2;

		}

		/**
		 * Fixed layer names let initMapLayer and the route handler find and reuse an existing
		 * layer instead of adding a new one each time.
		 */
		public class DataLayers {
			public static final String Route = "route";
			public static final String Search = "search";
			public static final String GPS = "gps";
		}
	}
}
