/*
 * Hosts three tabs, labelled All, Privileges and Treatment, and each tab runs NavigationController
 * as an embedded activity. Each tab's intent carries a "baseClass" extra naming one of the three
 * list activities, plus the iVipCategoryId this activity received, passed on unchanged. setupTabs
 * adds the tabs in a fixed order, and the child indices 0 to 2 used later for backgrounds, sizes
 * and padding depend on that order. A tab-change listener keeps one tab drawn with the pressed
 * background.
 */
package com.lanveria.ivip.red;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class PrivilegesListTab extends TabActivity {

	private final static  String TAG						 = "iVIP";
	
	
	@Override
	public void onResume() {
		
		
		super.onResume();
	}

	@Override
	public void onBackPressed() {} 
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		
		super.onCreate(savedInstanceState);

		// Must run before setupTabs, because getTabHost looks up the TabHost in this layout under
		// android.R.id.tabhost.
		setContentView(R.layout.privileges_list);
        
		setupTabs();
			
	}


	private void setupTabs()
	{
			final TabHost tabHost = getTabHost();
			Intent intent;
			String lable;
			TabHost.TabSpec tabSpec;
			Integer iVipCategoryId = null;
			
			Resources res = getResources(); // resource object to get Drawables  
			// The launching intent must carry extras, and iVipCategoryId must be stored as an
			// Integer or the cast throws. When the value is absent the id is null, and every tab
			// receives null.
			Bundle extras = getIntent().getExtras(); 
			
			iVipCategoryId = (Integer)extras.get("iVipCategoryId");
			
			// Each label is also the tab tag, and onTabChanged compares tags against these same
			// three strings, so renaming a label needs the same change there.
			lable = "All";
			
			// The baseClass class name is the only extra that differs between the three tab
			// intents; the category id is the same in all of them.
			intent = new Intent()
	        .setClass(this, NavigationController.class)
	        .putExtra("baseClass", "com.lanveria.ivip.red.PrivilegesListTabAll");
			intent.putExtra("iVipCategoryId", iVipCategoryId);
			
			tabSpec = tabHost.newTabSpec(lable)
			.setIndicator(lable, res.getDrawable(R.drawable.empty_image))
	        .setContent(intent);
			tabHost.addTab(tabSpec);
		          
			
			lable = "Privileges";
			intent = new Intent()
	        .setClass(this, NavigationController.class)
	        .putExtra("baseClass", "com.lanveria.ivip.red.PrivilegesListTabPrivileges");
			intent.putExtra("iVipCategoryId", iVipCategoryId);
			
			tabSpec = tabHost.newTabSpec(lable)
			.setIndicator(lable, res.getDrawable(R.drawable.empty_image))
	        .setContent(intent);
			tabHost.addTab(tabSpec);
			
			
			lable = "Treatment";
			intent = new Intent()
	        .setClass(this, NavigationController.class)
	        .putExtra("baseClass", "com.lanveria.ivip.red.PrivilegesListTabTreatment");
			intent.putExtra("iVipCategoryId", iVipCategoryId);
			
			tabSpec = tabHost.newTabSpec(lable)
			.setIndicator(lable, res.getDrawable(R.drawable.empty_image))
	        .setContent(intent);
			tabHost.addTab(tabSpec);
			
			
			 // The listener is registered only further down, so selecting tab 0 here triggers no
			 // background change, and the pressed background is set by hand on the next lines.
			 tabHost.setCurrentTab(0);
			 
			 tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.privileges_tab_pressed);
			 tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.privileges_tab);
			 tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.privileges_tab);
			 
			 tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
			 {

					@Override
					public void onTabChanged(String tabId) {
						
						
						// All three tabs are reset first so the previously selected one loses its
						// pressed look. At most one check below then matches; for example, tabId
						// "Treatment" marks only child 2.
						tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.privileges_tab);
						tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.privileges_tab);
						tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.privileges_tab);
						
						
						
						
						if("All".equals(tabId))
						{
							tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.privileges_tab_pressed);
						}
						
						if("Privileges".equals(tabId))
						{
							tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.privileges_tab_pressed);
						}
						
						if("Treatment".equals(tabId))
						{
							tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.privileges_tab_pressed);
						}
				
					}
				});
			 
			 
			 // A weight of 1.0 on each child splits the tab bar width evenly into thirds. Any
			 // exception here is only logged, and the tab views left unchanged keep their earlier
			 // size and padding.
			 try {
				tabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
				 
				tabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
				 
				tabHost.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
				
				tabHost.getTabWidget().getChildAt(0).setMinimumHeight(20);
				tabHost.getTabWidget().getChildAt(1).setMinimumHeight(20);
				tabHost.getTabWidget().getChildAt(2).setMinimumHeight(20);

				tabHost.getTabWidget().getChildAt(0).setPadding(1, 1, 1, 1);
				tabHost.getTabWidget().getChildAt(1).setPadding(1, 1, 1, 1);
				tabHost.getTabWidget().getChildAt(2).setPadding(1, 1, 1, 1);
				
			 } 
			 catch (Exception e) {
					
				 Log.d(TAG, "tab host");
			 }
			 

			 
			// Restyles the default indicator title in every tab. A tab view without
			// android.R.id.title, or with something other than a TextView under that id, is
			// skipped.
			int tabCount = tabHost.getTabWidget().getTabCount();
			 for (int i = 0; i < tabCount; i++)
			 {
				  View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
				  
					if (tabView != null)
					{
						View tv = tabView.findViewById(android.R.id.title);
						if (tv instanceof TextView)
						{
							((TextView) tv).setGravity(Gravity.CENTER);
							((TextView) tv).setSingleLine(false);
							((TextView) tv).setTextColor(	 Color.WHITE);
				            	                     
							// The existing layout params are changed in place rather than
							// replaced: height fills the tab and width wraps the text.
							tv.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
							tv.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
						}
					}
			 }							
		            
	}

	@Override
	public void onDestroy() {
		
		
		super.onDestroy();
	}

	
	
}
