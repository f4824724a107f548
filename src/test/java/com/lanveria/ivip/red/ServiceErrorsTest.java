/*
 * Checks how the app reports a service that does not answer and how a later login syncs
 * privileges. The first test runs push messages inside MessagesTest.withoutService, then asks the
 * news reader for a feed the blog does not serve; both must show the same NO_SERVER text. The
 * second logs in three times on one Storage, changing tables between logins, and checks that the
 * privileges and the favourite survive each sync.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.lanveria.ivip.red.core.Storage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServiceErrorsTest extends AppSession {

	/**
	 * The exact message both the messages screen and the news reader must show.
	 */
	static final String NO_SERVER = "There appears to be a problem communicating with the server. "
			+ "Please ensure you are connected to the Internet and try again.";

	/**
	 * No answer: push messages, online but with no answer from the service, says so and closes;
	 * the news reader says the same of a feed the blog does not serve.
	 */
	@Test
	public void missingAnswersAreReported() throws Exception {
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		MessagesTest.withoutService(() -> {
			NavigationController more = tab(tabs, 3);
			// Tapping the push messages row pushes MessagesTab onto the More tab's controller,
			// which shown then returns.
			shown(more).findViewById(R.id.LinearLayoutPushMessages).performClick();
			MessagesTab screen = (MessagesTab) shown(more);
			waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(NO_SERVER, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertTrue(screen.isFinishing());
		});
		// Clears the recorded dialogs so the news check below reads its own dialog, not the one
		// from push messages.
		ShadowAlertDialog.reset();

		// A second feed row makes position 1 of the feeds list the old blog, whose URL gets no
		// answer.
		sql("INSERT INTO RSSFeeds (ID, FeedId, FeedName, FeedUrl, DeleteMe, ServerSSID, UserSSID) VALUES (?, ?, ?, ?, ?, ?, ?)",
				2, 2, "Old blog", "http://blog.example/feed/old/", 0, 0, 0);
		NavigationController news = tab(tabs, 2);
		((NewsFeedsTab) shown(news)).getListView().performItemClick(null, 1, 1);
		NewsFeedsReadTab read = (NewsFeedsReadTab) shown(news);
		// The progress bar turning INVISIBLE marks the end of the load, after which the error
		// dialog and the empty list are checked.
		waitFor("the feed", () -> read.findViewById(R.id.progressBar2).getVisibility() == View.INVISIBLE);
		assertEquals(NO_SERVER, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((ListView) read.findViewById(R.id.listViewNewsRead)).getAdapter().getCount());
	}

	/**
	 * A later login syncs again, asking GetBenefits only for what is newer than the stored SSID:
	 * with nothing newer the stored privileges keep their rows (a favourite mark too); after an
	 * older sync (SSID 3) the newer privileges come back and the older ones stay as they were.
	 */
	@Test
	public void syncFetchesOnlyWhatIsNewerThanTheStoredSsid() throws Exception {
		logIn(LOGIN, PASSWORD);
		Storage storage = Storage.getInstance(null);
		// Favourite 101 is set before the second login so the sync can be seen to keep it.
		storage.setFavorites(101);
		assertEquals(4, storage.getPrivileges(0).size());

		logIn(LOGIN, PASSWORD);
		assertEquals(4, storage.getPrivileges(0).size());
		assertEquals(101, (int) storage.getFavoutites().get(0).getpID());

		// Deleting 104 and 105 and setting PurchasedSSID back to 3 makes those privileges newer
		// than the stored SSID, so the third login fetches them again and the count is back to 4
		// while the favourite stays.
		sql("DELETE FROM NewPartners WHERE ID IN (?, ?)", 104, 105);
		sql("UPDATE SSIDs SET SSID=? WHERE SSIDName=?", 3, "PurchasedSSID");
		logIn(LOGIN, PASSWORD);
		assertEquals(4, storage.getPrivileges(0).size());
		assertEquals(1, storage.getFavoutites().size());
		assertEquals(101, (int) storage.getFavoutites().get(0).getpID());
	}

}
