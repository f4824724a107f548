/*
 * Shows one bundled HTML page in the WebView of the user_guide layout.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The user guide page shipped in assets, opened from the More tab.
 */
public class UserGuide extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);

		WebView webView = (WebView) findViewById(R.id.webViewUserGuide);
		// The page is read from the app's assets, so it needs no network.
		webView.loadUrl("file:///android_asset/user_guide.html");
	}
}
