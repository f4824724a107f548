/*
 * Lists the stored RSS feeds by name and, when one is tapped, pushes NewsFeedsReadTab onto the
 * hosting NavigationController with that feed's address.
 */
package com.lanveria.ivip.red;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.RSSFeed;
import com.lanveria.ivip.red.core.Storage;

import java.util.ArrayList;

public class NewsFeedsTab extends ListActivity {

	ArrayList<RSSFeed> list;
	MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_feeds);
		
        // The list is read once, when the screen is created, and onResume does not reload it.
        list = Storage.getInstance(this.getBaseContext()).getRSSFeeds();
        adapter = new MyAdapter(this.getBaseContext(), 0, list);
        setListAdapter(adapter);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent it = new Intent();
		it.setClass(this, NewsFeedsReadTab.class);
		// Always started under the id NewsFeedsReadTab, and the cast below requires this activity
		// to run inside a NavigationController.
		it.putExtra("RSSurl", list.get(position).getFeedUrl());
		((NavigationController) getParent()).startChildActivity("NewsFeedsReadTab", it);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class MyAdapter extends ArrayAdapter<RSSFeed>{

		ArrayList<RSSFeed> items;

		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<RSSFeed> objects) {

			// Resource id 0 is passed because getView inflates its own layout and never uses it.
			super(context, textViewResourceId, objects);
			items = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each row is inflated anew and shows only the feed name.
			View v = vi.inflate(R.layout.news_feeds_item, null);

			TextView tvTitle = (TextView) v
					.findViewById(R.id.textViewNewsFeedTitle);
			tvTitle.setText(items.get(position).getFeedName());

			return v;

		}

	}

}
