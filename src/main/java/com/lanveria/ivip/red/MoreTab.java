/*
 * Offers a six-row menu in which each row opens a different screen inside the parent navigation
 * activity. Every click handler clears the background of the other five rows, marks its own row
 * with the active drawable, and builds an explicit Intent. It then asks the parent, cast to
 * NavigationController, to start that Intent as a child activity under a string ID. The rows share
 * no state beyond these view references. This activity must therefore be hosted by a
 * NavigationController, or the cast throws on click.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class MoreTab extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Declared final so the anonymous click listeners below can reach every row to reset its
		// highlight.
		final LinearLayout favourites_item = (LinearLayout)findViewById(R.id.LinearLayoutFavourites);
		final LinearLayout calendar_item = (LinearLayout)findViewById(R.id.LinearLayoutCalendar);		
		final LinearLayout my_account_item = (LinearLayout)findViewById(R.id.LinearLayoutMyAccount);		
		final LinearLayout push_messages_item = (LinearLayout)findViewById(R.id.LinearLayoutPushMessages);		
		final LinearLayout vault_item = (LinearLayout)findViewById(R.id.LinearLayoutVault);
		final LinearLayout ug_item = (LinearLayout)findViewById(R.id.LinearLayoutUserGuide);		
		
		favourites_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		        // A color of 0 is fully transparent ARGB, which removes any earlier highlight.
		        calendar_item.setBackgroundColor(0); 	
		        my_account_item.setBackgroundColor(0);
		        push_messages_item.setBackgroundColor(0);
		        vault_item.setBackgroundColor(0);
		        ug_item.setBackgroundColor(0);
		        favourites_item.setBackgroundResource(R.drawable.more_menu_active_background);
				// Opens FavouriteList under the child ID "Favourites".
				intent.setClass(MoreTab.this, FavouriteList.class);
				((NavigationController)getParent()).startChildActivity("Favourites", intent);

			}
		});
	
				
		// The calendar row starts CalendarTab under the child ID "LocationDetails".
		calendar_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(MoreTab.this, CalendarTab.class);

		        favourites_item.setBackgroundColor(0); 	
		        my_account_item.setBackgroundColor(0);
		        push_messages_item.setBackgroundColor(0);
		        vault_item.setBackgroundColor(0);
		        ug_item.setBackgroundColor(0);
		        calendar_item.setBackgroundResource(R.drawable.more_menu_active_background);
				((NavigationController)getParent()).startChildActivity("LocationDetails", intent);
			}
		});
		
		
		// The user guide row starts UserGuide under the child ID "UserGuide".
		ug_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(MoreTab.this, UserGuide.class);

		        favourites_item.setBackgroundColor(0); 	
		        calendar_item.setBackgroundColor(0);
		        my_account_item.setBackgroundColor(0);
		        push_messages_item.setBackgroundColor(0);
		        vault_item.setBackgroundColor(0);
		        ug_item.setBackgroundResource(R.drawable.more_menu_active_background);
				((NavigationController)getParent()).startChildActivity("UserGuide", intent);
			}
		});
		
		
		// The account row resets the other highlights before building its Intent, then starts
		// myAccountScreen under "myAccountScreen".
		my_account_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        calendar_item.setBackgroundColor(0);
		        favourites_item.setBackgroundColor(0);		        
		        push_messages_item.setBackgroundColor(0);
		        vault_item.setBackgroundColor(0);
		        ug_item.setBackgroundColor(0);
		        my_account_item.setBackgroundResource(R.drawable.more_menu_active_background);
		        
		        Intent intent = new Intent();
				
				intent.setClass(MoreTab.this, myAccountScreen.class);
				
				((NavigationController)getParent()).startChildActivity("myAccountScreen", intent);
			}
		});

		
		// The push messages row opens MessagesTab, which loads and lists the stored messages.
		push_messages_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        favourites_item.setBackgroundColor(0);
		        my_account_item.setBackgroundColor(0);
		        calendar_item.setBackgroundColor(0);
		        vault_item.setBackgroundColor(0);
		        ug_item.setBackgroundColor(0);
		        push_messages_item.setBackgroundResource(R.drawable.more_menu_active_background);
				Intent intent = new Intent();
				intent.setClass(MoreTab.this, MessagesTab.class);
				((NavigationController)getParent()).startChildActivity("MessagesTab", intent);
			}
		});
		
				
		// The vault row starts VaultLogin under the child ID "VaultLogin".
		vault_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        favourites_item.setBackgroundColor(0);
		        my_account_item.setBackgroundColor(0);
		        push_messages_item.setBackgroundColor(0);
		        calendar_item.setBackgroundColor(0);
		        ug_item.setBackgroundColor(0);
		        vault_item.setBackgroundResource(R.drawable.more_menu_active_background);
				Intent intent = new Intent();
				intent.setClass(MoreTab.this, VaultLogin.class);
				((NavigationController)getParent()).startChildActivity("VaultLogin", intent);
			}
		});
	}
}
