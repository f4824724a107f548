/*
 * Schedules and delivers alarm-driven reminders for stored calendar events. setNextNotification
 * walks every event, works out its next alert time from the start date, alert offset and repeat
 * rule, and registers a wake-up alarm through set, keyed by event ID. When an alarm fires,
 * onReceive finds the event again by the ID in the intent, posts a notification, and then runs
 * setNextNotification over the whole stored list. unset cancels one event's alarm by rebuilding
 * the same broadcast PendingIntent.
 */
package com.lanveria.ivip.red.calendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveria.ivip.red.R;
import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarNotification extends BroadcastReceiver {

	/**
	 * The eventID extra is read as an Integer, as set stores it. An ID no longer in storage still
	 * produces a notification titled Unknown Event with empty text.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		SimpleDateFormat calendarFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 

		int i = (Integer)intent.getExtras().get("eventID");
		String Name = "";
		String startDateStr = "";
		iVipCalendar eventIn;
		
		ArrayList<iVipCalendar> tmpCal = Storage.getInstance(context).getCalendar();
		eventIn = findEventById(tmpCal, i);
		
		if (eventIn == null){
			Name = "Unknown Event";
		}
		else{
			Name = eventIn.getDescription();
			startDateStr = calendarFormatter.format(eventIn.getStartDate());
		}
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		 
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(Name).setWhen(System.currentTimeMillis())
				.setContentTitle(Name).setContentText(startDateStr).setContentIntent(contentIntent).build();
		 
		// The fixed notification ID 1 means each new alert replaces any earlier one that is still
		// showing.
		nm.notify(1, notification);
		
		//notification is set, so set the next one
		setNextNotification(tmpCal , context);
	} 
	
	/* 
	 * Receives ArrayList and finds next possible notification
	 */
	public static void setNextNotification(ArrayList<iVipCalendar> tmpCal, Context context)
	{
		iVipCalendar eventIn = null;
		
		//set calendar with current time
		Calendar c=Calendar.getInstance();
		c.setTime(new Date());
		c.set(Calendar.SECOND, 0);
		
		// COPY keeps the current minute with seconds zeroed, so c can be reset to it after each
		// event.
		Date COPY = c.getTime();
		
		Date now;
		Date alertDate;
		int alert;
		int repeat;
		
		int day;
		int month;
		
		for (int i = 0; i < tmpCal.size(); i++){
			
			boolean setMe = false;
			
			try {
				
				eventIn = tmpCal.get(i);
				
				if (eventIn.getStartDate().after(eventIn.getEndDate())){
					continue;
				}
				
				alert = eventIn.getAlert();
				repeat = eventIn.getRepeat();
			
				// Only alert codes 1 to 4 and repeat codes 0 to 4 are handled; any other value
				// skips the event without an alarm.
				if (((alert > 4) || (alert < 1)) || ((repeat < 0) || (repeat > 4))){
					continue;
				}
				
				now = new Date();
				
				//if we passed end date
				if (now.after(eventIn.getEndDate())){
					continue;
				}
				
				//if a non-repeating event has already started
				if ((repeat == 0) && (now.after(eventIn.getStartDate()))){
					continue;
				}
				
				// Example: a 10:00 start with alert 3 gives 09:30.
				alertDate = alertCase( alert, eventIn.getStartDate(), COPY ) ;
				
				
				//daily, weekly, monthly, yearly repeating events
					
				//not repeating and alert date is still ahead
				if ((repeat == 0) && (now.before(alertDate))){
					//we set date from the alert
					set(eventIn, alertDate, context);
					continue;				
				}
					
				// A non-repeating event whose alert time has passed but whose start has not
				// reaches the loop with repeat 0, hits the default case and is skipped. A
				// repeating event is stepped forward from its alert time until it is no longer
				// before now, e.g. a daily 09:30 alert checked at 12:00 moves to 09:30 the next
				// day.
				c.setTime(alertDate);
				
				day = c.get(Calendar.DAY_OF_MONTH);
				month = c.get(Calendar.MONTH);
				
				int stepCount = 0;
				// stepCount also counts the single-day steps inside the monthly and yearly loops,
				// so LIMIT caps the total days stepped for one event.
				int LIMIT =  10000;
				
				while ( c.getTime().before(now) ) {
					
					//we passed the limit for this repeating event (end date)
					if ( c.getTime().after(eventIn.getEndDate()) ) {
						// Throwing NullPointerException here and below abandons the event: the
						// catch clears setMe and no alarm is set.
						throw new NullPointerException();
					}
					
					if (++stepCount > LIMIT){
						throw new NullPointerException();
					}
						
					switch (repeat) {
					case 1: //daily
						// Calendar is lenient by default, so adding past the month's last day
						// rolls into the next month, e.g. 31 Jan + 1 gives 1 Feb.
						c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+1);
						break;
						
					case 2: //weekly
						c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+7);
						break;
						
					case 3: //monthly
						// Steps one day at a time until the day of month matches again, so months
						// without that day are skipped: a 31 Jan alert moves to 31 Mar.
						do {
							
							c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+1);
							
							if (c.getTime().after(eventIn.getEndDate())){
								throw new NullPointerException();
							}
										
							if (day == c.get(Calendar.DAY_OF_MONTH)) {
								break;
							}
										
							if (++stepCount > LIMIT) {
								throw new NullPointerException();
							}

						} while (true);
									
						break;
						
					case 4: //yearly
						
						// Both day and month must match, so a 29 Feb alert moves on only to a leap
						// year, if the step limit and end date allow.
						do {							
							c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+1);
							
							if (c.getTime().after(eventIn.getEndDate())){
								throw new NullPointerException();
							}
										
							if ( day == c.get(Calendar.DAY_OF_MONTH) &&
								 month == c.get(Calendar.MONTH) ) {
								break;
							}
										
							if (++stepCount > LIMIT){
								throw new NullPointerException();
							}
										
						} while(true);
									
						break;
					default:
						throw new NullPointerException();
					}
				}
				
				// the last day or week step may have passed the end date
				if ( c.getTime().after(eventIn.getEndDate()) ) {
					throw new NullPointerException();
				}
				
				setMe = true;
				
			} catch (NullPointerException e) {
				setMe = false;
			}
			
			if (setMe){
				set(eventIn, c.getTime(), context );
			}
			
			c.setTime(COPY);
		}
		
	}
	
	/**
	 * Keeps the last match, so with duplicate IDs the later event wins; returns null when nothing
	 * matches.
	 */
	private iVipCalendar findEventById(ArrayList<iVipCalendar> evl, int eventID)
	{
		iVipCalendar eventOut = null;
		for (int i = 0; i < evl.size(); i++){
			if (eventID == evl.get(i).getID()){
				eventOut = evl.get(i);
			}
		}
		return eventOut;
	}
	
	/**
	 * Moves the start back 5, 15, 30 or 60 minutes for alerts 1 to 4, with Calendar rolling back
	 * the hour and day, e.g. 00:10 with alert 2 gives 23:55 the day before. Codes above 4 or below
	 * 0 return null.
	 */
	private static Date alertCase( int alert, Date startEvent, Date COPY )
	{
		
		Date tmpAlert = null;
		
		Calendar ACopy=Calendar.getInstance();
		ACopy.setTime(startEvent);
		
		switch ( alert ) {
		
		case 0: // falls through to the 5 minutes alert
			ACopy.getTime();
		
	    case 1: //5 minutes before event
	    	
	    	ACopy.set(Calendar.MINUTE, ACopy.get(Calendar.MINUTE)-5);	    	 
	    	 
	    	tmpAlert = ACopy.getTime();
	    break;
	    
	    case 2: //15 minutes before
	    	
	    	ACopy.set(Calendar.MINUTE, ACopy.get(Calendar.MINUTE)-15);	    	 
	    	
	    	tmpAlert = ACopy.getTime();
	    break;
	    
	    case 3: //30 minutes before
	    	
	    	ACopy.set(Calendar.MINUTE, ACopy.get(Calendar.MINUTE)-30);	    	 
	    	
	    	tmpAlert = ACopy.getTime();
	    break;
	    
	    case 4: //60 minutes before
	    	
	    	ACopy.set(Calendar.MINUTE, ACopy.get(Calendar.MINUTE)-60);	    	 
	    	
	    	tmpAlert = ACopy.getTime();
	    break;
		}
		
		//set back the saved current date
		ACopy.setTime(COPY);
		return tmpAlert;
	}

	/**
	 * Using the event ID as request code with FLAG_CANCEL_CURRENT means that scheduling an event
	 * again replaces its pending alarm instead of adding a second one.
	 */
	private static void set(iVipCalendar event, Date date, Context context){
		    
		 AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 
         Intent i = new Intent(context, CalendarNotification.class);
         
         i.putExtra("eventID", event.getID());
         
         PendingIntent pi = PendingIntent.getBroadcast(context, event.getID(),  i, PendingIntent.FLAG_CANCEL_CURRENT);  
         
         am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pi);
 }
	
	//unset the notification
	public static void unset(iVipCalendar event, Context context){
		    
		 // Intent matching ignores extras, so this intent without eventID still matches the one
		 // set built for the same event ID.
		 AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 
         Intent i = new Intent(context, CalendarNotification.class);
         
         PendingIntent pi = PendingIntent.getBroadcast(context, event.getID(),  i, PendingIntent.FLAG_CANCEL_CURRENT);  
    
         am.cancel(pi);
    }
	
}
