/*
 * Shows a month as a grid of 42 day buttons, together with the events of the selected day, backed
 * by static state in EventListsStorage. onCreate first applies the outcome of the AddEvent screen:
 * it inserts, deletes or reinserts EVENT according to addFlag, modifyFlag and removeFlag, clears
 * those flags, and reloads LIST from Storage. loadCalendar walks EventListsStorage.calendar across
 * the 42 cells, stores an EventList for each cell index and marks the selected cell, then restores
 * the selected date. Tapping a cell, Today or an arrow moves that calendar and redraws. Tapping a
 * listed event, or Add, opens AddEvent inside NavigationController, and the next notification is
 * scheduled from the reloaded LIST.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.calendar.CalendarNotification;
import com.lanveria.ivip.red.calendar.EventList;
import com.lanveria.ivip.red.calendar.EventListsStorage;
import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarTab extends Activity {
	/**
	 * Indexed by Calendar.MONTH, which counts from 0 for January.
	 */
	private final String[] MONTHS = {"JAN","FEB","MARCH","APRIL","MAY","JUNE","JULY","AUG","SEP","OCT","NOV",
			"DEC"};
	/**
	 * Six rows of seven days. A 31-day month plus up to seven leading days from the previous month
	 * needs at most 38 cells.
	 */
	private final int LENGTH = 42;
	private Context context;
	private int year,month,day;
	private Button[] buttons = null;
	private ListView listEvents = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		context = this;
		// A new event from AddEvent is saved unless its Done button set removeFlag.
		if(EventListsStorage.addFlag && !EventListsStorage.removeFlag) 
			Storage.getInstance(getApplicationContext()).insertCalendarEvent(EventListsStorage.EVENT);
		
		// An edited event is deleted, its notification unset, and inserted again (setNextNotification
		// below sets its new alert). With removeFlag it stays deleted.
		if(EventListsStorage.modifyFlag) { 
			Storage.getInstance(getApplicationContext()).deleteCalendarEvent(EventListsStorage.EVENT);
			CalendarNotification.unset(EventListsStorage.EVENT,context);
			if(!EventListsStorage.removeFlag){ 
				Storage.getInstance(getApplicationContext()).insertCalendarEvent(EventListsStorage.EVENT);
			} else {
				Storage.getInstance(getApplicationContext()).deleteCalendarEvent(EventListsStorage.EVENT);
			}
		}
		// Flags are cleared so that a later create of this screen does not apply the same change
		// twice.
		EventListsStorage.addFlag = false;
		EventListsStorage.modifyFlag = false;
		EventListsStorage.removeFlag = false;
		// Reloaded after the saves above so that the grid and the list include them.
		EventListsStorage.LIST = Storage.getInstance(getApplicationContext()).getCalendar();
		loadButtons();

		listEvents = (ListView)findViewById(R.id.Calendar_ListView);
		loadCalendar();
		listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// The index is a position in the selected day's list; AddEvent reads it together
				// with chooseButtonID.
				EventListsStorage.modifyFlag = true;
				Intent intent = new Intent();
				intent.setClass(CalendarTab.this, AddEvent.class);
				intent.putExtra("eventID", index);
				((NavigationController)getParent()).startChildActivity("buttonID", intent);
			}
		});
		Button addEvent = (Button) findViewById(R.id.Calendar_Button_Add);
		addEvent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventListsStorage.addFlag = true;
					Intent intent = new Intent();
					intent.setClass(CalendarTab.this, AddEvent.class);
					// The 0 is not used in add mode.
					intent.putExtra("eventID", 0);
					((NavigationController)getParent()).startChildActivity("buttonID", intent);
				}});
		Button today = (Button) findViewById(R.id.Calendar_Button_Today);
		today.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves the selection to today; loadCalendar then marks the matching cell.
					EventListsStorage.calendar.setTime(new Date());
					loadCalendar();
				}});
		for(int i = 0; i < LENGTH; i++)
			buttons[i].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the cell index set in loadButtons. The EventList stored for that cell
				// by the last loadCalendar supplies its date, so tapping a grey cell moves to the
				// neighbouring month.
				EventList item = EventListsStorage.getInstance().getItem((Integer)v.getTag());
				EventListsStorage.calendar.setTime(item.date);
				loadCalendar();
			}});
		FrameLayout left_button = (FrameLayout)findViewById(R.id.CalendarImageButtonLeft);
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back from January lands in December of the previous year; add keeps a day
				// past the new month's end on its last day.
				EventListsStorage.calendar.add(Calendar.MONTH, -1);
				loadCalendar();
			}});
		FrameLayout right_button = (FrameLayout)findViewById(R.id.CalendarImageButtonRight);
		right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving forward from December lands in January of the next year.
				EventListsStorage.calendar.add(Calendar.MONTH, 1);
				loadCalendar();
			}});
		
		// Runs after LIST is reloaded, so any saved or deleted event is taken into account.
		CalendarNotification.setNextNotification(EventListsStorage.LIST,context);
		
	}
	/**
	 * Cell i is the view CalendarNumber(i+1). Each button's tag is its index, which the cell click
	 * handler uses to find that cell's EventList.
	 */
	private void loadButtons(){
		buttons = new Button[LENGTH];
		buttons[0] = (Button)findViewById(R.id.CalendarNumber1);
		buttons[1] = (Button)findViewById(R.id.CalendarNumber2);
		buttons[2] = (Button)findViewById(R.id.CalendarNumber3);
		buttons[3] = (Button)findViewById(R.id.CalendarNumber4);
		buttons[4] = (Button)findViewById(R.id.CalendarNumber5);
		buttons[5] = (Button)findViewById(R.id.CalendarNumber6);
		buttons[6] = (Button)findViewById(R.id.CalendarNumber7);
		buttons[7] = (Button)findViewById(R.id.CalendarNumber8);
		buttons[8] = (Button)findViewById(R.id.CalendarNumber9);
		buttons[9] = (Button)findViewById(R.id.CalendarNumber10);
		buttons[10] = (Button)findViewById(R.id.CalendarNumber11);
		buttons[11] = (Button)findViewById(R.id.CalendarNumber12);
		buttons[12] = (Button)findViewById(R.id.CalendarNumber13);
		buttons[13] = (Button)findViewById(R.id.CalendarNumber14);
		buttons[14] = (Button)findViewById(R.id.CalendarNumber15);
		buttons[15] = (Button)findViewById(R.id.CalendarNumber16);
		buttons[16] = (Button)findViewById(R.id.CalendarNumber17);
		buttons[17] = (Button)findViewById(R.id.CalendarNumber18);
		buttons[18] = (Button)findViewById(R.id.CalendarNumber19);
		buttons[19] = (Button)findViewById(R.id.CalendarNumber20);
		buttons[20] = (Button)findViewById(R.id.CalendarNumber21);
		buttons[21] = (Button)findViewById(R.id.CalendarNumber22);
		buttons[22] = (Button)findViewById(R.id.CalendarNumber23);
		buttons[23] = (Button)findViewById(R.id.CalendarNumber24);
		buttons[24] = (Button)findViewById(R.id.CalendarNumber25);
		buttons[25] = (Button)findViewById(R.id.CalendarNumber26);
		buttons[26] = (Button)findViewById(R.id.CalendarNumber27);
		buttons[27] = (Button)findViewById(R.id.CalendarNumber28);
		buttons[28] = (Button)findViewById(R.id.CalendarNumber29);
		buttons[29] = (Button)findViewById(R.id.CalendarNumber30);
		buttons[30] = (Button)findViewById(R.id.CalendarNumber31);
		buttons[31] = (Button)findViewById(R.id.CalendarNumber32);
		buttons[32] = (Button)findViewById(R.id.CalendarNumber33);
		buttons[33] = (Button)findViewById(R.id.CalendarNumber34);
		buttons[34] = (Button)findViewById(R.id.CalendarNumber35);
		buttons[35] = (Button)findViewById(R.id.CalendarNumber36);
		buttons[36] = (Button)findViewById(R.id.CalendarNumber37);
		buttons[37] = (Button)findViewById(R.id.CalendarNumber38);
		buttons[38] = (Button)findViewById(R.id.CalendarNumber39);
		buttons[39] = (Button)findViewById(R.id.CalendarNumber40);
		buttons[40] = (Button)findViewById(R.id.CalendarNumber41);
		buttons[41] = (Button)findViewById(R.id.CalendarNumber42);
		for(int i = 0; i<LENGTH; i++){
			buttons[i].setTag(i);}
	}
	
	private void loadCalendar()
	{	
		// Created on first use, starting at today.
		if (EventListsStorage.calendar == null){
			EventListsStorage.calendar = Calendar.getInstance();
			EventListsStorage.calendar.setTime(new Date());
		}
		// The selected date is remembered because the walk below moves the calendar; it is
		// restored afterwards.
		year = EventListsStorage.calendar.get(Calendar.YEAR);
		month = EventListsStorage.calendar.get(Calendar.MONTH);
		day = EventListsStorage.calendar.get(Calendar.DAY_OF_MONTH);
		
		boolean b = true;
	    
		// Step back to the last Sunday before the shown month starts
		while(b){
			// Example: if the month starts on a Thursday, the loop steps back to the Sunday four
			// days before the 1st, so the 1st lands in cell 4. If the month starts on a Sunday, a
			// full week of the previous month fills the first row. Setting DAY_OF_YEAR to 0 on 1
			// January relies on the lenient Calendar rolling back into the previous year.
			if(EventListsStorage.calendar.get(Calendar.MONTH) != month && 
					EventListsStorage.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){ 
					b = false;
			}
			else 
				EventListsStorage.calendar.set(Calendar.DAY_OF_YEAR, EventListsStorage.calendar.get(Calendar.DAY_OF_YEAR) - 1);
		}
	    
		// Cells outside the shown month are grey. The cell equal to the selected date gets the
		// pressed background, and its index is kept in chooseButtonID.
		for(int i = 0; i < LENGTH; i++){
			if(EventListsStorage.calendar.get(Calendar.MONTH) != month){ 
				buttons[i].setTextColor(context.getResources().getColor(R.color.Gray));
			} else {
				buttons[i].setTextColor(context.getResources().getColor(R.color.White));
			}
			if(EventListsStorage.calendar.get(Calendar.MONTH) == month && EventListsStorage.calendar.get(Calendar.DAY_OF_MONTH) == day && EventListsStorage.calendar.get(Calendar.YEAR) == year){
				buttons[i].setBackgroundResource(R.drawable.calendar_press_button_background);
				EventListsStorage.chooseButtonID = i;
			}
			else 
			{
				buttons[i].setBackgroundResource(R.drawable.calendar_button_background);
			}
			// getListEvents reads the calendar's current day and leaves the calendar on that day,
			// so the walk is not disturbed.
			EventList item = getListEvents(EventListsStorage.LIST);
			EventListsStorage.getInstance().setItem(i, item);
			// A bullet under the day number marks days that have events.
			if(EventListsStorage.getInstance().getItem(i).events.isEmpty()){
				buttons[i].setText(new Integer(EventListsStorage.calendar.get(Calendar.DAY_OF_MONTH)).toString());
			}
			else{
				buttons[i].setText(new Integer(EventListsStorage.calendar.get(Calendar.DAY_OF_MONTH)).toString() + "\n" + "\u2022");
			}
			// Steps one day forward; the lenient Calendar rolls past 31 December into the next
			// year.
			EventListsStorage.calendar.set(Calendar.DAY_OF_YEAR, EventListsStorage.calendar.get(Calendar.DAY_OF_YEAR) + 1);
		}
		EventListsStorage.calendar.set(year, month, day);
		TextView Header = (TextView)findViewById(R.id.CalendarText_Month_Year);
		Header.setText(MONTHS[EventListsStorage.calendar.get(Calendar.MONTH)] + " " + EventListsStorage.calendar.get(Calendar.YEAR));
		
		// The list shows the events of the selected cell.
		EventAdapter adapter = new EventAdapter(context, R.layout.calendar_list_event, EventListsStorage.getInstance().getItem(EventListsStorage.chooseButtonID).events);
		adapter.notifyDataSetChanged();
		listEvents.setAdapter(adapter);
	}
	/**
	 * Builds an EventList for the calendar's current day. An event is included if it starts on
	 * that day, or if the day lies strictly after its start (hour and minute cleared) and before
	 * its end at 23:59 and its repeat rule matches. The rules are: 4 needs the same month and day,
	 * 3 the same day of month, 1 any day, and 2 the same weekday. For example, a weekly event from
	 * Monday the 3rd to the 31st is included on Monday the 17th.
	 */
	private EventList getListEvents(ArrayList<iVipCalendar> list){
			EventList item = new EventList(EventListsStorage.calendar.getTime());
			if(!(list == null || list.isEmpty())) 
			for(int i = 0; i < list.size(); i++){
				int d = EventListsStorage.calendar.get(Calendar.DAY_OF_MONTH);
				int m = EventListsStorage.calendar.get(Calendar.MONTH);
				int y = EventListsStorage.calendar.get(Calendar.YEAR);
				int w = EventListsStorage.calendar.get(Calendar.DAY_OF_WEEK);
				// An event with no start or end date makes setTime throw NullPointerException; it
				// is caught and the event is skipped.
				try{
					Calendar start = Calendar.getInstance();
					start.setTime(list.get(i).getStartDate());
					start.set(Calendar.HOUR, 0);
					start.set(Calendar.MINUTE, 0);
					Calendar end = Calendar.getInstance();
					end.setTime(list.get(i).getEndDate());
					end.set(Calendar.HOUR_OF_DAY, 23);
					end.set(Calendar.MINUTE, 59);
					if(d == start.get(Calendar.DAY_OF_MONTH) && m == start.get(Calendar.MONTH) && y == start.get(Calendar.YEAR))
						item.events.add(list.get(i));
					else if(EventListsStorage.calendar.getTime().after(start.getTime()) && EventListsStorage.calendar.getTime().before(end.getTime()))
					{
						if(list.get(i).getRepeat() == 4 && m == start.get(Calendar.MONTH) && d == start.get(Calendar.DAY_OF_MONTH))
							item.events.add(list.get(i));
						else if(list.get(i).getRepeat() == 3 && d == start.get(Calendar.DAY_OF_MONTH))
							item.events.add(list.get(i));
						else if(list.get(i).getRepeat() == 1)
							item.events.add(list.get(i));
						else if(list.get(i).getRepeat() == 2 && w == start.get(Calendar.DAY_OF_WEEK))
							item.events.add(list.get(i));
					}
					
				} catch(java.lang.NullPointerException e) {
					
				}
			}
			// Puts the calendar back on the date this item was built for.
			EventListsStorage.calendar.setTime(item.date);
			return item;
		
		
	}
    /**
     * Inflates a new row for each position without reusing convertView. Each row shows the event's
     * description, and the start-time text is left blank.
     */
    private class EventAdapter extends ArrayAdapter<iVipCalendar> {
    	
    	/**
    	 * The same list object as the selected cell's events.
    	 */
    	ArrayList<iVipCalendar> items;
    	@Override
		public void notifyDataSetChanged() {
    		super.notifyDataSetChanged();
		}
    	public EventAdapter(Context context, int textViewResourceId,ArrayList<iVipCalendar> objects){
    		super(context, textViewResourceId, objects);
    		this.items = objects;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		
    		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View v = vi.inflate(R.layout.calendar_list_event, null);
    		
    		try{
    			TextView TitleText = (TextView)v.findViewById(R.id.Calendar_List_EventTitleText);
    			TitleText.setText(items.get(position).getDescription());
    			TextView StartText = (TextView)v.findViewById(R.id.Calendar_List_EventStartTimeText);
    			StartText.setText("");
    		}catch ( Exception e) {}
    		return v;
    	}
    }
}
