/*
 * Holds calendar screen state in static fields: flags, the current calendar, list and event, and a
 * fixed array of EventList slots reached through a lazily created singleton. Because items is
 * static, every instance shares the same slots. Valid indexes are 0 to 41; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lanveria.ivip.red.calendar;

import com.lanveria.ivip.red.core.iVipCalendar;

import java.util.ArrayList;
import java.util.Calendar;

public class EventListsStorage {
	
	public static int chooseButtonID;
	
	public static Calendar calendar;
	public static ArrayList<iVipCalendar> LIST;
	public static iVipCalendar EVENT;
	
	public static boolean skipFlag;
	public static boolean modifyFlag;
	public static boolean removeFlag;
	public static boolean addFlag;
	
	private static EventList[] items;
	private static EventListsStorage instance = null;
	private static final int LENGTH = 42;
	
	static{
		
		calendar = null;
		
		skipFlag 	= false;
		modifyFlag 	= false;
		removeFlag 	= false;
		addFlag 	= false;
		
		LIST = null;
		EVENT = null;
		
		items = new EventList[LENGTH];
	}
	
	private EventListsStorage(){}
	
	public static EventListsStorage getInstance(){
		
		if (instance == null){
			instance = new EventListsStorage();	
			}
		return instance;	
	}
	
	public void setItem(int index, EventList item){ 
		items[index] = item;
    }
	
	public EventList getItem(int index){
		return items[index];
    }
}
