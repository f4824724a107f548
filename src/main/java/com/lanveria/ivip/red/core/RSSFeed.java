/*
 * Holds a feed's id, name, URL, delete flag and two sync ids. The no-argument constructor leaves
 * the numbers at 0 and the strings empty, and the full constructor copies each argument as given.
 */
package com.lanveria.ivip.red.core;

/**
 * Stores an RSS feed entry.
 */
public class RSSFeed {
	
	/**
	 * The row id has no getter or setter, so only the full constructor or code in this package can
	 * set or read it.
	 */
	int ID 			= 0;
	int FeedId 		= 0;
	String FeedName = "";
	String FeedUrl	= "";
	int DeleteMe	= 0;
	int ServerSSID 	= 0;
	int UserSSID	= 0;
	
	public RSSFeed()
	{
		
	}
	
	public RSSFeed(int _id, int _feedId, String _feedName, String _feedUrl, int _deleteMe, int _serverSSID, int _userSSID)
	{
		this.ID 		= _id;
		this.FeedId 	= _feedId;
		this.FeedName 	= _feedName;
		this.FeedUrl	= _feedUrl;
		this.DeleteMe	= _deleteMe;
		this.ServerSSID = _serverSSID;
		this.UserSSID	= _userSSID;
		
	}

	public int getFeedId() {
		return FeedId;
	}

	public String getFeedName() {
		return FeedName;
	}

	public String getFeedUrl() {
		return FeedUrl;
	}

	/**
	 * Returns the int flag itself rather than a boolean, so callers compare it with a number
	 * instead of testing it directly.
	 */
	public int isDeleteMe() {
		return DeleteMe;
	}

	public int getServerSSID() {
		return ServerSSID;
	}

	public int getUserSSID() {
		return UserSSID;
	}

	public void setFeedId(int _feedId) {
		this.FeedId = _feedId;
	}

	public void setFeedName(String _feedName) {
		this.FeedName = _feedName;
	}

	public void setFeedUrl(String _feedUrl) {
		this.FeedUrl = _feedUrl;
	}

	public void setDeleteMe(int _deleteMe) {
		this.DeleteMe = _deleteMe;
	}

	public void setServerSSID(int _serverSSID) {
		this.ServerSSID = _serverSSID;
	}

	public void setUserSSID(int _userSSID) {
		this.UserSSID = _userSSID;
	}
	
	
}
