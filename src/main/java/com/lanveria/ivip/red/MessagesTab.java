/*
 * Shows the stored messages in a list, newest stored item first. onCreate shows a progress bar,
 * sets an adapter over the still-empty list field, and starts a background thread. That thread
 * fetches messages from Storage into the shared `list` field and then signals a Handler. On the
 * main thread, the Handler either saves the fetched list (when online) or replaces it with the
 * database copy (when offline). It then reverses the list and swaps in a new adapter over it.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.ivip.red.core.MsgItem;
import com.lanveria.ivip.red.core.Storage;

import java.util.ArrayList;
import java.util.Collections;

public class MessagesTab extends Activity
{
	protected static final String TAG = "iVIP";
	MyAdapter adapter;
	ArrayList<MsgItem> list = new ArrayList<MsgItem>();
	ListView listMessages;

	Handler messagesLoaded;
	Context contextM;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages);

		// Dialogs from showMsg are shown on the parent activity's context, not on this activity.
		contextM = getParent();

		listMessages = (ListView)findViewById(R.id.ListViewMessages);
		ProgressBar pb=(ProgressBar)findViewById(R.id.ProgressBar01);
		pb.setVisibility(View.VISIBLE);
		
		// load messages in background
		Thread thread = new Thread()
		{
			public void run() 
			{
				Log.d(TAG, "get Messages ");
				// Runs off the main thread and replaces the shared list field, which the Handler
				// reads after the signal below.
				list = Storage.getInstance(getBaseContext()).getMessages();
				Log.d(TAG, "get Messages list size=" + list.size());
				messagesLoaded.sendEmptyMessage(0);
			};
		};

		// Created during onCreate on the main thread, so handleMessage runs there and may touch
		// views.
		messagesLoaded=new Handler()
		{
		public void handleMessage(Message msg) 
			{
			Log.d(TAG, "Update UI");
			ProgressBar pb=(ProgressBar)findViewById(R.id.ProgressBar01);

			// When online the fetched list is persisted; when offline it is discarded and the
			// database copy is used instead.
			if(isOnLine())
			{
				Storage.getInstance(null).writeMessages(list);
			}
			else
			{
				list = Storage.getInstance(null).getMessagesFromDB();
			}

			if(list.size()==0)
			{
				String msgE = "There appears to be a problem communicating with the server. Please ensure you are connected to the Internet and try again.";
				showMsg(msgE, "Internet connection");
				// Execution still continues below, building an adapter over the empty list.
				onBackPressed();
			}

			// Reverses in place, so a stored order of a, b, c is displayed as c, b, a.
			Collections.reverse(list);

			adapter = new MyAdapter(MessagesTab.this, R.layout.msg_list_item, list);

			pb.setVisibility(View.INVISIBLE);
			listMessages.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			};
		};

		// Start loading only once the handler that receives the result exists
		thread.start();

		// Placeholder adapter over the list as it stands now (initially empty); the Handler later
		// sets a new one.
		adapter = new MyAdapter(this, R.layout.msg_list_item, list);
		listMessages.setAdapter(adapter);
	}

	public void onResume()
	{
		super.onResume();
		// Refreshes whichever adapter is current at this point.
		adapter.notifyDataSetChanged();
	}

	private void showMsg(String message, String title)
	{
		Utils.showDialogOk(title, message, contextM);
	}

	private boolean isOnLine()
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    // True only when an active network exists and is connected or connecting.
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	private class MyAdapter extends ArrayAdapter<MsgItem>
	{
		ArrayList<MsgItem> items;
		
		public MyAdapter(Context context, int textViewResourceId, ArrayList<MsgItem> objects)
		{
			super(context, textViewResourceId, objects);
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v=inflater.inflate(R.layout.msg_list_item, null);

			// A list holding a single item whose ID is 0 is rendered as a "No Messages" row, with
			// the text block hidden.
			if((items.size()==1) && (items.get(position).getID()== 0))
			{
				TextView headerText = (TextView)v.findViewById(R.id.News_List_HeaderText);
				headerText.setText("   No Messages ");
								
				LinearLayout Text = (LinearLayout)v.findViewById(R.id.LinearLayoutText);
				Text.setVisibility(LinearLayout.INVISIBLE);
			}
			else
			{
				// Guards against a position beyond the item list, which would otherwise throw on
				// get.
				if(items.size() > position)
				{
					// -->  Message text
					TextView headerText = (TextView)v.findViewById(R.id.News_List_HeaderText);
					headerText.setText(items.get(position).getMessageBody());

					// --> Message date
					TextView Text = (TextView)v.findViewById(R.id.News_List_Text);
					Text.setText(items.get(position).getMessageDate());
				}
			}

			return v;
		}
	}

}
