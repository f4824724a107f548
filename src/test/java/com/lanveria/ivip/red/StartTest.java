/*
 * Covers app start: SplashVIP's background and its delayed launch of LoginScreen, and a first
 * start on a card where the app's folder cannot be made yet. Timing is measured from before the
 * splash is built, and the login screen is awaited with waitFor rather than by advancing a clock.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppSession {

	/** The splash shows its edition background and opens the login screen after 3 s; it closes when that returns. */
	@Test
	public void splashOpensLoginAfterThreeSeconds() throws Exception {
		long start = System.currentTimeMillis();
		SplashVIP splash = Robolectric.buildActivity(SplashVIP.class).setup().get();
		assertEquals(R.drawable.default_red,
				shadowOf(splash.findViewById(R.id.linearLayoutBg).getBackground()).getCreatedFromResId());
		// not before 3 s (building the splash may itself take longer on a busy machine)
		waitFor("the login screen", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
		// The start time is taken before the build, so at least 3000 ms must have passed whenever
		// the login screen appears.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		Intent login = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
		// Returning RESULT_OK from the login screen must make the splash finish.
		shadowOf(splash).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(splash.isFinishing());
	}

	/** A first start whose card cannot take the database yet; once it can, the member logs in and finds the privileges. */
	@Test
	public void cardReadyAfterTheFirstStart() throws Exception {
		// A plain file at the folder's path keeps a directory from being created there until it is
		// deleted after the splash is built.
		File folder = new File("/mnt/sdcard/ivip");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		SplashVIP splash = Robolectric.buildActivity(SplashVIP.class).setup().get();
		assertTrue(folder.delete());
		waitFor("the login screen", () -> shadowOf(splash).getNextStartedActivity() != null);
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		// The first grid row starting with Dining shows the privileges were stored once the card
		// became usable.
		assertEquals("Dining", text(PrivilegesTest.row((PrivilegesTab) shown(tab(tabs, 1)), 0), R.id.textViewROW1));
	}
}
