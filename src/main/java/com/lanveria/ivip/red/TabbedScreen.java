/*
 * Builds the four tabs from parallel arrays, one NavigationController per tab with the tab's
 * screen class name as "baseClass" and the login's "userID" passed through. The current tab is
 * written to Storage.tabID at start and on every change, and setTabIcons redraws all four icons
 * each time. Storage.getNews starts last and reports through the static textToBitmap handler,
 * which redraws the icons so the News badge shows the unread count.
 */
package com.lanveria.ivip.red;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.drawable_helper.DrawableHelper;

/**
 * The four tabs opened after login: My VIP, Privileges, News and More, each a NavigationController
 * hosting its tab screen. The current tab shows its active icon and is kept in Storage.tabID; the
 * News icon carries the count of unread news (Storage.deltaNews).
 */
public class TabbedScreen extends TabActivity {

	/** Storage.getNews sends a message here once it has counted the unread news. */
	public static Handler textToBitmap = null;

	/**
	 * Index into the parallel arrays; NewsFeedsTab is third in BASE_CLASSES, so it is 2.
	 */
	private static final int NEWS_TAB = 2;
	/**
	 * BASE_CLASSES, LABELS, ICONS and ICONS_ACTIVE are read by the same index and must keep the
	 * same length and order.
	 */
	private static final String[] BASE_CLASSES = { "com.lanveria.ivip.red.MyVipTab",
			"com.lanveria.ivip.red.PrivilegesTab", "com.lanveria.ivip.red.NewsFeedsTab",
			"com.lanveria.ivip.red.MoreTab" };
	private static final int[] LABELS = { R.string.tab_my_ivip, R.string.tab_privileges,
			R.string.tab_news, R.string.tab_more };
	private static final int[] ICONS = { R.drawable.tab_my_ivip, R.drawable.tab_privileges,
			R.drawable.tab_news, R.drawable.tab_more };
	private static final int[] ICONS_ACTIVE = { R.drawable.tab_my_ivip_active,
			R.drawable.tab_privileges_active, R.drawable.tab_news_active, R.drawable.tab_more_active };

	/** Each tab's label with its icon above it. */
	private TextView[] indicators = new TextView[BASE_CLASSES.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		final TabHost tabHost = getTabHost();
		for (int i = 0; i < BASE_CLASSES.length; i++) {
			Intent intent = new Intent().setClass(this, NavigationController.class)
					.putExtra("baseClass", BASE_CLASSES[i])
					.putExtra("userID", getIntent().getStringExtra("userID"));
			indicators[i] = new TextView(this);
			indicators[i].setText(LABELS[i]);
			indicators[i].setGravity(Gravity.CENTER);
			// The tab tag is the label text, which onTabChanged receives but does not use.
			tabHost.addTab(tabHost.newTabSpec(getString(LABELS[i])).setIndicator(indicators[i])
					.setContent(intent));
		}
		Storage.getInstance(getBaseContext()).tabID = tabHost.getCurrentTab();
		// Runs after the loop because it needs every indicator made.
		setTabIcons();

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				Storage.getInstance(getBaseContext()).tabID = tabHost.getCurrentTab();
				setTabIcons();
			}
		});

		// Made in onCreate on the main thread, so its messages run setTabIcons on that thread; it
		// is set before getNews starts so the count has a receiver.
		textToBitmap = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setTabIcons();
			}
		};
		Storage.getInstance(getBaseContext()).showNewsNotification = true;
		Storage.getInstance(getBaseContext()).getNews();
	}

	/**
	 * Gives the current tab its active icon and the others their plain one, and draws the unread
	 * news count on the News icon while it is above 0.
	 */
	private void setTabIcons() {
		TabHost tabHost = getTabHost();
		for (int i = 0; i < ICONS.length; i++) {
			Drawable icon = getResources().getDrawable(
					i == tabHost.getCurrentTab() ? ICONS_ACTIVE[i] : ICONS[i]);
			// e.g. deltaNews 3 draws "3" on the News icon; 0 or less leaves it plain.
			if (i == NEWS_TAB && Storage.deltaNews > 0)
				icon = new DrawableHelper(this, icon, "" + Storage.deltaNews).getDrawable();
			indicators[i].setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		}
	}
}
