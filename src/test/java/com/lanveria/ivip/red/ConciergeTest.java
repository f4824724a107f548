/*
 * Tests the concierge search inside a privilege's details and on ConciergeTab. Both tests log in,
 * pick values in the cascading spinners and search. A search that finds no partner shows a toast
 * and resets the spinners. A search on the top spinner alone then lists partners in
 * SelectedConcierge. The first test goes on into a partner's details and options menu. It changes
 * ServiceStub's shared benefits data, which the @After method puts back.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import service.ServiceStub;

public class ConciergeTest extends AppSession {

	/**
	 * Spinners from top to bottom, the order in which choose fills them.
	 */
	static final int[] SPINNERS = { R.id.spinnerCategory1, R.id.spinnerCategory2, R.id.spinnerCategory3,
			R.id.spinnerCategory4 };

	/**
	 * My VIP's concierge privilege, its search row: the spinners cascade from the
	 * ConciergeData table; a search the service has no partner for says so and resets the row; the
	 * next search sends only what is shown, lists its partners and opens one's details and menu.
	 */
	@Test
	public void searchListsPartnersAndOpensOne() throws Exception {
		// Set before logging in, so the partner list loads this picture name.
		trattoria().put("ButtonImage", "cat_dining.png");
		MyVipTab vip = (MyVipTab) shown(tab(logIn(LOGIN, PASSWORD), 0));
		vip.findViewById(R.id.TextViewConciergeBut).performClick();
		PrivilegesDetailsScreen details = next(vip, PrivilegesDetailsScreen.class);
		// The concierge row exists only once the details list has laid out its rows, which can
		// take more than one looper pass.
		waitFor("the details", () -> row(details) != null);
		View row = row(details);

		choose(row, "Dining", "Restaurant", "French", "Casual");
		row.findViewById(R.id.TextViewConciergeSearchBut).performClick();
		waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Concierge search, no partners were found, please try again", ShadowToast.getTextOfLatestToast());
		// After a search with no result, the top spinner is back on its first item and the lower
		// spinners are hidden.
		assertEquals(0, ((Spinner) row.findViewById(R.id.spinnerCategory1)).getSelectedItemPosition());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.spinnerCategory2).getVisibility());

		choose(row, "Dining");
		row.findViewById(R.id.TextViewConciergeSearchBut).performClick();
		// peekNextStartedActivity leaves the intent in place, so next can still take it.
		waitFor("the results", () -> shadowOf(details).peekNextStartedActivity() != null);
		SelectedConcierge results = next(details, SelectedConcierge.class);
		ListView list = results.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Trattoria Sample", text(list, 0, R.id.TextViewHeader));
		assertEquals("Bistro Sample", text(list, 1, R.id.TextViewHeader));
		// a partner picture whose name holds a d is read from the app's own pictures, not looked for on the card
		Drawable picture = ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewLable)).getDrawable();
		// getCreatedFromStream is set only for a bitmap decoded from a stream.
		assertNotNull(shadowOf(((BitmapDrawable) picture).getBitmap()).getCreatedFromStream());

		list.performItemClick(null, 0, 0);
		PrivilegesDetailsScreenSearch partner = next(results, PrivilegesDetailsScreenSearch.class);
		ListView rows = partner.getListView();
		assertEquals("Trattoria Sample", text(rows, 0, R.id.textView1));
		// Rows 0 to 3 hold the partner's name, the privilege heading, the phone number and the
		// e-mail address.
		assertEquals("Privilege", text(rows, 1, R.id.textViewTitle));
		assertEquals("020 7946 0101", text(rows, 2, R.id.textViewText));
		assertEquals("bookings@trattoria.example", text(rows, 3, R.id.textViewText));

		// the menu: Directions to the privilege's location; Comments' website opens it in the web viewer
		RoboMenu menu = new RoboMenu(partner);
		// The options menu is built on a RoboMenu, and items are found by the ids
		// onCreateOptionsMenu gives them.
		partner.onCreateOptionsMenu(menu);
		partner.onOptionsItemSelected(menu.findItem(2));
		Intent map = shadowOf(partner).getNextStartedActivity();
		assertEquals(TabBingMap.class.getName(), map.getComponent().getClassName());
		// The map screen gets the location as the lat and lng string extras.
		assertEquals("51.5128,-0.1318", map.getStringExtra("lat") + "," + map.getStringExtra("lng"));
		partner.onOptionsItemSelected(menu.findItem(3));
		Dialog comments = ShadowDialog.getLatestDialog();
		// The comments dialog offers call and e-mail as well as the website.
		assertNotNull(comments.findViewById(R.id.TextViewCall));
		assertNotNull(comments.findViewById(R.id.TextViewEmail2));
		comments.findViewById(R.id.TextViewWebView).performClick();
		WebView web = next(partner, NewsWebView.class).findViewById(R.id.NewsWebView);
		assertEquals("http://www.trattoria.example/", shadowOf(web).getLastLoadedUrl());
		// a one-finger drag on the page
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 60, 0));

		// a row the service sends as not visible is left out
		list.performItemClick(null, 1, 1);
		assertEquals(4, next(results, PrivilegesDetailsScreenSearch.class).getListAdapter().getCount());
	}

	/** The service stand-in is shared: the other tests see Trattoria Sample's own picture name. */
	@After
	public void pictureNameBack() {
		// Puts back the picture name searchListsPartnersAndOpensOne changed, whether or not that
		// test passed.
		trattoria().put("ButtonImage", "101.png");
	}

	private static Map<String, String> trattoria() {
		// benefits is ServiceStub's private static list; its first entry is the partner listed
		// first, Trattoria Sample.
		List<Map<String, String>> benefits = ReflectionHelpers.getStaticField(ServiceStub.class, "benefits");
		return benefits.get(0);
	}

	/** On the concierge screen itself: a search after one that found nothing sends only what is shown. */
	@Test
	public void conciergeTabSearchesWhatIsShown() throws Exception {
		logIn(LOGIN, PASSWORD);
		// Built directly rather than through a tab, after logIn has finished the member's sync.
		ConciergeTab concierge = Robolectric.buildActivity(ConciergeTab.class).setup().get();
		View screen = concierge.getWindow().getDecorView();
		choose(screen, "Dining", "Restaurant", "French", "Casual");
		screen.findViewById(R.id.TextViewConciergeSearchBut).performClick();
		waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		// As in the details row, a search with no result hides the lower spinners.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.spinnerCategory2).getVisibility());
		choose(screen, "Dining");
		screen.findViewById(R.id.TextViewConciergeSearchBut).performClick();
		waitFor("the results", () -> shadowOf(concierge).peekNextStartedActivity() != null);
		assertEquals(2, next(concierge, SelectedConcierge.class).getListView().getAdapter().getCount());
	}

	// the privilege's concierge row (action 9) as laid out on screen
	static View row(PrivilegesDetailsScreen screen) {
		// Searches only the laid-out rows. Null means the concierge row is not on screen yet, and
		// waitFor retries.
		ListView l = screen.getListView();
		for (int i = 0; i < l.getChildCount(); i++)
			if (l.getChildAt(i).findViewById(R.id.spinnerCategory1) != null)
				return l.getChildAt(i);
		return null;
	}

	// picks the values in the spinners from the top, each shown once the one above is chosen
	@SuppressWarnings("unchecked")
	static void choose(View row, String... values) {
		for (int i = 0; i < values.length; i++) {
			Spinner s = row.findViewById(SPINNERS[i]);
			assertEquals(View.VISIBLE, s.getVisibility());
			// Selects the item whose text matches. A value missing from the adapter makes the
			// assert below fail.
			s.setSelection(((ArrayAdapter<String>) s.getAdapter()).getPosition(values[i]));
			// A condition that is already true makes waitFor idle the main looper just once. That
			// runs the selection's listener, which shows the next spinner before the loop checks
			// it.
			waitFor("the selection", () -> true);
			assertEquals(values[i], s.getSelectedItem());
		}
	}
}
