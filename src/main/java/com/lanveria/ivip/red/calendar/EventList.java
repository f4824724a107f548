/*
 * Pairs one date with its calendar events; the list starts empty and callers fill it through the
 * public field.
 */
package com.lanveria.ivip.red.calendar;

import com.lanveria.ivip.red.core.iVipCalendar;

import java.util.ArrayList;
import java.util.Date;

public class EventList {
	
	public Date date = null;
	public ArrayList<iVipCalendar> events = null;
	
	public EventList(Date date) {
		
		events = new ArrayList<iVipCalendar>();
		this.date = date;
	}

}
