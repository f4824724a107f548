/*
 * Holds one news entry: a header, a date, body text and a link parsed into a URL. The URL can be
 * set only through a constructor, because no setter exists for it.
 */
package com.lanveria.ivip.red.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class Item 
{
	private String newsHeader =null;
	private Date newsDate = null;
	private String newsText =null;
	private URL  url = null;
	
	public Item()
	{
		newsHeader = "iVip";
		// The default entry is stamped with the time it was constructed.
		newsDate = new Date();
		newsText = "";
		try
		{
			url = new URL("http://www.google.com");
		}
		catch(MalformedURLException e )
		{
			
		}
	}
	
	public Item(String Title, String text,Date date,String link)
	{
		this.newsHeader = Title;
		newsDate = date;
		newsText = text;
		try
		{
			// A link that fails to parse, such as one with no protocol, throws an exception that
			// is caught and ignored here, so url stays null and callers of getURL must allow for
			// null.
			url = new URL(link);
		}
		catch(MalformedURLException e )
		{
			
		}
	}
	public void setNewsHeader(String newsHeader) {
		this.newsHeader = newsHeader;
	}

	public void setNewsDate(Date newsDate) {
		this.newsDate = newsDate;
	}

	public void setNewsText(String newsText) {
		this.newsText = newsText;
	}
	
	public String getNewsHeader() {
		return newsHeader;
	}

	public Date getNewsDate() {
		return newsDate;
	}

	public String getNewsText() {
		return newsText;
	}
	
	public URL getURL() {
		return url;
	}
}
