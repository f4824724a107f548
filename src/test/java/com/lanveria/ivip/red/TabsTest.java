/*
 * Checks the four tabs TabbedScreen hosts after login: the screen behind each, its label, its icon
 * and Storage.tabID. The News icon is checked while Storage.deltaNews counts the blog's items not
 * yet in the News table, and again on a second TabbedScreen once they are stored. A second test
 * renders that badge at xhdpi with native graphics and reads a real pixel.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

public class TabsTest extends AppSession {

	/**
	 * Indexed by tab position; a tab's label string is also the tag its spec is looked up by in
	 * indicator.
	 */
	private static final int[] LABELS = { R.string.tab_my_ivip, R.string.tab_privileges, R.string.tab_news,
			R.string.tab_more };
	private static final Class<?>[] SCREENS = { MyVipTab.class, PrivilegesTab.class, NewsFeedsTab.class,
			MoreTab.class };

	/**
	 * After login the four tabs host their screens, the current tab has the active icon and
	 * Storage.tabID, and the News icon carries a badge while the blog has items not yet in the News
	 * table (all 3 on a new install); once they are stored the next count is 0 and the plain icon shows.
	 */
	@Test
	public void tabsHostTheirScreensAndNewsCountsUnreadItems() throws Exception {
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		Storage storage = Storage.getInstance(null);
		waitFor("the blog's items in the News table", () -> storage.getLocalNews().size() == 3);
		assertEquals(3, Storage.deltaNews);
		Drawable news = icon(tabs, 2);
		// A created-from-resource id of -1 means the News icon was drawn at run time, and its
		// bitmap's description shows path drawing rather than a loaded picture.
		assertEquals(-1, shadowOf(news).getCreatedFromResId());
		assertTrue(shadowOf(((BitmapDrawable) news).getBitmap()).getDescription().startsWith("Path"));
		assertEquals(R.drawable.tab_my_ivip_active, shadowOf(icon(tabs, 0)).getCreatedFromResId());

		for (int i = 0; i < 4; i++) {
			NavigationController nc = tab(tabs, i);
			assertEquals(SCREENS[i], shown(nc).getClass());
			assertEquals(tabs.getString(LABELS[i]), indicator(tabs, i).getText().toString());
			// Switching tabs through tab must also set Storage.tabID to that tab's index.
			assertEquals(i, storage.tabID);
		}
		assertEquals(R.drawable.tab_more_active, shadowOf(icon(tabs, 3)).getCreatedFromResId());
		assertEquals(R.drawable.tab_my_ivip, shadowOf(icon(tabs, 0)).getCreatedFromResId());

		// A second TabbedScreen from the same intent is built after the items are stored, so its
		// count is 0 and the plain News icon is used.
		TabbedScreen again = Robolectric.buildActivity(TabbedScreen.class, tabs.getIntent()).setup().get();
		waitFor("the plain News icon", () -> shadowOf(icon(again, 2)).getCreatedFromResId() == R.drawable.tab_news);
		assertEquals(0, Storage.deltaNews);
	}

	/** On a phone of twice the density the unread count's white circle still lies on the News icon. */
	@Test
	@Config(qualifiers = "xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newsCountIsDrawnOnTheIconAtAnyDensity() throws Exception {
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		waitFor("the blog's items in the News table", () -> Storage.getInstance(null).getLocalNews().size() == 3);
		Bitmap badge = ((BitmapDrawable) icon(tabs, 2)).getBitmap();
		// The point at half width and a quarter height must be white; the position scales with the
		// bitmap, so it holds at xhdpi too.
		assertEquals(Color.WHITE, badge.getPixel(badge.getWidth() / 2, badge.getHeight() / 4));
	}

	private static TextView indicator(TabbedScreen tabs, int i) {
		return (TextView) shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getString(LABELS[i])))
				.getIndicatorAsView();
	}

	private static Drawable icon(TabbedScreen tabs, int i) {
		// Index 1 of the compound drawables is the top one, the icon above the label.
		return indicator(tabs, i).getCompoundDrawables()[1];
	}
}
