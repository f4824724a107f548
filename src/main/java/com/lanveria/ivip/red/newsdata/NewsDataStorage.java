/*
 * Keeps RSS news items in two static lists and fills them by fetching and parsing an RSS feed over
 * HTTP. getRSS clears and refills resp, and getRSSDef clears and refills array; both turn each
 * "item" element's title, description, pubDate and link into an Item, using defaults for missing
 * parts. getList returns array, loading it from Storage's local news when it is empty, and
 * getListItem reads it by position. Because the lists are static and returned by reference, every
 * caller shares them, and each fetch clears the list that earlier callers were handed.
 */
package com.lanveria.ivip.red.newsdata;

import android.content.Context;

import com.lanveria.ivip.red.core.Item;
import com.lanveria.ivip.red.core.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewsDataStorage{

	
	/**
	 * Lazily created shared instance. The instance holds no state of its own; all data lives in
	 * the static lists below.
	 */
	private static NewsDataStorage instance = null;
	/**
	 * Read by getList and getListItem and refilled by getRSSDef. getList can also swap it for the
	 * list Storage returns.
	 */
	private static ArrayList<Item> array = new ArrayList<Item>();
	/**
	 * Written only by getRSS, so it is kept apart from the list getList serves.
	 */
	private static ArrayList<Item> resp = new ArrayList<Item>();
	
	private NewsDataStorage(Context context) throws IOException,Exception
	{
	}
	
	private NewsDataStorage() {
	}
	
	/**
	 * Builds the instance on the first call only; the context passed on later calls is ignored.
	 */
	public static NewsDataStorage getInstance(Context context){
		if(instance == null){
			try {
				instance = new NewsDataStorage(context);
			} catch (Exception e) {
				// If the context constructor throws, the no-argument constructor still yields a
				// usable instance.
				instance = new NewsDataStorage();
				e.printStackTrace();
			}

		}
		return instance;	
	}
	
	/**
	 * An out-of-range position throws IndexOutOfBoundsException.
	 */
	public Item getListItem(int position)
	{
		// Reads array as it stands without calling getList, so before any load every position
		// throws.
		return array.get(position);
	}
	
	public ArrayList<Item> getList()
	{
		// Only an empty list triggers a reload, so a list filled by getRSSDef is returned as is.
		if(array.size()==0) {
			// Replaces the static reference with Storage's list, so a later getRSSDef clears and
			// refills that same list object.
			array = Storage.getInstance(null).getLocalNews();
		}
		return array;
	}
	
	public ArrayList<Item> getRSS(String strURL) {
		// Cleared first, so a failed fetch or a non-OK response returns an empty list.
		resp.clear();
		try {
			URL url = new URL(strURL);
			// A malformed URL or a connection failure lands in the outer catch.
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			// Only HTTP_OK is parsed. Any other code returns the cleared list.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = urlConnection.getInputStream();
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
						.newInstance();
				// do not resolve external entities from the remote feed
				try {
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException pce) {
					// parser does not support these features
				}
				DocumentBuilder docBuilder = docBuilderFactory
						.newDocumentBuilder();
				// A parse failure also goes to the outer catch, with resp still empty.
				Document doc = docBuilder.parse(in);
				in.close();
				Element docEle = doc.getDocumentElement();
				// getElementsByTagName matches descendants at any depth, so item elements nested
				// under a channel are found.
				NodeList nl = docEle.getElementsByTagName("item");

				if (nl != null && nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						Element entry = (Element) nl.item(i);
						// item(0) takes the first match and returns null when the tag is absent;
						// each null is handled by the try blocks below.
						Element _title = (Element) entry.getElementsByTagName(
								"title").item(0);
						Element _description = (Element) entry
								.getElementsByTagName("description").item(0);
						Element _pubDate = (Element) entry
								.getElementsByTagName("pubDate").item(0);
						Element _link = (Element) entry.getElementsByTagName(
								"link").item(0);

						// A missing title becomes the empty string, but a missing description or
						// link becomes a single space. For example, an item with only a link
						// yields title "" and description " ".
						String title = "";
						try {
							title = _title.getFirstChild().getNodeValue();
						} catch (NullPointerException npe) {
							npe.printStackTrace();
						}
						String description = "";
						try {
							description = _description.getFirstChild()
									.getNodeValue();
						} catch (Exception e) {
							description = " ";
							e.printStackTrace();
						}

						Date pubDate;
						try {
							// Date(String) uses its legacy parser and throws
							// IllegalArgumentException on text it cannot read, which the catch
							// below handles.
							String date = _pubDate.getFirstChild()
									.getNodeValue();
							// An unparseable or missing date falls back to the current time.
							pubDate = new Date(date);
						} catch (Exception e) {
							pubDate = new Date();
							e.printStackTrace();
						}

						String link = "";
						try {
							link = _link.getFirstChild().getNodeValue();
						} catch (Exception e) {
							link = " ";
							e.printStackTrace();
						}
						
						// The Item constructor takes the fields in the order title, description,
						// pubDate, link.
						Item rssItem = new Item(title, description, pubDate, link );
						resp.add(rssItem);
					}
				}
			}
			// Also reached for a non-OK code, after which resp is returned empty.
			urlConnection.disconnect();
		} catch (Exception ex) {
			// Any failure is printed, and whatever resp already holds is returned.
			ex.printStackTrace();
		}
		
		// Returns the static list itself, so the next getRSS call clears it under any earlier
		// caller.
		return resp;
	}
	
	public ArrayList<Item> getRSSDef(String strURL) {
		// Clearing array means that after a failed fetch, getList's next call sees it empty and
		// reloads from Storage.
		array.clear();
		try {
			URL url = new URL(strURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			
			// Same parsing and fallbacks as getRSS, but the results go into array.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = urlConnection.getInputStream();
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
						.newInstance();
				// do not resolve external entities from the remote feed
				try {
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException pce) {
					// parser does not support these features
				}
				DocumentBuilder docBuilder = docBuilderFactory
						.newDocumentBuilder();
				Document doc = docBuilder.parse(in);
				in.close();
				Element docEle = doc.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("item");

				if (nl != null && nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						Element entry = (Element) nl.item(i);
						Element _title = (Element) entry.getElementsByTagName(
								"title").item(0);
						Element _description = (Element) entry
								.getElementsByTagName("description").item(0);
						Element _pubDate = (Element) entry
								.getElementsByTagName("pubDate").item(0);
						Element _link = (Element) entry.getElementsByTagName(
								"link").item(0);

						String title = "";
						try {
							title = _title.getFirstChild().getNodeValue();
						} catch (NullPointerException npe) {
							npe.printStackTrace();
						}
						String description = "";
						try {
							description = _description.getFirstChild()
									.getNodeValue();
						} catch (Exception e) {
							description = " ";
							e.printStackTrace();
						}

						Date pubDate;
						try {
							String date = _pubDate.getFirstChild()
									.getNodeValue();
							pubDate = new Date(date);
						} catch (Exception e) {
							pubDate = new Date();
							e.printStackTrace();
						}

						String link = "";
						try {
							link = _link.getFirstChild().getNodeValue();
						} catch (Exception e) {
							link = " ";
							e.printStackTrace();
						}
						
						Item rssItem = new Item(title, description, pubDate, link );
						array.add(rssItem);
					}
				}
			}
			urlConnection.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Returns the static array that getList and getListItem share.
		return array;
	}
	
	/**
	 * Holds the four feed fields with getters only. As a non-static inner class, each instance
	 * needs an enclosing NewsDataStorage.
	 */
	public class RssItem {

		private String title, link, description;
		private Date pubDate;

		/**
		 * Takes its arguments in the same order as the Item constructor used above.
		 */
		public RssItem(String title, String description, Date pubDate, String link ) {
			this.title = title;
			this.description = description;
			this.pubDate = pubDate;
			this.link = link;
		}

		public String getTitle() {
			return title;
		}

		public String getLink() {
			return link;
		}

		public String getDescription() {
			return description;
		}

		public Date getPubDate() {
			return pubDate;
		}

	}
}
