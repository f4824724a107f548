/*
 * Drives the favourites list from start to end: it marks two privileges through Storage, opens the
 * list from the More tab, then checks opening, long-press deletion and the add button, all in one
 * session. The test reads the same Storage instance the app uses, so the counts checked after each
 * dialog show whether a choice removed a record.
 */
package com.lanveria.ivip.red;

import static com.lanveria.ivip.red.PrivilegesTest.row;
import static com.lanveria.ivip.red.PrivilegesTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.lanveria.ivip.red.addition.JumpScreenFix;
import com.lanveria.ivip.red.core.Storage;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends AppSession {

	/** More → Favourites lists the marked privileges, opens one, deletes one by long press, adds from the grid. */
	@Test
	public void listOpenDeleteAndAdd() throws Exception {
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		Storage storage = Storage.getInstance(null);
		// IDs 101 and 105 are marked. The asserts below show that 105 is listed first as "Spa
		// Sample" and 101 second as "Trattoria Sample".
		storage.setFavorites(101);
		storage.setFavorites(105);
		NavigationController more = tab(tabs, 3);
		shown(more).findViewById(R.id.LinearLayoutFavourites).performClick();
		FavouriteList favourites = (FavouriteList) shown(more);
		assertEquals(Arrays.asList("Spa Sample", "Trattoria Sample"), titles(favourites));

		ListView list = favourites.getListView();
		// Position 1 is the second row, Trattoria, so the details screen must show that title in
		// its first row.
		list.performItemClick(row(favourites, 1), 1, 1);
		PrivilegesDetailsScreen details = next(favourites, PrivilegesDetailsScreen.class);
		assertEquals("Trattoria Sample", text(row(details, 0), R.id.textView1));
		assertTrue(JumpScreenFix.fromFavouritesList);

		// The first long press is cancelled. It must start no activity and leave storage alone, so
		// both favourites still count 2.
		longPress(list, 0);
		assertNull(shadowOf(favourites).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.vault_delete_cancel).performClick();
		assertEquals(2, storage.getFavoutites().size());
		// The second long press on row 0 is confirmed with Yes. Spa (105) goes, leaving one row,
		// Trattoria, whose stored ID is 101.
		longPress(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.vault_delete_Yes).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Trattoria Sample", text(row(favourites, 0), R.id.TextViewHeader));
		assertEquals(1, storage.getFavoutites().size());
		assertEquals(101, storage.getFavoutites().get(0).getpID());

		// The add button puts the privileges grid in the More controller's place, and its parent
		// is still that same controller.
		favourites.findViewById(R.id.TextViewAddBut).performClick();
		assertTrue(shown(more) instanceof PrivilegesTab);
		assertSame(more, shown(more).getParent());
	}
}
