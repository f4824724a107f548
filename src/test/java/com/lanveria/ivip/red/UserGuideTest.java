/*
 * Opens the More tab's User Guide row and checks that the screen it pushes loads the guide page
 * from the app's assets into its WebView.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

public class UserGuideTest extends AppSession {

	/** The More tab's User Guide row shows the guide page. */
	@Test
	public void userGuideShowsItsPage() throws Exception {
		NavigationController more = tab(logIn(LOGIN, PASSWORD), 3);
		shown(more).findViewById(R.id.LinearLayoutUserGuide).performClick();
		Activity guide = shown(more);
		String url = shadowOf((WebView) guide.findViewById(R.id.webViewUserGuide)).getLastLoadedUrl();
		assertEquals("file:///android_asset/user_guide.html", url);
	}
}
