/*
 * Holds one calendar event: user-side and server-side sync ids, a start and an end given both as
 * time strings and as Date values, description, location and notes text, int codes for delete,
 * alert and repeat, and an event identifier string. The no-argument constructor sets the numbers
 * to 0, the strings to empty and both dates to null. The full constructor copies each argument
 * unchanged, and each setter replaces a single field.
 */
package com.lanveria.ivip.red.core;

import java.util.Date;

public class iVipCalendar {

	// Fields for each entry
	int ID;
	/**
	 * The user-side and server-side sync ids are separate fields, so updating one leaves the other
	 * as it was.
	 */
	int UserSyncID;
	int ServerSyncID;
	/**
	 * The time of day is kept as a string apart from StartDate, so the two can disagree, and
	 * nothing in this class keeps them in step.
	 */
	String StartTime;
	String EndTime;
	/**
	 * Date fields hold the caller's object by reference, so changing the Date passed in afterwards
	 * also changes this event.
	 */
	Date StartDate;
	Date EndDate;
	String Description;
	String Location;
	String Notes;
	/**
	 * Delete, Alert and Repeat are plain int codes with no range check in this class, and each
	 * defaults to 0.
	 */
	int Delete;
	int Alert;
	int Repeat;
	String EventIdentifier;


	public iVipCalendar()
	{
		ID = 0;
		UserSyncID = 0;
		ServerSyncID = 0;
		StartTime = "";
		EndTime = "";
		// The dates start as null while the strings start empty, so readers of getStartDate or
		// getEndDate must allow for null on a default-built event.
		StartDate = null;
		EndDate	= null;
		Description = "";
		Location = "";
		Notes = "";
		Delete = 0;
		Alert = 0;
		Repeat = 0;
		EventIdentifier = "";
	}


	public iVipCalendar(int _id, int _userSyncID, int _serverSyncID, String _startTime, String _endTime, Date _startDate, Date _endDate,String _description,
			String _location, String _notes, int _delete, int _alert, int _repeat, String _eventIdentifier)
	{
		this.ID = _id;
		this.UserSyncID = _userSyncID;
		this.ServerSyncID = _serverSyncID;
		this.StartTime = _startTime;
		this.EndTime = _endTime;
		this.StartDate = _startDate;
		this.EndDate = _endDate;
		this.Description = _description;
		this.Location = _location;
		this.Notes = _notes;
		this.Delete = _delete;
		this.Alert = _alert;
		this.Repeat = _repeat;
		this.EventIdentifier = _eventIdentifier;
	}


	public int getID() {
		return ID;
	}


	public void setID(int iD) {
		ID = iD;
	}


	public int getUserSyncID() {
		return UserSyncID;
	}


	public void setUserSyncID(int userSyncID) {
		UserSyncID = userSyncID;
	}


	public int getServerSyncID() {
		return ServerSyncID;
	}


	public void setServerSyncID(int serverSyncID) {
		ServerSyncID = serverSyncID;
	}


	public String getStartTime() {
		return StartTime;
	}


	public void setStartTime(String startTime) {
		StartTime = startTime;
	}


	public String getEndTime() {
		return EndTime;
	}


	public void setEndTime(String endTime) {
		EndTime = endTime;
	}


	/**
	 * Returns the stored Date itself, so a caller that mutates it alters this event too.
	 */
	public Date getStartDate() {
		return StartDate;
	}


	public void setStartDate(Date startDate) {
		StartDate = startDate;
	}


	public Date getEndDate() {
		return EndDate;
	}


	public void setEndDate(Date endDate) {
		EndDate = endDate;
	}


	public String getDescription() {
		return Description;
	}


	public void setDescription(String description) {
		Description = description;
	}


	public String getLocation() {
		return Location;
	}


	public void setLocation(String location) {
		Location = location;
	}


	public String getNotes() {
		return Notes;
	}


	public void setNotes(String notes) {
		Notes = notes;
	}


	public int getDelete() {
		return Delete;
	}


	public void setDelete(int delete) {
		Delete = delete;
	}


	public int getAlert() {
		return Alert;
	}


	public void setAlert(int alert) {
		Alert = alert;
	}


	public int getRepeat() {
		return Repeat;
	}


	public void setRepeat(int repeat) {
		Repeat = repeat;
	}


	public String getEventIdentifier() {
		return EventIdentifier;
	}


	public void setEventIdentifier(String eventIdentifier) {
		EventIdentifier = eventIdentifier;
	}

}
