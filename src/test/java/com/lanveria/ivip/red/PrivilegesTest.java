/*
 * Exercises the Privileges tab: the category grid, a category's three lists, a privilege's detail
 * rows and menu, and the static arrays PrivilegesLocationsFeature fills for the map. Every test
 * logs in or builds a screen, then reads rows through row, which asks the adapter for a fresh
 * view, and moves between screens by clicking and taking the next started activity. Several tests
 * add rows with sql before opening a screen, so the screen is built from the changed tables.
 * Expected titles and counts follow from the six categories and the Dining privileges the session
 * starts with.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipPrivilegesDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import device.Launcher;

public class PrivilegesTest extends AppSession {
	/**
	 * Passes no convertView, so every call inflates a new row detached from the screen; texts and
	 * pictures are read from that copy.
	 */
	static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * True only for a BitmapDrawable that holds a bitmap; a null drawable or any other drawable
	 * type counts as no picture.
	 */
	static boolean hasPicture(View v, int id) {
		Drawable picture = ((ImageView) v.findViewById(id)).getDrawable();
		return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null;
	}

	/** The titles a privileges list shows. */
	static List<String> titles(ListActivity screen) {
		List<String> titles = new ArrayList<String>();
		// Walks every adapter position in order, so the result follows the order the list shows.
		for (int i = 0; i < screen.getListView().getAdapter().getCount(); i++)
			titles.add(text(row(screen, i), R.id.TextViewHeader));
		return titles;
	}

	/** The privileges grid, as the Privileges tab shows it. */
	static PrivilegesTab grid(TabbedScreen tabs) throws Exception {
		return (PrivilegesTab) shown(tab(tabs, 1));
	}

	/** Taps the category in row r, slot item of the grid. */
	static PrivilegesListTab open(PrivilegesTab grid, int r, int item) {
		// The category is picked by row index and by the slot's layout id, since one grid row
		// holds three categories.
		row(grid, r).findViewById(item).performClick();
		return next(grid, PrivilegesListTab.class);
	}

	/** Taps the privilege at position in the category's All list. */
	static PrivilegesDetailsScreen details(PrivilegesListTab lists, int position) throws Exception {
		// Index 0 is the All tab, so position counts within that list; the row view is passed as
		// the clicked view, as a tap on a device would do.
		ListActivity all = list(lists, 0);
		all.getListView().performItemClick(row(all, position), position, position);
		return next(all, PrivilegesDetailsScreen.class);
	}

	/** Builds the details screen's menu and picks the item titled so. */
	static void menu(PrivilegesDetailsScreen details, String title) {
		// Fills a RoboMenu through the screen's own onCreateOptionsMenu and hands every item with
		// a matching title to onOptionsItemSelected; an unknown title selects nothing and raises
		// no error.
		RoboMenu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title))
				details.onOptionsItemSelected(menu.getItem(i));
	}

	static String dialogMessage() {
		// Reads the most recently created alert dialog, so a menu pick or tap that shows a dialog
		// must come first.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The list screen on tab i of the category's lists. */
	static ListActivity list(PrivilegesListTab lists, int i) throws Exception {
		// The tab is selected before the lookup so the NavigationController fetched is the one
		// hosting tab i.
		lists.getTabHost().setCurrentTab(i);
		NavigationController nc = (NavigationController) Launcher.currentTab(lists);
		return (ListActivity) shown(nc);
	}

	/** The grid shows the categories three to a row with their pictures; Dining opens its three lists. */
	@Test
	public void browseCategoriesAndTheirLists() throws Exception {
		PrivilegesTab grid = grid(logIn(LOGIN, PASSWORD));
		// Six categories at three per row give two grid rows.
		assertEquals(2, grid.getListView().getAdapter().getCount());
		View first = row(grid, 0);
		View second = row(grid, 1);
		assertEquals(Arrays.asList("Dining", "Travel", "Shopping", "Health & Beauty", "Concierge", "Entertainment"),
				Arrays.asList(text(first, R.id.textViewROW1), text(first, R.id.TextViewROW02),
						text(first, R.id.TextViewROW03), text(second, R.id.textViewROW1),
						text(second, R.id.TextViewROW02), text(second, R.id.TextViewROW03)));
		assertTrue(hasPicture(first, R.id.ImageViewRow) && hasPicture(first, R.id.ImageViewRow2)
				&& hasPicture(second, R.id.imageViewRow3));

		// Putting privilege 105 into category 1 before Dining opens adds Spa Sample to Dining's
		// All list and to its third list.
		sql("INSERT INTO BenefitCategories (BenefitID, CategoryID) VALUES (?, ?)", 105, 1);
		PrivilegesListTab lists = open(grid, 0, R.id.LinearLayoutItem1);
		assertEquals(Arrays.asList("Bistro Sample", "Spa Sample", "Trattoria Sample"), titles(list(lists, 0)));
		assertEquals(Arrays.asList("Bistro Sample", "Trattoria Sample"), titles(list(lists, 1)));
		assertEquals(Arrays.asList("Spa Sample"), titles(list(lists, 2)));
	}

	/** A privilege's header and rows by action code, its menu, and where its rows lead. */
	@Test
	public void privilegeDetailsAndMenu() throws Exception {
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		Storage storage = Storage.getInstance(null);
		// Waits until Storage holds the privilege's button image and its photo detail, so the
		// details screen opened next is built from synced data.
		waitFor("the privilege's pictures", () -> storage.getPrivileges(1).get(1).getpButtonImage().equals("d101.png")
				&& storage.getPrivilegeDetails(101).get(6).getActionDetail().equals("Partner101Image1016.png"));
		// Position 1 of Dining's All list is Trattoria Sample, privilege 101.
		PrivilegesDetailsScreen details = details(open(grid(tabs), 0, R.id.LinearLayoutItem1), 1);
		View header = row(details, 0);
		assertEquals("Trattoria Sample", text(header, R.id.textView1));
		assertTrue(hasPicture(header, R.id.ImageViewAvatar));
		// Seven rows: the header and six detail rows; rows 2 to 5 each lead somewhere when their
		// text is tapped.
		assertEquals(7, details.getListView().getAdapter().getCount());
		assertEquals("A free glass of prosecco with every main course.", text(row(details, 1), R.id.textViewText));
		row(details, 2).findViewById(R.id.textViewText).performClick();
		assertEquals("tel:02079460101", shadowOf(details).getNextStartedActivity().getDataString());
		row(details, 3).findViewById(R.id.textViewText).performClick();
		assertEquals("bookings@trattoria.example", text(next(details, SendEmail.class).getWindow().getDecorView(), R.id.send_email_to));
		row(details, 4).findViewById(R.id.textViewText).performClick();
		assertEquals("http://www.trattoria.example/", shadowOf(details).getNextStartedActivity().getDataString());
		row(details, 5).findViewById(R.id.textViewText).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(TabBingMap.class.getName(), map.getComponent().getClassName());
		// The map intent carries latitude, longitude and pin name as string extras.
		assertEquals(Arrays.asList("51.5128", "-0.1318", "Trattoria Sample"), Arrays.asList(map.getStringExtra("lat"),
				map.getStringExtra("lng"), map.getStringExtra("pin_name")));
		View photo = row(details, 6);
		assertEquals("Photos", text(photo, R.id.textViewTitle));
		assertTrue(hasPicture(photo, R.id.imageViewImage));

		// Purchase and Contact both show the upgrade message; the first dialog is dismissed so the
		// next latest dialog is the one Contact opens, which stays showing.
		String upgrade = "Please upgrade your VIP membership to Blue or Black and access this privilege.";
		menu(details, "Purchase");
		assertEquals(upgrade, dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		menu(details, "Contact");
		assertEquals(upgrade, dialogMessage());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		menu(details, "Add to favorites");
		assertEquals("Trattoria Sample has been added to your favourites", dialogMessage());
		// Adding to favourites stores exactly one entry, privilege 101.
		assertEquals(101, storage.getFavoutites().get(0).getpID());
		assertEquals(1, storage.getFavoutites().size());
	}

	/** Rows 6 (styled HTML), 7 (plain), 9 (concierge search), a hidden row left out. */
	@Test
	public void detailRowsByActionCode() throws Exception {
		PrivilegesTab grid = grid(logIn(LOGIN, PASSWORD));
		// Position 0 of Dining's All list is Bistro Sample, whose header and three rows make four,
		// one hidden row being left out.
		PrivilegesDetailsScreen bistro = details(open(grid, 0, R.id.LinearLayoutItem1), 0);
		assertEquals(4, bistro.getListView().getAdapter().getCount());
		CharSequence styled = ((TextView) row(bistro, 1).findViewById(R.id.textViewText)).getText();
		assertEquals("Two courses for one from Monday to Thursday.", styled.toString());
		// Row 1's HTML gives exactly one StyleSpan, while row 2's text is not Spanned at all and
		// is trimmed before comparing.
		assertEquals(1, ((Spanned) styled).getSpans(0, styled.length(), StyleSpan.class).length);
		CharSequence plain = ((TextView) row(bistro, 2).findViewById(R.id.textViewText)).getText();
		assertFalse(plain instanceof Spanned);
		assertEquals("Show your membership card when you book.", plain.toString().trim());

		// Grid row 1, slot 2 is Concierge, the fifth of the six categories.
		PrivilegesDetailsScreen concierge = details(open(grid, 1, R.id.LinearLayoutItem2), 0);
		assertEquals("VIP Concierge", text(row(concierge, 0), R.id.textView1));
		assertNotNull(row(concierge, 2).findViewById(R.id.spinnerCategory1));
	}

	/** Rows of three; a short last row keeps its empty slots' space; each slot opens its own category. */
	@Test
	public void gridRowsOfThreeWithShortLastRow() throws Exception {
		// A seventh category makes three grid rows, seven at three per row rounding up, with Golf
		// alone in the last.
		sql("INSERT INTO Categorys (ID, CategoryName, CategoryImage, CategoryOrder) VALUES (?, ?, ?, ?)", 7, "Golf",
				"cat_golf.png", 7);
		// Built directly rather than through login, so the grid reads only what the tables already
		// hold.
		PrivilegesTab grid = Robolectric.buildActivity(PrivilegesTab.class).setup().get();
		assertEquals(3, grid.getListView().getAdapter().getCount());
		View first = row(grid, 0);
		View last = row(grid, 2);
		assertEquals("Golf", text(last, R.id.textViewROW1));
		assertFalse("a missing picture leaves the slot without one", hasPicture(last, R.id.ImageViewRow));
		// The unused slots are INVISIBLE rather than GONE, so Golf keeps the width of one slot in
		// three.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.LinearLayoutItem2).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.LinearLayoutItem3).getVisibility());

		first.findViewById(R.id.LinearLayoutItem2).performClick();
		// The default -1 makes a missing extra fail the assertion; slot 2 of row 0 opens category
		// 2 and slot 1 of row 2 opens category 7.
		assertEquals(2, shadowOf(grid).getNextStartedActivity().getIntExtra("iVipCategoryId", -1));
		last.findViewById(R.id.LinearLayoutItem1).performClick();
		assertEquals(7, shadowOf(grid).getNextStartedActivity().getIntExtra("iVipCategoryId", -1));
	}

	/** The map's data: "lat,lng" of each privilege's last visible location row, skipping what is no location. */
	@Test
	public void locationsParsedForTheMap() throws Exception {
		// Columns follow the INSERT below; every row has action 4. Partner 201's third part is
		// ignored, 203 to 205 hold no usable pair, partner 206 has two rows where the one with
		// ActionOrder 2 wins, and 207's row has Visible 0.
		Object[][] details = { { 1, 4, "51.5,-0.12,Shop", 1, 0, 201, 1 }, { 2, 4, "1.0,2.0", 1, 0, 202, 1 },
				{ 3, 4, "http://maps.example/?q=1,2", 1, 0, 203, 1 }, { 4, 4, "map.png,1", 1, 0, 204, 1 },
				{ 5, 4, "no comma", 1, 0, 205, 1 }, { 6, 4, "1.0,1.0", 1, 0, 206, 1 }, { 7, 4, "2.0,2.0", 2, 0, 206, 1 },
				{ 8, 4, "3.0,3.0", 1, 0, 207, 0 } };
		for (Object[] detail : details)
			sql("INSERT INTO NewPartnerDetails (ID, Action, ActionDetail, ActionOrder, AfterPurchase, PartnerID, Visible) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?)", detail);
		String[] names = { "First", "MICHAEL'S", "Link", "Picture", "Words", "Two rows", "Hidden" };
		ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();
		for (int i = 0; i < names.length; i++)
			list.add(new iVipPrivilegesDetails(201 + i, names[i], "", "", 0, "", "", false, false, true, false, true));

		// The constructor leaves its results in static fields, which the assertions read directly.
		new PrivilegesLocationsFeature(list, Robolectric.buildActivity(Activity.class).get());
		// Index i belongs to privilege 201 + i; only 201 and 206 give coordinates, and every other
		// entry, MICHAEL'S included, stays null.
		assertArrayEquals(new String[] { "51.5", null, null, null, null, "2.0", null }, PrivilegesLocationsFeature.lat);
		assertArrayEquals(new String[] { "-0.12", null, null, null, null, "2.0", null }, PrivilegesLocationsFeature.lon);
		assertArrayEquals(names, PrivilegesLocationsFeature.name);
		// The first privilege's name and coordinates are also copied into single static fields
		// next to flag.
		assertEquals(Arrays.asList(1729, "First", "51.5", "-0.12"), Arrays.asList(PrivilegesLocationsFeature.flag,
				PrivilegesLocationsFeature.Name, PrivilegesLocationsFeature.latitude, PrivilegesLocationsFeature.longitude));
	}
}
