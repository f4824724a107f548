/*
 * Shows a branded splash background, picked from two constants, and opens LoginScreen after three
 * seconds. It finishes itself once the login screen returns. While it lives, it seeds Storage's
 * shared currentLocation with the last network fix and keeps it updated from the network provider.
 * onDestroy stops both the timer and the location updates.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanveria.ivip.red.core.Storage;

import java.util.Timer;
import java.util.TimerTask;

public class SplashVIP extends Activity {

	/**
	 * The two constants pick the background. With "uk" and "RED", the non-US branch is taken and
	 * default_red is used.
	 */
	private static final String COUNTRY = "uk";
	private static final String PRIMARY_LOGO = "RED";
	private Timer timer;
	private LocationListener locationListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		LinearLayout bg = (LinearLayout)findViewById(R.id.linearLayoutBg);
		Storage.getInstance(getBaseContext());
		// The tests use contains, not equality, and are not chained with else, so a later match
		// overrides an earlier one.
		if(COUNTRY.contains("us"))
		{
			if(PRIMARY_LOGO.contains("BLACK"))
    			bg.setBackgroundResource(R.drawable.default_black_us);
    		if(PRIMARY_LOGO.contains("RED"))
    			bg.setBackgroundResource(R.drawable.default_red_us);
    		if(PRIMARY_LOGO.contains("LONDON"))
    			bg.setBackgroundResource(R.drawable.default_london_us);
    		if(PRIMARY_LOGO.contains("BLUE"))
    			bg.setBackgroundResource(R.drawable.default_blue_us);
    		if(PRIMARY_LOGO.contains("NEWYORK"))
    			bg.setBackgroundResource(R.drawable.default_new_york_us);	
		}
		else
		{
			if(PRIMARY_LOGO.contains("BLACK"))
    			bg.setBackgroundResource(R.drawable.default_black);
    		if(PRIMARY_LOGO.contains("RED"))
    			bg.setBackgroundResource(R.drawable.default_red);
    		if(PRIMARY_LOGO.contains("LONDON"))
    			bg.setBackgroundResource(R.drawable.default_london);
    		if(PRIMARY_LOGO.contains("BLUE"))
    			bg.setBackgroundResource(R.drawable.default_blue);
    		if(PRIMARY_LOGO.contains("NEWYORK"))
    			bg.setBackgroundResource(R.drawable.default_new_york);
		}
		
		// show the splash for three seconds, then open the login screen
		timer=new Timer();
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent();
	    		intent.setClass(SplashVIP.this,LoginScreen.class);
	    		// Started for a result, so that onActivityResult runs when the login screen
	    		// returns. The call is made from the timer's thread.
	    		startActivityForResult(intent, 0);					
			}
		};
		timer.schedule(task, 3000);	
		
		LocationManager locationManager= (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);        
		// getLastKnownLocation gives null when the provider has no fix yet, so currentLocation may
		// start as null.
		Storage.getInstance(this.getApplicationContext()).currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        locationListener = new LocationListener() 
        {
    		@Override
    		public void onLocationChanged(Location location) 
    		{
    			  Storage.getInstance(getApplicationContext()).currentLocation = location;
    		}
    		@Override
    		public void onStatusChanged(String provider, int status, Bundle extras){}
    		@Override
    		public void onProviderEnabled(String provider){}
    		@Override
    		public void onProviderDisabled(String provider){}
       };
       // A minimum time and distance of 0 ask for every update the provider delivers; each one
       // overwrites currentLocation.
       locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, and any request code, ends the splash.
		this.finish();
	}

	// A splash closed before its three seconds opens no login; its timer thread and location
	// updates end with it.
	@Override
	protected void onDestroy() {
		// Timer allows cancel after its task has already run, so this is fine both before and
		// after the three seconds.
		timer.cancel();
		((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}
}
