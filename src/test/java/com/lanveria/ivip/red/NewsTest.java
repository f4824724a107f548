/*
 * Drives the News tab under Robolectric: after login it opens tab 2, checks the single stored
 * feed, opens it, waits for the blog's three items and taps one to check the browser intent. The
 * same NavigationController is read through shown after each tap, so every step sees the screen
 * the previous tap pushed. A pause and resume of the tab's activity group at the end checks that a
 * feed already loaded does not show its progress bar again.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class NewsTest extends AppSession {

	/** The News tab lists the stored feeds; one opens with the blog's items; an item opens its page. */
	@Test
	public void feedListsItsItemsAndOpensOne() throws Exception {
		NavigationController news = tab(logIn(LOGIN, PASSWORD), 2);
		NewsFeedsTab feeds = (NewsFeedsTab) shown(news);
		ListView list = feeds.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("News blog", text(list, 0, R.id.textViewNewsFeedTitle));

		list.performItemClick(null, 0, 0);
		NewsFeedsReadTab read = (NewsFeedsReadTab) shown(news);
		ListView items = read.findViewById(R.id.listViewNewsRead);
		// The items arrive after the screen is shown, so the count is polled until it reaches 3
		// rather than read once straight after the click.
		waitFor("the feed", () -> items.getAdapter().getCount() == 3);
		assertEquals("Summer dining guide", text(items, 0, R.id.News_List_HeaderText));
		assertEquals("Our pick of boutique hotels.", text(items, 1, R.id.News_List_Text));

		items.performItemClick(null, 1, 0);
		Intent page = shadowOf(read).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://blog.example/2024/05/city-hotels/", page.getDataString());
		// back from the browser the loaded feed shows no progress
		news.getLocalActivityManager().dispatchPause(false);
		news.getLocalActivityManager().dispatchResume();
		assertEquals(View.INVISIBLE, read.findViewById(R.id.progressBar2).getVisibility());
	}
}
