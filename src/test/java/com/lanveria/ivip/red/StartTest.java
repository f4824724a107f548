package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppSession {

	/** Job 1: the splash shows its edition background and opens the login screen after 3 s. */
	@Test
	public void splashOpensLoginAfterThreeSeconds() throws Exception {
		SplashVIP splash = Robolectric.buildActivity(SplashVIP.class).setup().get();
		assertEquals(R.drawable.default_red,
				shadowOf(splash.findViewById(R.id.linearLayoutBg).getBackground()).getCreatedFromResId());
		waitFor("the login screen", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
		assertEquals(LoginScreen.class.getName(),
				shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
