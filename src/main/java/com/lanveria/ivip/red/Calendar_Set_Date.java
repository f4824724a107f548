/*
 * Shows the start and end of the shared EVENT and lets the user edit each in a dialog with a date
 * picker and a 24-hour time picker. Each dialog opens on the date EVENT holds now, writes the
 * picked value straight back to EVENT when confirmed, then calls loadWindow to refresh both
 * labels. A checkbox switches a static flag that makes loadWindow show either the full date and
 * time or the time alone. Because EVENT is already changed by the dialogs, the Done button only
 * closes the screen.
 */
package com.lanveria.ivip.red;

import static com.lanveria.ivip.red.calendar.EventListsStorage.EVENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Calendar_Set_Date extends Activity {

	/**
	 * Static, so the choice outlives this activity and is restored the next time the screen opens
	 * in the same process; true means only HH:mm is shown.
	 */
	private static boolean isDateHide = false;
	private CheckBox checkBox;
	private TextView startDateText;
	private TextView endDateText;
	private Context contextM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar_set_date);
		// Dialogs are built on the hosting parent activity's context, so this screen is meant to
		// run embedded inside another activity.
		contextM = getParent();
		checkBox = (CheckBox) findViewById(R.id.Set_date_checkBox);
		startDateText = (TextView) findViewById(R.id.Set_Date_Start_Text);
		endDateText = (TextView) findViewById(R.id.Set_Date_End_Text);

		Button doneButton = (Button) findViewById(R.id.Set_Date_Done);
		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is saved here: each dialog has already written its date to EVENT.
				finish();
			}
		});
		
		LinearLayout startDateLinear = (LinearLayout) findViewById(R.id.Set_StartDate_Linear);
		startDateLinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A fresh dialog and Calendar are built on every tap, so no picker state carries
				// over between openings.
				final Dialog dialog = new Dialog(contextM);
		        dialog.setContentView(R.layout.set_startdate);
		        dialog.setTitle("Date and Time of beggin event"); 
		        Button button = (Button) dialog.findViewById(R.id.set_start_datedialog);
		        final Calendar c = Calendar.getInstance();
		        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.Calendar_Set_DatePicker);
		        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.Calendar_Set_TimePicker);
		        timePicker.setIs24HourView(true);
		        // Seeding c from the current start date keeps its seconds and milliseconds,
		        // because only year, month, day, hour and minute are overwritten later; a start at
		        // 10:15:42 edited to 11:00 is saved as 11:00:42.
		        c.setTime(EVENT.getStartDate());
		        // Calendar.MONTH and DatePicker both count months from 0, so the value passes
		        // through unchanged.
		        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		        TextView Calendar_Set_TimeTextTitle = (TextView) dialog.findViewById(R.id.Calendar_Set_TimeTextTitle);
                TextView Calendar_Set_DateTextTitle = (TextView) dialog.findViewById(R.id.Calendar_Set_DateTextTitle);
                Calendar_Set_TimeTextTitle.setText("Start Time");
                Calendar_Set_DateTextTitle.setText("Start Date");
		        button.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	c.set(Calendar.YEAR, datePicker.getYear());
		            	c.set(Calendar.MONTH, datePicker.getMonth());
		            	c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		            	c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		            	c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		            	// EVENT is updated before loadWindow so the refreshed label shows the new
		            	// value.
		            	EVENT.setStartDate(c.getTime());
		            	loadWindow();
		            	
		            	dialog.dismiss();
		            }
		        });
		        dialog.show();
				
			}
		});
		
		LinearLayout endDateLinear = (LinearLayout) findViewById(R.id.Set_EndDate_Linear);
		endDateLinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Mirrors the start-date dialog on the same layout and button id; only the titles
				// differ and it reads and writes EVENT's end date.
				final Dialog dialog = new Dialog(contextM);
		        dialog.setContentView(R.layout.set_startdate);
		        dialog.setTitle("Date and Time of end event"); 
		        Button button = (Button) dialog.findViewById(R.id.set_start_datedialog);
		        final Calendar c = Calendar.getInstance();
		        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.Calendar_Set_DatePicker);
		        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.Calendar_Set_TimePicker);
		        timePicker.setIs24HourView(true);
		        c.setTime(EVENT.getEndDate());
		        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		        TextView Calendar_Set_TimeTextTitle = (TextView) dialog.findViewById(R.id.Calendar_Set_TimeTextTitle);
                TextView Calendar_Set_DateTextTitle = (TextView) dialog.findViewById(R.id.Calendar_Set_DateTextTitle);
                Calendar_Set_TimeTextTitle.setText("End Time");
                Calendar_Set_DateTextTitle.setText("End Date");
		        button.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	c.set(Calendar.YEAR, datePicker.getYear());
		            	c.set(Calendar.MONTH, datePicker.getMonth());
		            	c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		            	c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		            	c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		            	EVENT.setEndDate(c.getTime());
		            	loadWindow();
		            	
		            	dialog.dismiss();
		            }
		        });
		        dialog.show();
				
			}
		});

		// The saved flag is applied before the listener is attached, so this call does not trigger
		// loadWindow a second time.
		checkBox.setChecked(isDateHide);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				isDateHide = isChecked;
				
				// Redraws both labels in the newly chosen format.
				loadWindow();

			}
		});

		// Fills the labels once at creation, after every view field has been assigned.
		loadWindow();
	}

	/**
	 * Chooses the pattern from isDateHide and formats both EVENT dates with it: "yyyy-MM-dd HH:mm"
	 * with the box labelled "OFF", or "HH:mm" with "ON". The formatter uses the device's default
	 * locale and time zone.
	 */
	private void loadWindow() {
		
		SimpleDateFormat formatter;
		
		
		if (!isDateHide) {
			 formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			checkBox.setText("OFF");
		} else {
			formatter = new SimpleDateFormat("HH:mm");
			checkBox.setText("ON");
		}
		
		String sStart = formatter.format(EVENT.getStartDate());
		String sEnd = formatter.format(EVENT.getEndDate());
		startDateText.setText(sStart);
		endDateText.setText(sEnd);
	}

}
