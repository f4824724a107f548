/*
 * Shows the articles of one RSS feed, whose address arrives in the RSSurl extra. A background
 * thread fetches the items through NewsDataStorage and signals rssLoaded, which on the UI thread
 * builds a fresh adapter over the loaded list, hides the progress bar and shows a connection
 * dialog when nothing came back. Tapping an article opens its link in a browser.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Item;
import com.lanveria.ivip.red.newsdata.NewsDataStorage;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NewsFeedsReadTab extends Activity {

	ListView listNews;
	/**
	 * Starts empty and is replaced, not filled, by the loader thread; the click listener and the
	 * handler read whichever list the field holds at that moment.
	 */
	ArrayList<Item> list = new ArrayList<Item>();
	MyAdapter adapter;
	/**
	 * This screen's own, so a loader thread posts only to the screen that started it.
	 */
	Handler rssLoaded;
	Thread load_RSS;
	protected static final String TAG = "iVIP";
	Context contextM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_feeds_read);

		// The hosting NavigationController; dialogs from this child screen are shown through it.
		contextM = this.getParent();

		final String RSSurl = this.getIntent().getExtras().getString("RSSurl");

		load_RSS = new Thread() {
			@Override
			public void run() {
				Log.d(TAG, "get RSS " + RSSurl);
				list = NewsDataStorage.getInstance(getBaseContext()).getRSS(RSSurl);
				Log.d(TAG, "get RSS list size=" + list.size());
				rssLoaded.sendEmptyMessage(0);
			}
		};

		rssLoaded = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "Update UI");
				// A new adapter is needed because the thread assigned a new list object, while the
				// first adapter still wraps the empty starting list.
				adapter = new MyAdapter(NewsFeedsReadTab.this, R.layout.news_list_item, list);
				ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar2);
				
				// An empty result is taken as a connection failure, and a dialog tells the member
				// so.
				if (list.size() == 0) {
					String msgE = "There appears to be a problem communicating with the server. "
							+ "Please ensure you are connected to the Internet and try again.";					
					showMsg(msgE, "Internet connection");
					onBackPressed();
				}
				pb.setVisibility(View.INVISIBLE);
				listNews.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		};

		// Start loading only once the handler that receives the result exists
		load_RSS.start();

		listNews = (ListView) findViewById(R.id.listViewNewsRead);
		adapter = new MyAdapter(this, R.layout.news_list_item, list);
		listNews.setAdapter(adapter);

		// ---listview click listener---
		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				String url = list.get(position).getURL().toString();
				if (url.length() > 4) {
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}			
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();

		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar2);
		// Shown again only while the feed is still loading; the load handler hides it.
		if (load_RSS.isAlive())
			pb.setVisibility(View.VISIBLE);

		adapter.notifyDataSetChanged();
	}

	private class MyAdapter extends ArrayAdapter<Item> {

		ArrayList<Item> items;

		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<Item> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for every position instead of reusing convertView.
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.news_list_item, null);

			// For a position past the wrapped list, the blank row is returned.
			if (items.size() > position) {
				TextView headerText = (TextView) v
						.findViewById(R.id.News_List_HeaderText);
				headerText.setText(items.get(position).getNewsHeader());
				
				TextView dateText = (TextView) v
						.findViewById(R.id.News_List_DateText);
				// Dates show the full English month name, a two-digit day and a four-digit year.
				Format formatter = new SimpleDateFormat("MMMM dd yyyy", Locale.US);
				String day = formatter.format(items.get(position).getNewsDate());
				dateText.setText(day);
				
				TextView text = (TextView) v
						.findViewById(R.id.News_List_Text);
				// fromHtml followed by toString drops the markup and keeps only the text.
				text.setText(Html.fromHtml(items.get(position).getNewsText()).toString());
			}
			return v;
		}
	}
	
	private void showMsg(String str, String title) {
		Utils.showDialogOk(title, str, contextM);
	}

	/**
	 * With an empty body, this screen does not close itself on back, and the call from the load
	 * handler returns at once.
	 */
	@Override
	public void onBackPressed() {

	}
	
}
