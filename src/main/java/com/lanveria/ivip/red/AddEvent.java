/*
 * Edits one calendar event held in the static EventListsStorage.EVENT: it shows the event's fields
 * and lets the user change them through dialogs. On create, unless skipFlag is set, it chooses
 * which event to edit. In add mode it builds a new event whose IDs are one above those of the
 * highest-ID event in LIST. In edit mode it takes the event at the intent's "eventID" position in
 * the list of the day chosen by chooseButtonID. Each dialog writes its result straight into EVENT
 * and calls loadContext to refresh the labels. Nothing is saved here; CalendarTab reads addFlag,
 * modifyFlag and removeFlag when it is created and stores or deletes EVENT.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.ivip.red.calendar.EventListsStorage;
import com.lanveria.ivip.red.core.iVipCalendar;

public class AddEvent extends Activity {
	/**
	 * The chosen index is stored as the event's alert value, and loadContext uses it to look the
	 * label up again, so the order of the entries is the stored meaning.
	 */
	private static final String[] choiceListAlert = {"None","5 minutes before ","15 minutes before","30 minutes before","60 minutes before "}; 
	/**
	 * The index is stored as the repeat code; CalendarTab's getListEvents treats 1 as daily, 2 as
	 * weekly, 3 as monthly and 4 as yearly, so reordering changes which days an event appears on.
	 */
	private static final String[] choiceListRepeat = {"Never","Every Day","Every Week","Every Month","Every Year"};
	private Context contextM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_event);
		// The dialogs below are built on the parent activity, because this screen runs as a child
		// of NavigationController.
		contextM = this.getParent();
		// In edit mode this is the position in the chosen day's event list; in add mode, or when
		// skipFlag keeps the current event, it is not used.
		int index = getIntent().getExtras().getInt("eventID");
		
		Button insertButton = (Button) findViewById(R.id.Calendar_Event_IInsertButton);
		insertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back leaves removeFlag clear, so CalendarTab inserts a new event or
				// reinserts an edited one.
				onBackPressed();
			}});
		
		// When editing, the Done button becomes Delete; its handler below sets removeFlag, which
		// CalendarTab takes as a request to delete.
		if(!EventListsStorage.addFlag){
			Button done = (Button) findViewById(R.id.Calendar_Event_DoneButton);
			done.setText("Delete");
		}
		
		// skipFlag is set just before the date screen opens; while it is set, EVENT keeps the
		// edits already made instead of being rebuilt or fetched again.
		if(!EventListsStorage.skipFlag){
			if(EventListsStorage.addFlag) {
				if(EventListsStorage.LIST == null || EventListsStorage.LIST.isEmpty()) {
					// First event: ID 1 and sync IDs 0, with both start and end set to the
					// currently selected calendar day.
					EventListsStorage.EVENT = new iVipCalendar(1, 0, 0, "", "", EventListsStorage.calendar.getTime(), 
							EventListsStorage.calendar.getTime(), "title", "", "", 0, 0, 0, "");
				} else {
					
					// A linear scan finds the highest ID; for example, IDs 3, 7 and 5 give max 7,
					// so the new event gets ID 8 and sync IDs one above event 7's.
					iVipCalendar max = EventListsStorage.LIST.get(0);
					for(int j = 0; j < EventListsStorage.LIST.size(); j++)
						if(max.getID() < EventListsStorage.LIST.get(j).getID())
							max = EventListsStorage.LIST.get(j);
					
					EventListsStorage.EVENT = new iVipCalendar(max.getID() + 1,max.getUserSyncID() + 1, max.getServerSyncID() + 1, "", "", EventListsStorage.calendar.getTime(), 
							EventListsStorage.calendar.getTime(), "title", "", "", 0, 0, 0, "");
						
				}
			} else {
				// EVENT refers to the same object that is held in that day's list, so the edits
				// made here change that object in place.
				EventListsStorage.EVENT = EventListsStorage.getInstance().getItem(EventListsStorage.chooseButtonID).events.get(index);
			}
		}
		// Cleared so that the next normal open builds or selects an event afresh.
		EventListsStorage.skipFlag = false;
		loadContext(EventListsStorage.EVENT);
			
		Button done = (Button) findViewById(R.id.Calendar_Event_DoneButton);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With removeFlag set, CalendarTab skips inserting a new event and leaves an
				// edited one deleted.
				EventListsStorage.removeFlag = true;
				finish();
			}});
		
		LinearLayout title_location_linear = (LinearLayout) findViewById(R.id.Calendar_Event_TitleLocationLinear);
		title_location_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(contextM);
				dialog.setContentView(R.layout.calendar_title_location_dialog);
				dialog.setTitle("Title and Location");
				final EditText title = (EditText) dialog.findViewById(R.id.Calendar_Title_Edit);
				final EditText location = (EditText) dialog.findViewById(R.id.Calendar_Location_Edit);
				
				title.setText(EventListsStorage.EVENT.getDescription());
				location.setText(EventListsStorage.EVENT.getLocation());
				
				Button button = (Button) dialog.findViewById(R.id.calendar_title_done_button);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Text is written back only when the dialog's button is pressed; any other
						// way of closing the dialog drops what was typed.
						EventListsStorage.EVENT.setDescription(title.getText().toString());
						EventListsStorage.EVENT.setLocation(location.getText().toString());
						loadContext(EventListsStorage.EVENT);
						dialog.dismiss();
					}
				});
				dialog.show();
			}});
				
		LinearLayout notesLinear = (LinearLayout) findViewById(R.id.Calendar_Event_NotesLinear);
		notesLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(contextM);
				dialog.setContentView(R.layout.calendar_notes_dialog);
				dialog.setTitle("Notes");
				final EditText notes = (EditText) dialog.findViewById(R.id.Calendar_Notes_Edit);
				notes.setText(EventListsStorage.EVENT.getNotes());
				Button button = (Button) dialog.findViewById(R.id.calendar_notes_done_button);
				button.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventListsStorage.EVENT.setNotes(notes.getText().toString());
						loadContext(EventListsStorage.EVENT);
						dialog.dismiss();
					}
				});
				dialog.show();
			}});
		LinearLayout repeatLinear = (LinearLayout) findViewById(R.id.Calendar_Event_RepeatLinear);
		repeatLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(contextM);
				builder.setTitle("Repeat");
				// -1 means no item is checked when the list opens.
				int selected = -1;	
				builder.setSingleChoiceItems(choiceListRepeat, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView)findViewById(R.id.Calendar_Event_RepeatText);
						tv.setText(choiceListRepeat[which]);
					    // The label and EVENT are updated as soon as an item is tapped, with no
					    // confirm step.
					    EventListsStorage.EVENT.setRepeat(which);
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}});
		LinearLayout alertLinear = (LinearLayout) findViewById(R.id.Calendar_Event_AlertLinear);
		alertLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(contextM);
				builder.setTitle("Alert");
				int selected = -1;	
				builder.setSingleChoiceItems(choiceListAlert, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView)findViewById(R.id.Calendar_Event_AlertText);
						tv.setText(choiceListAlert[which]);
					    EventListsStorage.EVENT.setAlert(which);
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}});
		LinearLayout setDates = (LinearLayout) findViewById(R.id.Calendar_Event_StartEndLinear);
		setDates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date screen is launched as a child of the parent NavigationController
				Intent intent = new Intent();
				intent.setClass(AddEvent.this, Calendar_Set_Date.class);
				// Set before starting the date screen, so that EVENT and its edits are kept when
				// this screen is built again.
				EventListsStorage.skipFlag = true;
				((NavigationController)getParent()).startChildActivity("buttonW", intent);
		}});
		
	}	
	/**
	 * Refreshes every label from the event. A null start or end date shows as empty text;
	 * otherwise the date's toString is followed directly by the time string.
	 */
	private void loadContext(iVipCalendar event){
		TextView title = (TextView)findViewById(R.id.Calendar_Event_TitleText);
		title.setText(event.getDescription());
		TextView location = (TextView)findViewById(R.id.Calendar_Event_LocationText);
		location.setText(event.getLocation());
		TextView notes = (TextView)findViewById(R.id.Calendar_Event_NotesText);
		notes.setText(event.getNotes());
		
		TextView startDate = (TextView)findViewById(R.id.Calendar_Event_StartText);
		if(event.getStartDate() == null)
			startDate.setText("");
		else{	
			startDate.setText(event.getStartDate().toString()+event.getStartTime());
		}
		TextView endDate = (TextView)findViewById(R.id.Calendar_Event_EndText);
		if(event.getEndDate() == null)
			endDate.setText("");
		else{	
			endDate.setText(event.getEndDate().toString()+event.getEndTime());}
		TextView repeat = (TextView)findViewById(R.id.Calendar_Event_RepeatText);
		// A stored repeat or alert value outside 0–4 would throw here, because it is used as an
		// array index.
		repeat.setText(choiceListRepeat[event.getRepeat()]);
		TextView alert = (TextView)findViewById(R.id.Calendar_Event_AlertText);
		alert.setText(choiceListAlert[event.getAlert()]);
	}
}
