/*
 * Opens the web page named by the "linkUrl" intent extra in a WebView with JavaScript enabled, and
 * shows a progress dialog until the first picture of the page is drawn. The WebView's touch
 * listener records where each finger goes down and, while two fingers move, calls zoom(), which
 * turns the change in pinch distance into single zoomIn or zoomOut steps. The upLayer and
 * downLayer fields carry the zoom thresholds from one move event to the next. The enclosing
 * ScrollView forwards its up, pointer-up and move events to the WebView, so tracking still sees
 * them when the scroll view takes the touch. wasLoaded is set by onPageFinished and read by the
 * dialog's cancel listener.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

public class NewsWebView extends Activity {

	/**
	 * Becomes true in onPageFinished; until then, cancelling the progress dialog also closes the
	 * activity.
	 */
	private boolean wasLoaded = false;
	final int PROGRESS_DLG_ID = 777;

	WebView webView = null;
	ScrollView sv = null;

	/**
	 * The _down fields hold the first finger's position from ACTION_DOWN and the second finger's
	 * from ACTION_POINTER_DOWN. The _up fields hold the current positions during a move. zoom()
	 * runs only while all four _down values are nonzero, so setting them to 0 turns zooming off
	 * until the next press.
	 */
	private float x_down = 0;
	private float x1_down = 0;
	private float y_down = 0;
	private float y1_down = 0;
	private float x_up = 0;
	private float x1_up = 0;
	private float y_up = 0;
	private float y1_up = 0;
	/**
	 * These hold the pinch-distance change, in px, that must be passed for the next zoom step. NaN
	 * means unset, and zoom() then replaces it with +100 or -100; 0 is a threshold like any other.
	 */
	private double upLayer = Double.NaN;
	private double downLayer = Double.NaN;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	
	@Override
    protected Dialog onCreateDialog(int id) {
            Dialog dialog = null;
            switch(id) {
            
            // Any other id falls through, and null is returned.
            case PROGRESS_DLG_ID:
                    ProgressDialog progress = new ProgressDialog(this);
                    progress.setMessage("Loading...");
                    progress.setOnCancelListener( new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            	// Cancelling before the page has finished leaves the screen; after
                            	// that, cancelling only hides the dialog.
                            	if (!wasLoaded) onBackPressed();
                            }
                    });
                    dialog = progress;
                    break;
            default:
                    break;
            }
            return dialog;
    }
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_webview);

		Bundle ext = getIntent().getExtras();
		String linkUrl = (String) ext.get("linkUrl");

		webView = (WebView) findViewById(R.id.NewsWebView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		
		final Activity activity = this;
		webView.setWebChromeClient(new WebChromeClient() {
		       public void onProgressChanged(WebView view, int progress) {
		         activity.setProgress(progress * 1000);
		       }
		     });
		
		
	    webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webView, url);
                    // Marks the page as finished, so a later dialog cancel no longer finishes the
                    // activity.
                    wasLoaded = true;
            }
    });
	    
		webView.loadUrl(linkUrl);
		// An initial scale of 0 would mean the default, so 1 asks for the smallest nonzero
		// percentage.
		webView.setInitialScale(1);
		
		try {
	        // showDialog can throw. The exception is swallowed so that the page still loads
	        // without the dialog.
	        showDialog(PROGRESS_DLG_ID);
		} catch(Exception e){}
		
		// The first drawn picture dismisses the dialog. Later pictures call dismissDialog again,
		// and the exception it throws when nothing is showing is swallowed.
		webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, Picture picture) {
            	try {
                    dismissDialog(PROGRESS_DLG_ID);
            	} catch(Exception e){}
            }
    });
		
		sv = (ScrollView) findViewById(R.id.NewsScrollView);
				
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking removes the pointer-index bits, so the ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP cases match for any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {   
	              case MotionEvent.ACTION_DOWN:
	            	  x_down = event.getX();   
            		  y_down = event.getY();
            		  break;
	              case MotionEvent.ACTION_UP:
	      	          // All positions are cleared first, so x_down is 0 and no zoom happens until
	      	          // a new press. The lift point is then kept in x_up and y_up.
	      	          x_down = y_down = x1_down = y1_down = x_up = y_up = x1_up = y1_up = 0;
	            	  x_up = event.getX();
	      	          y_up = event.getY();  
	              break;
	              case MotionEvent.ACTION_POINTER_DOWN:
	            	  x1_down = event.getX(1);
	                  y1_down = event.getY(1);
	                  // A new second finger resets both thresholds, so zoom() starts again at ±100
	                  // px from this pinch's start distance.
	                  upLayer = downLayer = Double.NaN;
	              break;
	              case MotionEvent.ACTION_POINTER_UP:
	                  // Lifting one of the two fingers clears the start positions, so moving the
	                  // remaining finger cannot trigger zoom().
	                  x_down = y_down = x1_down = y1_down = x_up = y_up = x1_up = y1_up = 0;
	            	  x1_up = event.getX();
	  	              y1_up = event.getY();
	        	  break;
	              case MotionEvent.ACTION_MOVE:
	            	      // A one-finger drag has no second pointer to read.
	            	      if (event.getPointerCount() < 2) break;
	            	      x_up = event.getX(0);
	      	              x1_up = event.getX(1);
	      	              y_up = event.getY(0);
	      	              y1_up = event.getY(1);
	      	              if (x_down != 0 && y_down != 0 && x1_down != 0 && y1_down != 0) {
	      	            	  zoom();
	      	              }
	                     break;
	              } 
			// Returning false lets the WebView still handle the event itself, for scrolling and
			// links.
			return false;
			}
		});
		
		// Forwards the events the WebView listener needs to end and follow a gesture. Returning
		// false lets the ScrollView still scroll.
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					webView.dispatchTouchEvent(event);
				   }
					// getAction() is compared here without masking, so this matches only when the
					// pointer at index 0 is lifted.
					if(event.getAction() == MotionEvent.ACTION_POINTER_UP){
						webView.dispatchTouchEvent(event);
					   }
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						webView.dispatchTouchEvent(event);
					   }
				
				return false;
			}
		});
		
		
	}
	
	// Zooms in or out by one step for every 100 px change of the pinch distance
	private void zoom () {
		// The Euclidean distance between the two fingers at press time. The next line gives their
		// distance now.
		double startDistance = Math.sqrt((x_down - x1_down) * (x_down - x1_down) + (y_down - y1_down) * (y_down - y1_down));
  	  double currentDistance = Math.sqrt((x_up - x1_up) * (x_up - x1_up) + (y_up - y1_up) * (y_up - y1_up));
  	  // Example: fingers start 200 px apart and reach 320 px. The change of 120 passes +100, so
  	  // zoomIn runs, upLayer becomes 200 and downLayer 0, so pinching back below 200 px zooms out
  	  // again.
  	  if (Double.isNaN(upLayer)) upLayer = 100;
  	  if (Double.isNaN(downLayer)) downLayer = -100;
  	  
  	  // At most one step is taken per move event. After a zoomIn the new downLayer is 100 below
  	  // the change just passed, so the second test fails, and a large jump such as 350 px still
  	  // moves only one step.
  	  if (currentDistance - startDistance > upLayer) {
  		  upLayer += 100;
  		  downLayer += 100;
  		  webView.zoomIn();
  	  }
  	  if (currentDistance - startDistance < downLayer) {
  		  upLayer -= 100;
  		  downLayer -= 100;
  		  webView.zoomOut(); 
  	  }
	}
	

}
