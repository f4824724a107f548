/*
 * Keeps the app's shared data in one place: a SQLite database file on external storage, a
 * SharedPreferences file for the signed-in user, and HTTP helpers that bring SOAP replies and
 * images into both. getInstance builds the single instance once, opening the database or first
 * copying a bundled copy out of the APK assets. Screens then read categories, partners, partner
 * details, vault entries, messages, calendar events and news through query methods that return
 * lists, several of which always contain a blank placeholder item. getFullUser starts a refresh:
 * it fetches the short user record on the calling thread, then a TaskUpdateUser fetches the full
 * user, syncs the benefits tables against the server's PurchasedSSID, refreshes benefit categories
 * and starts two image download threads. Fields such as user, running, updateBenefitCategories and
 * SearchResult are read and written from the caller's thread, that AsyncTask and plain background
 * threads.
 */
package com.lanveria.ivip.red.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.lanveria.ivip.red.TabbedScreen;
import com.lanveria.ivip.red.newsdata.NewsDataStorage;
import com.lanveria.ivip.red.soap.SoapHelper;
import com.lanveria.ivip.red.vault.VaultData;
import com.lanveria.ivip.red.vault.VaultField;
import com.lanveria.ivip.red.vault.VaultVaiableStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Storage {

	/**
	 * Prefixed to the database file name in loadSQL, and joined with buildVersion to form the
	 * version string sent with GetBenefits, e.g. "RED" + "8" gives "RED8".
	 */
	public final String iVIPVersion = "RED";
	public final String iVIPVersionToShow = "Red";
	public final String buildVersion = "8";
	public final String iVIPLocal = "iVIP";
	/**
	 * Tested by repalceIVipToVip with contains("us"); with the value "uk" that method returns
	 * every title unchanged.
	 */
	public final String Lang = "uk";
	
	

	/**
	 * Name of the preferences file that holds the cached user fields, the benefits sync checkpoint
	 * (PurchasedSSID, LastSavedItem) and the updateBenefitCategories flag.
	 */
	public final static String APP_PREFERENCES_USER = "usersettings";
	public final static String PREFERENCES_USER = "userID";
	
	/**
	 * When true, getNews counts the stored News rows before replacing them and posts the
	 * difference for the tab badge.
	 */
	public boolean showNewsNotification = false;
	public boolean shownHNW = false;
	/**
	 * Set by getNews to fetched items minus stored rows, capped at 99; it is negative when the
	 * feed returns fewer items than are stored, and being static it is shared by every instance.
	 */
	public static int deltaNews=0;

	public int tabID = 0;
	/**
	 * Always sized three; the constructor and clearImages fill it with three nulls so positions 0
	 * to 2 can be replaced with set() without growing the list.
	 */
	public ArrayList<Bitmap> imagesB= new ArrayList<Bitmap>(3);
	
	
	/**
	 * Null on the fallback instance that getInstance returns when opening fails; the read methods
	 * that test db != null then return empty lists.
	 */
	private SQLiteDatabase db;
	private static Storage instance = null;
	SharedPreferences mSettings;
	
	/**
	 * Last SSID list from SoapHelper.GetSSID, replaced by both getGetSSIDs and getNewBenefits.
	 */
	ArrayList<iVipSSIDs> ssid;
	
	private static String TAG = "iVIP";
	
	
	
	/**
	 * The database file is DB_PATH + iVIPVersion + DB_NAME, so with the values here it is
	 * /mnt/sdcard/ivip/REDiVIPv4.sqlite.
	 */
	private static String DB_PATH = "/mnt/sdcard/ivip/";
	private static String DB_NAME = "iVIPv4.sqlite";
	/**
	 * Table names used through query, insert and delete; the tables Categorys, News, SSIDs,
	 * BenefitCategories and ConciergeData are named inline in SQL text instead.
	 */
	private static String DB_Calendar = "Calendar";
	private static String DB_PushMessages = "PushMessages";
	private static String DB_VaultData = "VaultData";
	private static String DB_VaultDataFields = "VaultDataFields";
	private static String DB_RSSFeeds = "RSSFeeds";
	private static String DB_NewPartners = "NewPartners";
	private static String DB_NewPartnerDetails = "NewPartnerDetails";

	
	
	public GeoPoint latestSelectedPoint;
	
	/**
	 * Set by setSearchResult; getSearchPartner gives each entry its list position as ID, and
	 * getPrivilegeSearch indexes back into this list with that position.
	 */
	ArrayList<iVipBenefits> SearchResult = new ArrayList<iVipBenefits>();

	
	/**
	 * Used for assets, preferences and system services; ContextParent below is only stored and
	 * handed back.
	 */
	Context mContext;
	Context ContextParent;

	/**
	 * Filled three ways: parseGetUserDetails replaces the object, parseGetFullUserDetails and
	 * getLocalUserInfo set fields on the existing one, and setUser swaps it outright.
	 */
	private userDetails user = new userDetails();

	
	public TaskUpdateUser taskUpdateUser;

	public Location currentLocation;
	
	/**
	 * Kept in fields because TaskUpdateUser builds its request from them later on its own thread;
	 * Asktlogin is also what saveToLocalUserInfo stores under Login.
	 */
	String Asktlogin = "";
	String Asktpassword ="";
	String AskuserID ="";
	
	/**
	 * Checked before each benefit in getNewBenefits; TaskUpdateUser.onCancelled and
	 * setRunning(false) clear it to stop that loop between items, and only setRunning sets it
	 * back.
	 */
	Boolean running = true;
	/**
	 * Used only as a label in log lines.
	 */
	String TreadID = "";
	/**
	 * Whether UpdateBenefitCategories refreshes every partner's categories: loaded from
	 * preferences (default true) in getNewBenefits, forced true when a newer PurchasedSSID is
	 * found, and stored as false in preferences after a full pass.
	 */
	Boolean updateBenefitCategories = true;

	/**
	 * Shared text form for calendar and news dates: four-digit year, two-digit month and day, then
	 * 24-hour time with seconds; getCalendar, insertCalendarEvent, getNews and getLocalNews all
	 * rely on it so stored text parses back.
	 */
	private static SimpleDateFormat calendarFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Fills the three image slots and then opens the database; any exception from loadSQL
	 * propagates so getInstance never keeps a half-built instance.
	 */
	private Storage(Context context) throws IOException, Exception {
		mContext = context;
		
		imagesB.add(null);imagesB.add(null);imagesB.add(null);
		
		

		loadSQL(mContext);

	}
	
	/**
	 * Resets imagesB to exactly three null slots; clear alone would leave size zero and make
	 * set(index) throw.
	 */
	public void clearImages(){
		imagesB.clear();
		imagesB.add(null);imagesB.add(null);imagesB.add(null);
	}

	/**
	 * Used only as getInstance's fallback: db and mContext stay null and imagesB has no slots,
	 * since only the other constructor fills them.
	 */
	private Storage() {
	}

	/**
	 * The first call builds the instance with the given context; later calls return it and ignore
	 * the context argument.
	 */
	public static Storage getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new Storage(context);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				e.printStackTrace();
				// not kept, so that the next call tries the database again
				return new Storage();
			}
		}
		return instance;
	}

	/**
	 * Downloads an image, decodes it and writes it back as PNG under external storage at filePath
	 * + fileName. Returns 0 on success, -1 when the target resolves outside filePath or the
	 * request throws, and -2 when the response handler reports false because decoding or writing
	 * threw.
	 */
	public int loadDataFromHttpToSd(String filePath,String fileName, String urlS) {
		Log.d(TAG, "Need to download image: "+filePath+fileName);

		URI url = null;
		try {
			url = new URI(urlS);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();

		}
		File SDCardRoot = Environment.getExternalStorageDirectory();

		// The mkdirs result is only logged, so a directory that cannot be created shows up later
		// as a write failure in the handler.
		File fileDir = new File(SDCardRoot, filePath);
		if (!fileDir.exists()) {
			boolean res = fileDir.mkdirs();
			Log.d(TAG, "Dir "+filePath+" created =  " + res);
		}

		// fileName is joined by plain concatenation, so it is checked here before any network
		// work; e.g. filePath "ivip/" with fileName "../x.png" resolves to the storage root and
		// returns -1.
		final File file = new File(SDCardRoot, filePath+fileName);
		if (!isInsideDir(fileDir, file)) {
			Log.d(TAG, "File " + fileName + " is outside of " + filePath);
			return -1;
		}
		
		DefaultHttpClient httpClient = null;

		try {
			// Set up SSL Factory to use
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// The same client set-up appears in CallWebService: HTTP 1.1, UTF-8 content charset,
			// no Expect: 100-continue, plain and TLS schemes on ports 80 and 443, 10 s connect and
			// 15 s read timeouts.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf-8");
			params.setBooleanParameter("http.protocol.expect-continue", false);

			// Register the HTTP and HTTPS Protocols.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// Create our ClientConnectionManager with use the prepared
			// SchemeRegistry
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 15000);

			final HttpGet httpGet = new HttpGet(url);

			// A fresh connection manager per call; it is shut down on both the exception path and
			// the success path below.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			httpClient = new DefaultHttpClient(ccm, params);
			httpClient
					.getCredentialsProvider()
					.setCredentials(
							new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
							new UsernamePasswordCredentials(""));

			// Reads the whole body into memory, decodes it and re-encodes it as lossless PNG, so
			// the saved file is PNG whatever format the server sent. A null decode result makes
			// compress throw, which the inner catch turns into false and the caller into -2.
			ResponseHandler<Boolean> rh = new ResponseHandler<Boolean>() {
				public Boolean handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {
					HttpEntity entity = response.getEntity();
					byte[] b = EntityUtils.toByteArray(entity);
					Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,
							b.length);
					try (FileOutputStream outf = new FileOutputStream(file)) {
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,
								outf)) {
							Log.d(TAG, "File " + file.getPath()
									+ " downloaded");
							return true;
						}

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}
			};

			// execute with a ResponseHandler consumes the entity before returning, so the
			// connection is released before shutdown.
			Boolean saved = httpClient.execute(httpGet, rh);
			if (!saved) {
				return -2;
			}

		} catch (Exception e) {
			Log.v("exception", e.toString());

			httpClient.getConnectionManager().shutdown();
			return -1;
		}

		httpClient.getConnectionManager().shutdown();

		return 0;
	}

	/**
	 * Appending the separator stops a sibling directory sharing the prefix from passing, e.g. base
	 * /sd/ivip/ is not a prefix of /sd/ivipX/a.png. Any IOException while resolving canonical
	 * paths counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Posts a SOAP envelope as text/xml with UTF-8 and returns the raw response body, or an empty
	 * string if anything in the exchange throws.
	 */
	public String CallWebService(String url, String soapAction, String envelope) {

		DefaultHttpClient httpClient = null;
		String responseString = "";

		try {
			// Set up SSL Factory to use
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf-8");
			params.setBooleanParameter("http.protocol.expect-continue", false);

			// Register the HTTP and HTTPS Protocols.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// Create our ClientConnectionManager with use the prepared
			// SchemeRegistry
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 15000);

			final HttpPost httppost = new HttpPost(url);

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			httpClient = new DefaultHttpClient(ccm, params);
			httpClient
					.getCredentialsProvider()
					.setCredentials(
							new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
							new UsernamePasswordCredentials(""));
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			StringEntity entity = new StringEntity(envelope);
			httppost.setEntity(entity);

			// Any HTTP status yields its body text; a non-SOAP body is only noticed when the
			// caller's XML parse fails. The bytes become a String with the platform default
			// charset.
			ResponseHandler<String> rh = new ResponseHandler<String>() {
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {
					HttpEntity entity = response.getEntity();
					StringBuffer out = new StringBuffer();
					byte[] b = EntityUtils.toByteArray(entity);
					out.append(new String(b, 0, b.length));
					return out.toString();

				}
			};

			responseString = httpClient.execute(httppost, rh);

		} catch (Exception e) {
			Log.v("exception", e.toString());
		}

		httpClient.getConnectionManager().shutdown();
		return responseString;
	}

	/**
	 * Opens the database read-write; if that throws SQLException, it creates DB_PATH, copies
	 * defaultimages/iVIPv4.sqlite from the APK assets byte for byte to the prefixed file name and
	 * opens that copy. A second open failure or a missing asset propagates to the constructor.
	 */
	private void loadSQL(Context context) throws IOException, Exception {
		final String dbFilePath = DB_PATH + iVIPVersion + DB_NAME;
		try {
			db = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException e) {
			File f = new File(DB_PATH);
			if (!f.exists())
				f.mkdirs();
			Log.d(TAG, e.getMessage());
			Log.d(TAG, "Trying to copy DB " + iVIPVersion + DB_NAME
					+ " from assets");
			InputStream myInput = context.getAssets().open(
					"defaultimages/" + DB_NAME);

			OutputStream myOutput = new FileOutputStream(dbFilePath);

			// 1 KB copy buffer; read returns -1 at end of stream, which ends the loop.
			byte[] buffer = new byte[1024];
			int length;
			Log.d(TAG, "Start copy DB " + iVIPVersion + DB_NAME);
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			Log.d(TAG, "Finsh copy DB " + iVIPVersion + DB_NAME);
			myOutput.flush();
			myOutput.close();
			myInput.close();

			db = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		// Throws a bare Exception if no database is open, which getInstance catches.
		if (db == null)
			throw new Exception();

	}

	/**
	 * Returns all categories sorted by CategoryOrder, then name; an empty list when db is null.
	 */
	public ArrayList<iVipCategory> getCategory() {
		ArrayList<iVipCategory> resp = new ArrayList<iVipCategory>();
		if (db != null) {
			Cursor curF = null;
			String SQL_SELECT = "";
			try{
			Log.d(TAG, "Fetching Category data from DB " + DB_NAME);
			Log.d(TAG, "Start fetching ");
			SQL_SELECT = "SELECT DISTINCT ID, CategoryName, CategoryImage, CategoryOrder FROM Categorys ORDER BY CategoryOrder, CategoryName";
			curF = db.rawQuery(SQL_SELECT, null);

			while (curF.moveToNext()) {
				// Columns are read as text and parsed, so a NULL ID or order throws
				// NumberFormatException, which ends the loop and returns the categories read so
				// far.
				int id = Integer.parseInt(curF.getString(0));
				String name = curF.getString(1);
				String image = curF.getString(2);
				int order = Integer.parseInt(curF.getString(3));

				resp.add(new iVipCategory(id, name, image,order));
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
			finally{
			if (curF != null)
				curF.close();
			}
		}
		return resp;
	}


	/**
	 * Replaces the whole PushMessages table: every row is deleted first, then each message is
	 * inserted, and a failed insert does not stop the rest.
	 */
	public void writeMessages(ArrayList<MsgItem> list) {
		db.delete(DB_PushMessages, null, null);
		for (int i = 0; i < list.size(); i++) {
			MsgItem field = list.get(i);
			ContentValues row = new ContentValues();
			row.put("ID", field.getID());
			row.put("MessageBody", field.MessageBody);
			row.put("MessageDate", field.MessageDate);
			try {
				db.insert(DB_PushMessages, null, row);
			} catch (Exception e) {

			}
		}
	}

	public ArrayList<MsgItem> getMessagesFromDB() {
		ArrayList<MsgItem> list = new ArrayList<MsgItem>();
		if (db != null) {
			Cursor curF = null;
			try {
				curF = db.query(DB_PushMessages, null, null, null, null, null,
						null);

				while (curF.moveToNext()) {
					// Columns are read by position, so this relies on the table order ID,
					// MessageBody, MessageDate; any error ends the loop and returns the messages
					// read so far.
					int ID = Integer.parseInt(curF.getString(0));
					String messageBody = curF.getString(1);
					String messageDate = curF.getString(2);
					list.add(new MsgItem(ID, messageBody, messageDate));
				}
			} catch (Exception e) {

			} finally {
				if (curF != null)
					curF.close();
			}
		}
		return list;
	}

	/**
	 * Reads calendar rows by column position 0 to 13 and rebuilds iVipCalendar objects; any error
	 * ends the loop and returns the events read so far.
	 */
	public ArrayList<iVipCalendar> getCalendar() {
		ArrayList<iVipCalendar> resp = new ArrayList<iVipCalendar>();
		if (db != null) {
			Cursor curF = null;
			try{
			
			curF = db.query(DB_Calendar, null, null, null, null, null,
						null);

				while (curF.moveToNext()) {
					int ID = Integer.parseInt(curF.getString(0));
					int UserSyncID = Integer.parseInt(curF.getString(1));
					int ServerSyncID = Integer.parseInt(curF.getString(2));
					String StartTime = curF.getString(3);
					String EndTime = curF.getString(4);
					Date StartDate = null;
					// An empty date column leaves the Date null; non-empty text is parsed with
					// calendarFormatter, and a NULL column throws on length() like any other read
					// error.
					if (curF.getString(5).length() != 0) {
						StartDate = calendarFormatter.parse(curF.getString(5));
					}
					Date EndDate = null;
					if (curF.getString(6).length() != 0) {
						EndDate = calendarFormatter.parse(curF.getString(6));
					}
					String Description = curF.getString(7);
					String Location = curF.getString(8);
					String Notes = curF.getString(9);
					int Delete = Integer.parseInt(curF.getString(10));
					int Alert = Integer.parseInt(curF.getString(11));
					int Repeat = Integer.parseInt(curF.getString(12));
					String EventIdentifier = curF.getString(13);
					resp.add(new iVipCalendar(ID, UserSyncID, ServerSyncID,StartTime, EndTime, StartDate, EndDate, Description, Location, Notes, Delete, Alert, Repeat,EventIdentifier));
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
		if (curF != null)
			curF.close();
		}}
		return resp;
	}

	/**
	 * Stores the credentials, runs the short GetUserDetails request on the calling thread, which
	 * blocks on the network, then starts TaskUpdateUser, which reads the stored values later.
	 */
	public void getFullUser(String tlogin, String tpassword, String userID) {
		Asktlogin = tlogin;
		Asktpassword = tpassword;
		AskuserID = userID;
		getUserDetails();
		
 		taskUpdateUser = new TaskUpdateUser(); 
 		taskUpdateUser.execute();
	}

	
	/**
	 * Sends only the user ID. Parser, SAX and I/O errors are printed and leave user as it was;
	 * other runtime errors, such as a missing tag, propagate to getFullUser's caller.
	 */
	private void getUserDetails() {
		String envelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + "<GetUserDetails xmlns=\"http://www.vendor.example/\">"
				+ "<UserID>%s</UserID>" + "</GetUserDetails>"
				+ "</soap:Body>" + "</soap:Envelope>";

		String request = String.format(envelop, AskuserID);
		Log.d(TAG, "Send req: " + request);
		String res = CallWebService("https://service.example/api3/service.asmx", "", request);
		try {
			parseGetUserDetails(res);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Takes the first element with each tag name anywhere in the document, ignoring nesting. A
	 * missing tag makes item(0) return null and getTextContent throw NullPointerException. On
	 * success user is replaced by a new object holding only these seven values, dropping fields
	 * set earlier.
	 */
	private void parseGetUserDetails(String response)
			throws ParserConfigurationException, SAXException,
			IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations where the parser supports it
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// When the feature is unknown to the parser, entity references are left unexpanded
			// instead.
			dbf.setExpandEntityReferences(false);
		}
		DocumentBuilder db;

		// we have string representation of xml file
		// so we need to convert it to xml Document for future parsing
		// convert String into InputStream
		db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(new StringReader(response)));

		// Merges adjacent text nodes before values are read.
		doc.getDocumentElement().normalize();

		// we have document
		// we can simply parse the xml file
		
		Node node0 = doc.getElementsByTagName("DisplayName").item(0);
    	String DisplayName = node0.getTextContent();
    	
    	String MembershipDisplay = doc.getElementsByTagName("MembershipDisplay").item(0).getTextContent();
    	String EmailAddress = doc.getElementsByTagName("EmailAddress").item(0).getTextContent();
		String HasPicture = doc.getElementsByTagName("HasPicture").item(0).getTextContent();
    	String MemberDate = doc.getElementsByTagName("MemberDate").item(0).getTextContent();
     	String HNW = doc.getElementsByTagName("HNW").item(0).getTextContent();
     	String PK = doc.getElementsByTagName("PK").item(0).getTextContent();
    	
     	
     	
		// Replacing the object, rather than setting fields, is why parseGetFullUserDetails must
		// run after this and not before.
		user = new userDetails(DisplayName,MembershipDisplay,EmailAddress,HasPicture,MemberDate,HNW,PK);
		Log.d(TAG, "GetUserDetails = " + user.DisplayName);
	}

	/**
	 * Same lookup scheme as parseGetUserDetails, but it sets fields on the existing user, so the
	 * display fields from GetUserDetails survive. A missing tag throws before saveToLocalUserInfo,
	 * leaving user partly updated and the preferences untouched.
	 */
	private void parseGetFullUserDetails(String response)
			throws ParserConfigurationException, SAXException,
			IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations where the parser supports it
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			dbf.setExpandEntityReferences(false);
		}
		DocumentBuilder db;

		// we have string representation of xml file
		// so we need to convert it to xml Document for future parsing
		// convert String into InputStream
		db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(new StringReader(response)));

		doc.getDocumentElement().normalize();

		// we have document
		// we can simply parse the xml file
		
    	Log.d(TAG, "GetFullUser response received");

		Node node = doc.getElementsByTagName("ID").item(0);
		String ID = node.getTextContent();
		user.setID(ID);

		String UDID = doc.getElementsByTagName("UDID").item(0)
				.getTextContent();
		user.setUDID(UDID);

		String Username = doc.getElementsByTagName("Username").item(0)
				.getTextContent();
		user.setUsername(Username);

		String Password = doc.getElementsByTagName("Password").item(0)
				.getTextContent();
		user.setPassword(Password);

		String Title = doc.getElementsByTagName("Title").item(0)
				.getTextContent();
		user.setTitle(Title);

		String FirstName = doc.getElementsByTagName("FirstName").item(0)
				.getTextContent();
		user.setFirstName(FirstName);

		String MiddleName = doc.getElementsByTagName("MiddleName").item(0)
				.getTextContent();
		user.setMiddleName(MiddleName);

		String LastName = doc.getElementsByTagName("LastName").item(0)
				.getTextContent();
		user.setLastName(LastName);

		String DateOfBirth = doc.getElementsByTagName("DateOfBirth")
				.item(0).getTextContent();
		user.setDateOfBirth(DateOfBirth);

		String Gender = doc.getElementsByTagName("Gender").item(0)
				.getTextContent();
		user.setGender(Gender);

		String HouseName = doc.getElementsByTagName("HouseName").item(0)
				.getTextContent();
		user.setHouseName(HouseName);

		String Street = doc.getElementsByTagName("Street").item(0)
				.getTextContent();
		user.setStreet(Street);

		String Town = doc.getElementsByTagName("Town").item(0)
				.getTextContent();
		user.setTown(Town);

		String County = doc.getElementsByTagName("County").item(0)
				.getTextContent();
		user.setCounty(County);

		String Postcode = doc.getElementsByTagName("Postcode").item(0)
				.getTextContent();
		user.setPostcode(Postcode);

		String MobileNumber = doc.getElementsByTagName("MobileNumber")
				.item(0).getTextContent();
		user.setMobileNumber(MobileNumber);

		String MaritalStatus = doc.getElementsByTagName("MaritalStatus")
				.item(0).getTextContent();
		user.setMaritalStatus(MaritalStatus);

		String SalaryRange = doc.getElementsByTagName("SalaryRange")
				.item(0).getTextContent();
		user.setSalaryRange(SalaryRange);

		String Interests = doc.getElementsByTagName("Interests").item(0)
				.getTextContent();
		user.setInterests(Interests);

		String Flights = doc.getElementsByTagName("Flights").item(0)
				.getTextContent();
		user.setFlights(Flights);

		String Hotels = doc.getElementsByTagName("Hotels").item(0)
				.getTextContent();
		user.setHotels(Hotels);

		String Version = doc.getElementsByTagName("Version").item(0)
				.getTextContent();
		user.setVersion(Version);

		String JobTitle = doc.getElementsByTagName("JobTitle").item(0)
				.getTextContent();
		user.setJobTitle(JobTitle);

		String OptIn = doc.getElementsByTagName("OptIn").item(0)
				.getTextContent();
		user.setOptIn(OptIn);

		String Country = doc.getElementsByTagName("Country").item(0)
				.getTextContent();
		user.setCountry(Country);

		String HearAboutUs = doc.getElementsByTagName("HearAboutUs").item(
				0).getTextContent();
		user.setHearAboutUs(HearAboutUs);

		String VaultPassword = doc.getElementsByTagName("VaultPassword")
				.item(0).getTextContent();
		user.setVaultPassword(VaultPassword);


		Log.d(TAG, "GetFullUserDetails parsed ");
		// Persists the merged user; reached only when every tag above was present.
		saveToLocalUserInfo();

	}

	/**
	 * On a new thread fetches the feed and, if it returned items, replaces the News table with
	 * them. Worked case with showNewsNotification on: 12 fetched and 9 stored gives deltaNews 3,
	 * then message 0 is posted to TabbedScreen.textToBitmap when that handler exists.
	 */
	public void getNews() {
		Log.d(TAG, "Init news RSS");

		Thread thread = new Thread() {
			@Override
			public void run() {
				NewsDataStorage newsDataStorage = NewsDataStorage
						.getInstance(mContext);
				ArrayList<Item> listNews = newsDataStorage
						.getRSSDef("http://blog.example/feed/");
				if (showNewsNotification) {
					//News counter
					int newsCount =0;
					Cursor curF = null;
					try {
					if (db != null) {
					curF = db.query(
							"News", null, null, null, null, null, null);

					while (curF.moveToNext()) {
						newsCount++;						}
					}
					}catch (Exception e) {
						}finally{
						if (curF != null) curF.close();
					}
					
					// With db null or a failed query the count stays 0, so deltaNews becomes the
					// full feed size before the cap.
					deltaNews = listNews.size() - newsCount;
					if (deltaNews>99) deltaNews=99;
					if (TabbedScreen.textToBitmap != null)
						TabbedScreen.textToBitmap.sendMessage(Message.obtain(
								TabbedScreen.textToBitmap, 0));
				}
				// An empty feed leaves the stored News rows as they were.
				if (listNews.size() > 0) {
					String DEL_CONTENT_SQL = "DELETE FROM News";
					db.execSQL(DEL_CONTENT_SQL);
					for (int i = 0; i < listNews.size(); i++) {
						// Values are bound as arguments; the date is stored as calendarFormatter
						// text so getLocalNews can parse it back with the same formatter.
						String INSERT_SQL = "INSERT INTO News (NewsTitle, NewsStory, NewsDate,NewsURL) VALUES (?,?,?,?)";
						Object[] INSERT_ARGS = new Object[] {
																listNews.get(i).getNewsHeader(),
																listNews.get(i).getNewsText(),
																calendarFormatter.format(listNews.get(i).getNewsDate()),
																listNews.get(i).getURL()						};
						Log.d(TAG, "Insert into News ");
						db.execSQL(INSERT_SQL, INSERT_ARGS);
					}
				}
			}
		};
		thread.start();

	}

	public userDetails getUser() {
		return user;
	}

	public void setContext(Context contextM) {
		ContextParent = contextM;
	}

	public Context getContextParent() {
		return ContextParent;

	}

	/**
	 * Dates are written as calendarFormatter text, the form getCalendar parses back; a null start
	 * or end date makes format throw, and the catch then drops the event with nothing inserted.
	 */
	public void insertCalendarEvent(iVipCalendar event) {
		try {
			ContentValues row = new ContentValues();
			row.put("ID", event.getID());
			row.put("UserSyncID", event.getUserSyncID());
			row.put("ServerSyncID", event.getServerSyncID());
			row.put("StartTime", event.getStartTime());
			row.put("EndTime", event.getEndTime());
			row.put("StartDate", calendarFormatter.format(event.getStartDate()));
			row.put("EndDate", calendarFormatter.format(event.getEndDate()));
			row.put("Description", event.getDescription());
			row.put("Location", event.getLocation());
			row.put("Notes", event.getNotes());
			row.put("Alert", event.getAlert());
			row.put("Repeat", event.getRepeat());
			row.put("EventIdentifier", event.getEventIdentifier());
			
			db.insert(DB_Calendar, null, row);
		} catch (Exception e) {

		}
	}

	public void deleteAllCalendarEvent() {
		try {
			db.delete(DB_Calendar, null, null);
		} catch (Exception e) {

		}
	}

	/**
	 * Deletes by ID, bound as a string argument.
	 */
	public void deleteCalendarEvent(iVipCalendar event) {
		db.delete(DB_Calendar, "ID=?", new String[] { "" + event.getID() });

	}

	/**
	 * Blocking SOAP call that replaces ssid with the server's list for the current user ID.
	 */
	public void getGetSSIDs() {
		Log.d(TAG, "GetSSIDs");
		SoapHelper soapHelper = new SoapHelper();
		ssid = soapHelper.GetSSID(user.getID());
	}

	
	/**
	 * Syncs NewPartners and NewPartnerDetails when the server's PurchasedSSID is higher than the
	 * one in the SSIDs table. It fetches benefits newer than the local SSID, replaces each
	 * partner's rows and checkpoints the item index in preferences after each, then stores the
	 * server SSID so the next run skips. Called from TaskUpdateUser's background thread.
	 */
	public void getNewBenefits() {

		String field = "ID";
		Log.d(TAG, "GetNewBenefitsBySSID");
		mSettings = mContext.getSharedPreferences(APP_PREFERENCES_USER, Context.MODE_PRIVATE);
			try {
				// The default true means a first run with no stored flag refreshes categories.
				updateBenefitCategories = mSettings.getBoolean("updateBenefitCategories", true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		int ServerSSID = -1;
		final String sql = "SELECT SSID FROM SSIDs WHERE SSIDName='PurchasedSSID'";

		// getLocalSSID returns -1 when the row is missing or the query fails, so any non-negative
		// server value then triggers a sync.
		int LocalSSID = getLocalSSID(sql, "PurchasedSSID");

		SoapHelper soapHelper = new SoapHelper();

		
		ssid = soapHelper.GetSSID(user.getID());

		if (ssid != null){
			for (int i = 0; i < ssid.size(); i++) {
				ssid.get(i).getSSIDName().contains("HNWSSID");
			}
		}
		

		if (ssid != null){
			for (int i = 0; i < ssid.size(); i++) {
				// contains rather than equals, so any name containing PurchasedSSID matches and
				// the last match in the list wins.
				if (ssid.get(i).getSSIDName().contains("PurchasedSSID")) {
					ServerSSID = ssid.get(i).getSSID();
					Log.d(TAG, "Server PurchasedSSID = " + ServerSSID);
				}
			}
		} else Log.d(TAG, "There is no SSIDs");

		// Worked case: local 40 and server 42 start a sync that requests benefits with mySSID
		// "40"; local 42 and server 42 log that the data is already updated and return.
		if (ServerSSID > LocalSSID) {
			updateBenefitCategories = true;
			Log.d(TAG, "Tread - " + TreadID + ": " + DB_NewPartners + " table should be updated");
			
			final String mySSID = LocalSSID + "";
			final String myUserID = user.getID();
			// In normal operation getInstance returns this same object, so this is iVIPVersion +
			// buildVersion.
			final String myVersion = getInstance(mContext).iVIPVersion + getInstance(mContext).buildVersion;
			ArrayList<iVipBenefits> benefits = null;
			try {
				// Only parser configuration errors are caught here; benefits then stays null and
				// the else branch near the end logs and leaves the tables untouched.
				benefits = soapHelper.GetBenefits(mySSID, myUserID, myVersion);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "Tread - " + TreadID + ": Updating table " + DB_NewPartners);
			// recordsCount stays -1 if the count query fails, which also disables resuming below.
			final String SQL_COUNT = "SELECT COUNT(*) FROM NewPartners";
			Cursor cu = null;
			int recordsCount = -1;
			try {
				cu = db.rawQuery(SQL_COUNT, null);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			if (cu != null) {
				while (cu.moveToNext()) {
					recordsCount = cu.getInt(0);
					Log.d(TAG, "recordsCount = " + recordsCount);
				}
				cu.close();
			}

			int LastSavedItem = -1;
			int PrevSSID = -1;
			boolean restored = false;

			// Resume checkpoint from an earlier interrupted run. Missing keys give "", which
			// parseInt rejects, leaving both at -1; if PurchasedSSID parses but LastSavedItem does
			// not, only PrevSSID is set.
			try {

				mSettings = mContext.getSharedPreferences(APP_PREFERENCES_USER, Context.MODE_PRIVATE);
				PrevSSID = Integer.parseInt(mSettings
						.getString("PurchasedSSID", ""));
				LastSavedItem = Integer.parseInt(mSettings.getString(
						"LastSavedItem", ""));
				Log.d(TAG, "Prev PurchasedSSID =" + PrevSSID
						+ " Prev LastSavedItem =" + LastSavedItem);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			if (LastSavedItem != -1)
				restored = true;

			mSettings = mContext.getSharedPreferences(APP_PREFERENCES_USER, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSettings.edit();

			// Fewer than five stored partners, or an unknown count of -1, makes the loop start
			// from 0 whatever the checkpoint says.
			if (recordsCount < 5) // BAD RECORDS
				restored = false;

			if (benefits != null) {
				for (int i = 0; i < benefits.size(); i++) {

					// Applies at most once, on the first pass, and only for a checkpoint from the
					// same server SSID that still fits the list. E.g. PrevSSID 42, LastSavedItem
					// 17, server 42, 30 benefits: i jumps to 17, and item 17 is processed again,
					// which is harmless because each item deletes its old rows before inserting.
					if (restored && (PrevSSID == ServerSSID)
							&& (LastSavedItem < benefits.size())) {
						Log.d(TAG, "Restored inserting into DB");
						i = LastSavedItem;
						restored = false;
					}

					// Checked before each item, so a stop leaves the SSIDs row unchanged; the next
					// run syncs again and can resume from the checkpoint.
					if (!running) {
						Log.d(TAG, "Task will be closed");
						return;
					}

					Cursor partnerCursor = null;
					int localID = -2;
					// Looks up the partner by ID; localID stays -2 when no row matches, which
					// chooses the plain insert branch.
					final String where = "" + field + "=" + benefits.get(i).getID();

					try {
						partnerCursor = db.query(DB_NewPartners, null, where, null,
								null, null, null, null);
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
					if (partnerCursor != null) {
						while (partnerCursor.moveToNext()) {
							localID = partnerCursor.getInt(0);
						}
					}
					partnerCursor.close();

					if (localID != -2) {
						// For an existing partner its row is removed, then detail rows whose IDs
						// appear in the new data; old detail rows whose IDs are absent from it
						// stay in the table.
						int res = db.delete(DB_NewPartners, "ID=?",
								new String[] { benefits.get(i).getID().toString() });
						Log.d(TAG, "From DB_NewPartners deleted with = " + res);
						for (int j = 0; j < benefits.get(i).getBenefitDetails()
								.size(); j++) {
							db.delete(
									DB_NewPartnerDetails,
									"ID=?",
									new String[] { benefits.get(i)
											.getBenefitDetails().get(j).getID()
											.toString() });
						}
						if (res != -2)
							inseretRowNewPartner(benefits, i);
					} else {
						inseretRowNewPartner(benefits, i);
					}

					// Written after each item with commit, which writes synchronously, so an
					// interruption leaves the index of the last completed item.
					editor.putString("PurchasedSSID", ServerSSID + "");
					editor.putString("LastSavedItem", i + "");
					editor.commit();

				}
				Log.d(TAG, "Updating SSIDs");
				// Marks the sync complete; reached only when the whole list was processed without
				// running being cleared.
				final String sqlR = "UPDATE SSIDs SET SSID=" + ServerSSID
						+ " WHERE SSIDName='PurchasedSSID'";
				Log.d(TAG, "Server PurchasedSSID =" + ServerSSID);
				db.execSQL(sqlR);
				Log.d(TAG, "Updating DB completed");

			} else
				Log.d(TAG, "There is no benefits from SOAP. Try next time");
		} else
			Log.d(TAG, "GetNewBenefitsBySSID - alredy updated ");
	}

	/**
	 * Runs the given SQL and returns column 0 of the last row as an int, or -1 when the query
	 * fails or returns no rows; where is used only in the log line.
	 */
	private int getLocalSSID(String sql, String where) {
		int LocalSSID = -1;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			while (cursor.moveToNext()) {
				Log.d(TAG, "value = " + cursor.getInt(0));
				LocalSSID = cursor.getInt(0);
			}
			cursor.close();
		}
		Log.d(TAG, "Local SSID where " + where + " = " + LocalSSID);
		return LocalSSID;

	}

	/**
	 * Replaces one benefit's category links with the server's list; the delete runs only when the
	 * server returned at least one category, so an empty reply keeps the old links.
	 */
	private void updateBenefitCategories(int BenefitID) {
		Log.d(TAG, "Updating BenefitCategories BenefitID = " + BenefitID);
		SoapHelper soapHelper = new SoapHelper();
		ArrayList<BenefitCategories> resp = soapHelper
				.GetBenefitCategories(BenefitID);

		if (resp.size() != 0) {
			String SQL_DELETE = "DELETE FROM BenefitCategories WHERE BenefitID="
					+ BenefitID;
			db.execSQL(SQL_DELETE);
			Log.d(TAG, "Deleted from BenefitCategories WHERE BenefitID = "
					+ BenefitID);
		}
		for (int i = 0; i < resp.size(); i++) {
			String INSERT_SQL = "INSERT INTO BenefitCategories (BenefitID, CategoryID) VALUES ("
					+ BenefitID + ", " + resp.get(i).getCategoryID() + ")";
			Log.d(TAG, "Insert into BenefitCategories BenefitID = " + BenefitID
					+ " CategoryID = " + resp.get(i).getCategoryID());
			db.execSQL(INSERT_SQL);

		}
	}

	/**
	 * Inserts the partner at index i plus one NewPartnerDetails row per detail, each linked by
	 * PartnerID. Favourite is always written as false, so re-syncing an existing partner clears
	 * its favourite mark.
	 */
	private void inseretRowNewPartner(ArrayList<iVipBenefits> benefits, int i) {
		ContentValues row = new ContentValues();
		row.put("ID", benefits.get(i).getID());
		row.put("Title", benefits.get(i).getTitle());
		row.put("ButtonImage", benefits.get(i).getButtonImage());
		row.put("BuyNowAddress", benefits.get(i).getBuyNow());
		row.put("SSID", benefits.get(i).getSSID());
		row.put("Latitude", benefits.get(i).getLatitude());
		row.put("Longitude", benefits.get(i).getLongitude());
		row.put("Free", benefits.get(i).isFree());
		row.put("Purchased", benefits.get(i).isPurchased());
		row.put("Visible", benefits.get(i).isVisible());
		row.put("Treatment", benefits.get(i).isTreatment());
		row.put("Favourite", false);
		row.put("Privilege", benefits.get(i).isPrivilege());
		row.put("Platform", benefits.get(i).getPlatform());

		// insert returns -1 on failure; only success is logged, and the detail rows are inserted
		// in either case.
		if (db.insert(DB_NewPartners, null, row) != -1)
			Log.d(TAG, "Tread - " + TreadID + ": Inserted into table NewBenefits "
					+ benefits.get(i).getID());
		for (int j = 0; j < benefits.get(i).getBenefitDetails().size(); j++) {
			row = new ContentValues();
			row.put("ID", benefits.get(i).getBenefitDetails().get(j).getID());
			row.put("Title", benefits.get(i).getBenefitDetails().get(j)
					.getTitle());
			row.put("Detail", benefits.get(i).getBenefitDetails().get(j)
					.getDetail());
			row.put("Action", benefits.get(i).getBenefitDetails().get(j)
					.getAction());
			row.put("ActionDetail", benefits.get(i).getBenefitDetails().get(j)
					.getActionDetail());
			row.put("ActionOrder", benefits.get(i).getBenefitDetails().get(j)
					.getActionOrder());
			row.put("AfterPurchase", benefits.get(i).getBenefitDetails().get(j)
					.isAfterPurchase());
			row.put("PartnerID", benefits.get(i).getID());
			row.put("Visible", benefits.get(i).getBenefitDetails().get(j)
					.isVisible());
			row.put("Platform", benefits.get(i).getBenefitDetails().get(j)
					.getPlatform());

			db.insert(DB_NewPartnerDetails, null, row);
		}

	}

	/**
	 * Lists visible partners with Privilege=1, optionally by category: sectionid 0 makes the OR
	 * branch true for every row, so 0 gives all privileges and 5 gives only those linked to
	 * category 5. DISTINCT over NewPartners columns collapses the join's repeated rows for
	 * partners in several categories.
	 */
	public ArrayList<iVipPrivilegesDetails> getPrivileges(int sectionid) {
		Log.d(TAG, "GetNewBenefitsBySSID Privileges FROM DB BY ID="
				+ sectionid);
		ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();
		final String SQL_SELECT = "SELECT DISTINCT ID, Title, ButtonImage, BuyNowAddress, SSID, Latitude, Longitude, Free, Purchased, Visible, Treatment, Privilege "
				+ "FROM NewPartners LEFT JOIN BenefitCategories ON BenefitCategories.BenefitID=NewPartners.ID "
				+ "WHERE NewPartners.Privilege=1 AND (BenefitCategories.CategoryID=%s OR %s=0) AND NewPartners.Visible=1 "
				+ "ORDER BY NewPartners.Title COLLATE NOCASE";
		String SQL_SELECT_ENV = String.format(SQL_SELECT, sectionid, sectionid);

		Cursor curF = null;
		try {
			curF = db.rawQuery(SQL_SELECT_ENV, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (curF != null) {

			while (curF.moveToNext()) {
				// Flag columns are read as text and tested with contains("1"), so a stored 1 gives
				// true and 0 gives false.
				boolean ftr = false, ptr = false, vtr = false, ttr = false, dtr = false;
				if (curF.getString(7).contains("1"))
					ftr = true;
				if (curF.getString(8).contains("1"))
					ptr = true;
				if (curF.getString(9).contains("1"))
					vtr = true;
				if (curF.getString(10).contains("1"))
					ttr = true;
				if (curF.getString(11).contains("1"))
					dtr = true;

				iVipPrivilegesDetails Privileges = new iVipPrivilegesDetails(
						curF.getInt(0), curF.getString(1), curF.getString(2),
						curF.getString(3), Integer.valueOf(curF.getInt(4)),
						curF.getString(5), curF.getString(6), ftr, ptr, vtr,
						ttr, dtr);
				Privileges.setpTitle(repalceIVipToVip(Privileges.getpTitle()));
				list.add(Privileges);
			}
			curF.close();
		}
		// An empty result still yields one blank item, so callers always get at least one element.
		if (list.size() == 0)
			list.add(new iVipPrivilegesDetails());
		return list;
	}

	/**
	 * Same as getPrivileges without the Privilege=1 test, so it lists every visible partner in the
	 * category, or all of them for sectionid 0.
	 */
	public ArrayList<iVipPrivilegesDetails> getPrivilegesAndTreatment(
			int sectionid) {
		Log.d(TAG, "GetNewBenefitsBySSID Privileges FROM DB BY ID="
				+ sectionid);
		ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();
		final String SQL_SELECT = "SELECT DISTINCT ID, Title, ButtonImage, BuyNowAddress, SSID, Latitude, Longitude, Free, Purchased, Visible, Treatment, Privilege "
				+ "FROM NewPartners LEFT JOIN BenefitCategories ON BenefitCategories.BenefitID=NewPartners.ID "
				+ "WHERE (BenefitCategories.CategoryID=%s OR %s=0) AND NewPartners.Visible=1 "
				+ "ORDER BY NewPartners.Title COLLATE NOCASE";
		String SQL_SELECT_ENV = String.format(SQL_SELECT, sectionid, sectionid);

		Cursor curF = null;
		try {
			curF = db.rawQuery(SQL_SELECT_ENV, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (curF != null) {

			while (curF.moveToNext()) {
				boolean ftr = false, ptr = false, vtr = false, ttr = false, dtr = false;
				if (curF.getString(7).contains("1"))
					ftr = true;
				if (curF.getString(8).contains("1"))
					ptr = true;
				if (curF.getString(9).contains("1"))
					vtr = true;
				if (curF.getString(10).contains("1"))
					ttr = true;
				if (curF.getString(11).contains("1"))
					dtr = true;

				iVipPrivilegesDetails Privileges = new iVipPrivilegesDetails(
						curF.getInt(0), curF.getString(1), curF.getString(2),
						curF.getString(3), Integer.valueOf(curF.getInt(4)),
						curF.getString(5), curF.getString(6), ftr, ptr, vtr,
						ttr, dtr);
				Privileges.setpTitle(repalceIVipToVip(Privileges.getpTitle()));
				list.add(Privileges);
			}
			curF.close();
		}
		if (list.size() == 0)
			list.add(new iVipPrivilegesDetails());
		return list;
	}

/**
 * With Lang containing "us", replaces five listed spellings of the prefix; other spellings such as
 * "IVip" are kept. With Lang "uk" the text comes back unchanged.
 */
private String repalceIVipToVip(String tmp) {
		
		String newTitle = tmp;
		if (Lang.contains("us")) {
		newTitle = tmp.replace("iVIP", "VIP").replace("iVip", "Vip")
		.replace("ivip", "vip").replace("iViP", "ViP").replace("IVIP", "VIP");
		}
		return newTitle;
	}
	
	

	/**
	 * All visible partners with Favourite=1, regardless of category; unlike the other list methods
	 * it returns an empty list, not a placeholder, when none match.
	 */
	public ArrayList<iVipPrivilegesDetails> getFavoutites() {
		Log.d(TAG, "getFavoutites Privileges FROM DB ");
		ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();
		final String SQL_SELECT = "SELECT DISTINCT ID, Title, ButtonImage, BuyNowAddress, "
				+ "SSID, Latitude, Longitude, Free, Purchased, Visible, Treatment, Privilege "
				+ "FROM NewPartners LEFT JOIN BenefitCategories ON BenefitCategories.BenefitID=NewPartners.ID "
				+ "WHERE NewPartners.Favourite=1 AND NewPartners.Visible=1 "
				+ "ORDER BY NewPartners.Title COLLATE NOCASE";

		Cursor curF = null;
		try {
			curF = db.rawQuery(SQL_SELECT, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (curF != null) {

			while (curF.moveToNext()) {
				boolean ftr = false, ptr = false, vtr = false, ttr = false, dtr = false;
				if (curF.getString(7).contains("1"))
					ftr = true;
				if (curF.getString(8).contains("1"))
					ptr = true;
				if (curF.getString(9).contains("1"))
					vtr = true;
				if (curF.getString(10).contains("1"))
					ttr = true;
				if (curF.getString(11).contains("1"))
					dtr = true;

				iVipPrivilegesDetails Privileges = new iVipPrivilegesDetails(
						curF.getInt(0), curF.getString(1), curF.getString(2),
						curF.getString(3), Integer.valueOf(curF.getInt(4)),
						curF.getString(5), curF.getString(6), ftr, ptr, vtr,
						ttr, dtr);
				Log.d(TAG, "Purchased = " + curF.getString(8));
				Log.d(TAG,
						"Purchased = " + Boolean.getBoolean(curF.getString(8)));
				Privileges.setpTitle(repalceIVipToVip(Privileges.getpTitle()));
				list.add(Privileges);
			}
			curF.close();
		}
		return list;
	}

	/**
	 * Visible partners with Treatment=1, filtered by category the same way as getPrivileges, with
	 * sectionid 0 meaning all.
	 */
	public ArrayList<iVipPrivilegesDetails> getTreatments(int sectionid) {
		Log.d(TAG, "GetNewBenefitsBySSID Treatments FROM DB BY ID="
				+ sectionid);
		ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();
		final String SQL_SELECT = "SELECT DISTINCT ID, Title, ButtonImage, BuyNowAddress, SSID, Latitude, Longitude, Free, Purchased, Visible, Treatment, Privilege "
				+ "FROM NewPartners LEFT JOIN BenefitCategories ON BenefitCategories.BenefitID=NewPartners.ID "
				+ "WHERE NewPartners.Treatment=1 AND (BenefitCategories.CategoryID=%s OR %s=0) AND NewPartners.Visible=1 "
				+ "ORDER BY NewPartners.Title COLLATE NOCASE";
		String SQL_SELECT_ENV = String.format(SQL_SELECT, sectionid, sectionid);

		Cursor curF = null;
		try {
			curF = db.rawQuery(SQL_SELECT_ENV, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (curF != null) {

			while (curF.moveToNext()) {

				boolean ftr = false, ptr = false, vtr = false, ttr = false, dtr = false;
				if (curF.getString(7).contains("1"))
					ftr = true;
				if (curF.getString(8).contains("1"))
					ptr = true;
				if (curF.getString(9).contains("1"))
					vtr = true;
				if (curF.getString(10).contains("1"))
					ttr = true;
				if (curF.getString(11).contains("1"))
					dtr = true;

				iVipPrivilegesDetails Privileges = new iVipPrivilegesDetails(
						curF.getInt(0), curF.getString(1), curF.getString(2),
						curF.getString(3), Integer.valueOf(curF.getInt(4)),
						curF.getString(5), curF.getString(6), ftr, ptr, vtr,
						ttr, dtr);
				Privileges.setpTitle(repalceIVipToVip(Privileges.getpTitle()));
				list.add(Privileges);
			}
			curF.close();
		}
		if (list.size() == 0)
			list.add(new iVipPrivilegesDetails());
		return list;
	}

	/**
	 * Same query as getPrivilegesAndTreatment except the category is formatted with %d, which
	 * accepts only an integer argument.
	 */
	public ArrayList<iVipPrivilegesDetails> getPrivilegesAndTreatments(
			int sectionid) {
		Log.d(TAG, "GetNewBenefitsBySSID PrivilegesAndTreatments FROM DB BY ID="
				+ sectionid);
		ArrayList<iVipPrivilegesDetails> list = new ArrayList<iVipPrivilegesDetails>();
		final String SQL_SELECT = "SELECT DISTINCT ID, Title, ButtonImage, BuyNowAddress, SSID, Latitude, Longitude, Free, Purchased, Visible, Treatment, Privilege "
				+ "FROM NewPartners LEFT JOIN BenefitCategories ON BenefitCategories.BenefitID=NewPartners.ID "
				+ "WHERE (BenefitCategories.CategoryID=%d OR %d=0) AND NewPartners.Visible=1 "
				+ "ORDER BY NewPartners.Title COLLATE NOCASE";
		String SQL_SELECT_ENV = String.format(SQL_SELECT, sectionid, sectionid);

		Cursor curF = null;
		try {
			curF = db.rawQuery(SQL_SELECT_ENV, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (curF != null) {

			while (curF.moveToNext()) {
				boolean ftr = false, ptr = false, vtr = false, ttr = false, dtr = false;
				if (curF.getString(7).contains("1"))
					ftr = true;
				if (curF.getString(8).contains("1"))
					ptr = true;
				if (curF.getString(9).contains("1"))
					vtr = true;
				if (curF.getString(10).contains("1"))
					ttr = true;
				if (curF.getString(11).contains("1"))
					dtr = true;

				iVipPrivilegesDetails Privileges = new iVipPrivilegesDetails(
						curF.getInt(0), curF.getString(1), curF.getString(2),
						curF.getString(3), Integer.valueOf(curF.getInt(4)),
						curF.getString(5), curF.getString(6), ftr, ptr, vtr,
						ttr, dtr);

				
				
				Privileges.setpTitle(repalceIVipToVip(Privileges.getpTitle()));
				list.add(Privileges);
			}
			curF.close();
		}
		if (list.size() == 0)
			list.add(new iVipPrivilegesDetails());
		return list;
	}

	/**
	 * Starts with a blank item, then adds one partner's visible detail rows ordered by
	 * ActionOrder, so a partner with no details still gives a one-element list.
	 */
	public ArrayList<iVipPrivilegesDetailsItem> getPrivilegeDetails(
			int PartnerID) {
		ArrayList<iVipPrivilegesDetailsItem> list = new ArrayList<iVipPrivilegesDetailsItem>();
		list.add(new iVipPrivilegesDetailsItem());
		final String SQL_SELECT = "SELECT ID, Title, Detail, Action, ActionDetail, ActionOrder, AfterPurchase, PartnerID, Visible "
				+ "FROM NewPartnerDetails "
				+ "WHERE PartnerID=%s AND VISIBLE = 1 "
				+ "ORDER BY ActionOrder";
		String SQL_SELECT_ENV = String
				.format(SQL_SELECT, PartnerID);

		Cursor curF = null;
		try {
			curF = db.rawQuery(SQL_SELECT_ENV, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (curF != null) {

			while (curF.moveToNext()) {

				Boolean afterPurchase = false, visible = false;
				if (curF.getString(6).contains("1"))
					afterPurchase = true;
				if (curF.getString(8).contains("1"))
					visible = true;

				iVipPrivilegesDetailsItem Privileges = new iVipPrivilegesDetailsItem(
						curF.getInt(0), curF.getString(1), curF.getString(2),
						curF.getInt(3), curF.getString(4), curF.getInt(5),
						afterPurchase, curF.getInt(7), visible);
				// Title and detail text both go through repalceIVipToVip, like the partner titles
				// in the list methods.
				Privileges.setTitle(repalceIVipToVip(Privileges.getTitle()));
				Privileges.setDetail(repalceIVipToVip(Privileges.getDetail()));
				list.add(Privileges);
			}
			curF.close();
		}
		return list;
	}

	/**
	 * Reads vault entries by column position 0 to 4; any error ends the loop and returns the
	 * entries read so far.
	 */
	public ArrayList<VaultData> getVaultData() {
		ArrayList<VaultData> list = new ArrayList<VaultData>();
		if (db != null) {
			Cursor curF = null;
			try {

				curF = db.query(DB_VaultData, null, null, null, null, null,
						null);

				while (curF.moveToNext()) {
					int ID = Integer.parseInt(curF.getString(0));
					int templateID = Integer.parseInt(curF.getString(1));
					String dataName = curF.getString(2);
					String dataDetails = curF.getString(3);
					String imageName = curF.getString(4);

					list.add(new VaultData(ID, templateID, dataName,
							dataDetails, imageName));

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (curF != null)
					curF.close();
			}

		}
		return list;
	}

	/**
	 * Reads fields by column position 0 to 5; every field gets the literal Name "Name". Any error
	 * ends the loop and returns the fields read so far.
	 */
	public ArrayList<VaultField> getVaultDataFields() {
		ArrayList<VaultField> list = new ArrayList<VaultField>();
		if (db != null) {
			Cursor curF = null;
			try {
				curF = db.query(DB_VaultDataFields, null, null, null, null,
						null, null);

				while (curF.moveToNext()) {
					int ID = Integer.parseInt(curF.getString(0));
					int fieldTypeID = Integer.parseInt(curF.getString(1));
					String dataValue = curF.getString(2);
					int fieldOrder = Integer.parseInt(curF.getString(3));
					int vaultDataID = Integer.parseInt(curF.getString(4));
					String dataField = curF.getString(5);
					String Name = "Name";

					list.add(new VaultField(ID, fieldTypeID, dataValue,
							fieldOrder, vaultDataID, dataField, Name));

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (curF != null)
					curF.close();
			}

		}
		return list;

	}

	/**
	 * Replaces all fields of one vault entry: it deletes every row carrying the first field's
	 * VaultDataID and inserts the list, so all fields must share that ID. An empty list throws
	 * IndexOutOfBoundsException at get(0) before anything is deleted.
	 */
	public void updateVaultFields(ArrayList<VaultField> list) {
		deleteVaultFields(list.get(0));
		for (int i = 0; i < list.size(); i++) {
			VaultField field = list.get(i);
			ContentValues row = new ContentValues();
			row.put("ID", field.getID());
			row.put("FieldTypeID", field.getFieldTypeID());
			row.put("DataValue", field.getDataValue());
			row.put("FieldOrder", field.getFieldOrder());
			row.put("VaultDataID", field.getVaultDataID());
			row.put("DataField", field.getDataField());
			try {
				db.insert(DB_VaultDataFields, null, row);
			} catch (Exception e) {

			}

		}

	}

	public void deleteVaultFields(VaultField field) {
		db.delete(DB_VaultDataFields, "VaultDataID=?",
				new String[] { "" + field.getVaultDataID() });

	}

	/**
	 * ID>0 removes every row with a positive ID; rows with ID 0 or below, or NULL, remain.
	 */
	public void deleteAllVaultFields() {
		db.delete(DB_VaultDataFields, "ID>?", new String[] { "0" });

	}

	public void insertVaultData(VaultData vault) {
		ContentValues row = new ContentValues();
		row.put("ID", vault.getID());
		row.put("TemplateID", vault.getTemplateID());
		row.put("DataName", vault.getDataName());
		row.put("DataDetail", vault.getdataDetails());
		row.put("ImageName", vault.getImageName());
		try {
			db.insert(DB_VaultData, null, row);
		} catch (Exception e) {

		}
	}

	/**
	 * Writes the value from the static VaultVaiableStorage.vault rather than a parameter, so that
	 * object must hold the edited entry before these update methods are called.
	 */
	public void updateImageNameVaultData() {
		final String SQL_UPDATE = " UPDATE " + DB_VaultData + " SET "
				+ "ImageName = ? WHERE ID = ?";
		db.execSQL(SQL_UPDATE, new Object[] { VaultVaiableStorage.vault.getImageName(),
				"" + VaultVaiableStorage.vault.getID() });
	}

	public void updateDataNameVaultData() {
		final String SQL_UPDATE = " UPDATE " + DB_VaultData + " SET "
				+ "DataName = ? WHERE ID = ?";
		db.execSQL(SQL_UPDATE, new Object[] { VaultVaiableStorage.vault.getDataName(),
				"" + VaultVaiableStorage.vault.getID() });
	}

	public void updateDataDetailVaultData() {
		final String SQL_UPDATE = " UPDATE " + DB_VaultData + " SET "
				+ "DataDetail = ? "
				+ "WHERE ID = ?";
		db.execSQL(SQL_UPDATE, new Object[] { VaultVaiableStorage.vault.getdataDetails(),
				"" + VaultVaiableStorage.vault.getID() });
	}

	public void deleteVaultData(VaultData vault) {
		db.delete(DB_VaultData, "ID=?", new String[] { "" + vault.getID() });

	}

	public void deleteAllVaultData() {
		db.delete(DB_VaultData, "ID>?", new String[] { "0" });

	}

	/**
	 * Reads feeds by column position 0 to 6; any parse error ends the loop and returns the feeds
	 * read so far.
	 */
	public ArrayList<RSSFeed> getRSSFeeds() {
		ArrayList<RSSFeed> res = new ArrayList<RSSFeed>();
		if (db != null) {
			Cursor curF = null;
			try {
				curF = db.query(DB_RSSFeeds, null, null, null, null, null, null);
				while (curF.moveToNext()) {
					int ID = Integer.parseInt(curF.getString(0));
					int FeedId = Integer.parseInt(curF.getString(1));
					String FeedName = curF.getString(2);
					String FeedUrl = curF.getString(3);
					int DeleteMe = Integer.parseInt(curF.getString(4));
					int ServerSSID = Integer.parseInt(curF.getString(5));
					int UserSSID = Integer.parseInt(curF.getString(6));
					res.add(new RSSFeed(ID, FeedId, FeedName, FeedUrl,
							DeleteMe, ServerSSID, UserSSID));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (curF != null)
					curF.close();
			}
		}
		return res;
	}

	/**
	 * Blocking SOAP call; nothing is written to the PushMessages table here, that is
	 * writeMessages' job.
	 */
	public ArrayList<MsgItem> getMessages() {

		SoapHelper soapHelper = new SoapHelper();
		ArrayList<MsgItem> res = soapHelper.getMessages(user);

		return res;
	}

	/**
	 * Saves the bitmap as PNG at pictureid plus the user ID, the same path getPicture falls back
	 * to, sets it on user, then uploads it on a new thread. A local write error is only printed
	 * and does not stop the upload.
	 */
	public void setPicture(final Bitmap b) {
		
		File f = new File("/mnt/sdcard/ivip/");
		if (!f.exists())
			f.mkdirs();
		try {
			String fileName = "/mnt/sdcard/ivip/pictureid" + user.getID() + ".png";
			FileOutputStream out = new FileOutputStream(fileName);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		user.setPicture(b);
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				SoapHelper soapHelper = new SoapHelper();
				soapHelper.setPicture(b, user.getID());
			}
		};
		thread.start();

	}

	/**
	 * The first entry is always the literal "Select", then the distinct families. The four
	 * Concierge lists narrow each other: family filters types, family and type filter categories,
	 * and all three filter styles.
	 */
	public ArrayList<String> ConciergeGetFamily() {

		ArrayList<String> resp = new ArrayList<String>();
		resp.add("Select");
		final String SQL = "SELECT DISTINCT cFamily FROM ConciergeData ORDER BY cFamily";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				resp.add(cursor.getString(0));
			}
			cursor.close();
		}
		return resp;
	}

	public ArrayList<String> ConciergeGetType(String cFamily) {

		ArrayList<String> resp = new ArrayList<String>();
		resp.add("Select");
		// ORDER BY cFamily is constant once cFamily is fixed by the WHERE clause, so the rows come
		// in SQLite's own order.
		final String SQL = "SELECT DISTINCT cType FROM ConciergeData WHERE cFamily=? ORDER BY cFamily";
		// String.valueOf turns a null argument into the text "null", which is then bound as an
		// ordinary value instead of failing in the bind.
		final String[] SQLARGS = new String[] { String.valueOf(cFamily) };
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL, SQLARGS);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				resp.add(cursor.getString(0));
			}
			cursor.close();
		}
		return resp;
	}

	public ArrayList<String> ConciergeGetCategory(String cFamily, String cType) {
		ArrayList<String> resp = new ArrayList<String>();
		resp.add("Select");
		final String SQL = "SELECT DISTINCT cCategory FROM ConciergeData WHERE cFamily=? AND cType=? ORDER BY cFamily";
		final String[] SQLARGS = new String[] { String.valueOf(cFamily), String.valueOf(cType) };
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL, SQLARGS);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				resp.add(cursor.getString(0));
			}
			cursor.close();
		}
		return resp;
	}

	public ArrayList<String> ConciergeGetStyle(String cFamily, String cType, String cCategory) {
		ArrayList<String> resp = new ArrayList<String>();
		resp.add("Select");
		final String SQL = "SELECT DISTINCT cStyle FROM ConciergeData WHERE cFamily=? AND cType=?  AND cCategory=?  ORDER BY cFamily";
		final String[] SQLARGS = new String[] { String.valueOf(cFamily), String.valueOf(cType),
				String.valueOf(cCategory) };
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL, SQLARGS);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				resp.add(cursor.getString(0));
			}
			cursor.close();
		}
		return resp;
	}

	/**
	 * On a new thread walks detail rows with Action 8, whose ActionDetail holds a download URL
	 * until handled and then the local name, e.g. PartnerID 7 and ID 31 give Partner7Image31.png.
	 * Each row is skipped if already named, renamed if the image is in assets, otherwise
	 * downloaded into ivip/ and renamed on success.
	 */
	public void UploadingImages() {
		Thread thread = new Thread() {
			@Override
			public void run() {

				final String SQL = "SELECT ID, ActionDetail, PartnerID FROM NewPartnerDetails WHERE Action=8";
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(SQL, null);
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						final String ID = cursor.getString(0);
						final String ActionDetail = cursor.getString(1);
						final int PartnerID = cursor.getInt(2);

						final String imageNewName = "Partner" + PartnerID+ "Image" + ID + ".png";
						// trying to see image already exists on local storage
						Boolean downloaded = false;
						// True after either rename below, since the stored text is then exactly
						// the generated name.
						if (ActionDetail.contains(imageNewName)) {
							Log.d(TAG, "Already downloaded");
							downloaded = true;
						}
						if (!downloaded) {
							// trying to read image from assets
							Bitmap bitmap = null;
							InputStream istr;
							try {
								// A missing asset throws IOException, which is printed and leaves
								// downloaded false so the download step runs.
								istr = mContext.getAssets().open("defaultimages/"+imageNewName);
								bitmap = BitmapFactory.decodeStream(istr);
								istr.close();
								if (bitmap != null) {
									downloaded = true;
									Log.d(TAG, "Image found in assets");

									final String SQL_UPDATE = " UPDATE NewPartnerDetails SET ActionDetail = '"
											+ imageNewName
											+ "' WHERE ID = "
											+ ID;
									db.execSQL(SQL_UPDATE);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (!downloaded) {
							// trying download from http
							int resp = loadDataFromHttpToSd("ivip/",imageNewName, ActionDetail);
							// A failed download keeps the URL in ActionDetail, so the next run
							// tries again.
							if (resp == 0) {
								final String SQL_UPDATE = " UPDATE NewPartnerDetails SET ActionDetail = '"
										+ imageNewName + "' WHERE ID = "+ ID;
								db.execSQL(SQL_UPDATE);
							} else
								Log.d(TAG, "Downloading failed");
						}

					}
					cursor.close();
				}

			}
		};
		thread.start();
	}

	/**
	 * Same three-step scheme for NewPartners.ButtonImage, with a leading "d" as the done marker:
	 * logo.png becomes dlogo.png once found in assets or downloaded to ivip/dlogo.png. Any stored
	 * name that already begins with d is treated as done.
	 */
	public void UploadingSmallImages() {
		Thread thread = new Thread() {
			@Override
			public void run() {

				final String SQL = "SELECT ID, ButtonImage FROM NewPartners";
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(SQL, null);
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						final String ID = cursor.getString(0);
						final String ButtonImage = cursor.getString(1);
						// The download URL uses the original name without the "d" prefix.
						String pathToImage = "https://service.example/api3/images/"+ ButtonImage;
						Boolean downloaded = false;
						if (ButtonImage.startsWith("d")) {
							Log.d(TAG, "Small image aready downloaded");
							downloaded = true;
						}
						if (!downloaded) {
							// trying to read image from assets
							Bitmap bitmap = null;
							InputStream istr;
							try {
								istr = mContext.getAssets()
										.open("defaultimages/" + ButtonImage);
								bitmap = BitmapFactory.decodeStream(istr);
								istr.close();
								if (bitmap != null) {
									downloaded = true;
									Log.d(TAG, "Small image found in assets");

									final String SQL_UPDATE = " UPDATE NewPartners "
											+ "SET ButtonImage = 'd"+ ButtonImage + "' "
											+ "WHERE ID = " + ID;
									db.execSQL(SQL_UPDATE);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (!downloaded) {
							// trying download from http
							int resp = loadDataFromHttpToSd("ivip/","d"+ ButtonImage,
									pathToImage);
							if (resp == 0) {
								Log.d(TAG, "Downloaded from Server");
								final String SQL_UPDATE = " UPDATE NewPartners "
										+ "SET ButtonImage = 'd"+ ButtonImage + "' "
										+ "WHERE ID = " + ID;
								db.execSQL(SQL_UPDATE);
							} else
								Log.d(TAG, "Downloading failed");
						}

					}
					cursor.close();
				}

			}
		};
		thread.start();
	}

	/**
	 * Blocking fetch: on a server picture it is set on user and cached as PNG; on a null result
	 * the cached file is decoded instead. The cache path uses user.getID(), not userId, so both
	 * must refer to the same user.
	 */
	public void getPicture(String userId) {

		SoapHelper soapHelper = new SoapHelper();

		Bitmap im = soapHelper.getPicture(userId);

		if (im == null){
			Log.d(TAG, "Picture from server is unavalible. Try to load from SD card...");
			im = BitmapFactory.decodeFile("/mnt/sdcard/ivip/pictureid"
										+ user.getID() + ".png");
			
			if (im != null){
				Log.d(TAG, "Picture loaded from SD");
				user.setPicture(im);
			}
			else{
				Log.d(TAG, "There is no picture on SD");
			}
			
		}
			
		else {
			user.setPicture(im);

			File f = new File("/mnt/sdcard/ivip/");
			if (!f.exists())
				f.mkdirs();
			try {
				String fileName = "/mnt/sdcard/ivip/pictureid"+ user.getID()+ ".png";
				FileOutputStream out = new FileOutputStream(fileName);
				if (im.compress(Bitmap.CompressFormat.PNG, 100, out)){
					Log.d(TAG, "Picture saved to SD");
				}
					
				else
					Log.d(TAG, "Picture not saved to SD");
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Blocking SOAP call; the text is returned as received and not stored here.
	 */
	public String checkHNW() {
		
		Log.d(TAG, "Need to download new HNW");
		
		SoapHelper soapHelper = new SoapHelper();
		String HNWText = soapHelper.getGetHNW();
		
		Log.d(TAG, "new HNW ="+HNWText);
		return HNWText;
	}
	
	
	
	/**
	 * benefitID is concatenated into the SQL; a null Integer becomes "null", and ID=null matches
	 * no row.
	 */
	public void setFavorites(Integer benefitID) {
		String SQL = "UPDATE NewPartners SET Favourite=1 WHERE ID="+benefitID;
		db.execSQL(SQL);
	}

	public void removeFavourite(Integer benefitID) {
		String SQL = "UPDATE NewPartners SET Favourite=0 WHERE ID="+benefitID;
		db.execSQL(SQL);
	}

	/**
	 * Builds list items from SearchResult with pID set to the position, e.g. the third result gets
	 * pID 2, which getPrivilegeSearch later uses as its index.
	 */
	public ArrayList<iVipPrivilegesDetails> getSearchPartner() {
		ArrayList<iVipPrivilegesDetails> res = new ArrayList<iVipPrivilegesDetails>();
		
		for (int i = 0; i < SearchResult.size(); i++){
			iVipPrivilegesDetails par = new iVipPrivilegesDetails();
			par.setpID(i);
			par.setpTitle(SearchResult.get(i).getTitle());
			par.setpButtonImage(SearchResult.get(i).getButtonImage());
			res.add(par);
		}
		return res;
	}

	public void setSearchResult(ArrayList<iVipBenefits> res) {
		SearchResult = res;
		
	}

	/**
	 * Starts with a blank item like getPrivilegeDetails; an index outside SearchResult throws
	 * IndexOutOfBoundsException.
	 */
	public ArrayList<iVipPrivilegesDetailsItem> getPrivilegeSearch(Integer iVipPartnerId) {
		ArrayList<iVipPrivilegesDetailsItem> res = new ArrayList<iVipPrivilegesDetailsItem>();
		res.add(new iVipPrivilegesDetailsItem());
		
		ArrayList<BenefitDetails> searched = SearchResult.get(iVipPartnerId).getBenefitDetails();
		// each row with its own values; hidden rows are left out, as getPrivilegeDetails does
		for (int i = 0; i < searched.size(); i++){
			// The slot getPrivilegeDetails fills with PartnerID gets the detail's position i here,
			// and visible is passed as true because hidden details were already skipped.
			if (searched.get(i).isVisible())
				res.add(new iVipPrivilegesDetailsItem(searched.get(i).getID(),searched.get(i).getTitle(),searched.get(i).getDetail(),searched.get(i).Action,searched.get(i).getActionDetail(),searched.get(i).getActionOrder(),searched.get(i).isAfterPurchase(),i,true));
		}
		return res;
	}
	
	/**
	 * Copies every cached preference into the existing user, with missing keys becoming empty
	 * strings. saveToLocalUserInfo removes Password and VaultPassword, so after a save they come
	 * back empty. On the fallback instance mContext is null, so the NullPointerException is
	 * printed and user returned unchanged.
	 */
	public userDetails getLocalUserInfo(){
		Log.d(TAG,"Load local user info");
		try {

			mSettings = mContext.getSharedPreferences(APP_PREFERENCES_USER, Context.MODE_PRIVATE);
			user.setDisplayName(mSettings.getString("DisplayName", ""));
			user.setMembershipDisplay(mSettings
					.getString("MembershipDisplay", ""));
			user.setEmailAddress(mSettings.getString("EmailAddress", ""));
			user.setHasPicture(mSettings.getString("HasPicture", ""));
			user.setMemberDate(mSettings.getString("MemberDate", ""));
			user.setHNW(mSettings.getString("HNW", ""));
			user.setPK(mSettings.getString("PK", ""));

			user.setID(mSettings.getString("ID", ""));
			user.setUDID(mSettings.getString("UDID", ""));
			user.setUsername(mSettings.getString("Username", ""));
			user.setPassword(mSettings.getString("Password", ""));
			user.setTitle(mSettings.getString("Title", ""));
			user.setFirstName(mSettings.getString("FirstName", ""));
			user.setMiddleName(mSettings.getString("MiddleName", ""));
			user.setLastName(mSettings.getString("LastName", ""));
			user.setDateOfBirth(mSettings.getString("DateOfBirth", ""));
			user.setGender(mSettings.getString("Gender", ""));
			user.setHouseName(mSettings.getString("HouseName", ""));
			user.setStreet(mSettings.getString("Street", ""));
			user.setTown(mSettings.getString("Town", ""));
			user.setCounty(mSettings.getString("County", ""));
			user.setPostcode(mSettings.getString("Postcode", ""));
			user.setMobileNumber(mSettings.getString("MobileNumber", ""));
			user.setMaritalStatus(mSettings.getString("MaritalStatus", ""));
			user.setSalaryRange(mSettings.getString("SalaryRange", ""));
			user.setInterests(mSettings.getString("Interests", ""));
			user.setFlights(mSettings.getString("Flights", ""));
			user.setHotels(mSettings.getString("Hotels", ""));
			user.setVersion(mSettings.getString("Version", ""));
			user.setJobTitle(mSettings.getString("JobTitle", ""));
			user.setOptIn(mSettings.getString("OptIn", ""));
			user.setCountry(mSettings.getString("Country", ""));
			user.setHearAboutUs(mSettings.getString("HearAboutUs", ""));
			user.setVaultPassword(mSettings.getString("VaultPassword", ""));
			user.setLogin(mSettings.getString("Login", ""));
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.d(TAG, "User info cannot be updated");
		}
		return user;
	}
	
	
	/**
	 * Writes the user fields under the keys getLocalUserInfo reads, removes Password and
	 * VaultPassword rather than storing them, and stores the login from the last getFullUser call
	 * as Login; commit writes synchronously.
	 */
	public void saveToLocalUserInfo(){
		Log.d(TAG,"Save User info to local ");
		mSettings = mContext.getSharedPreferences(APP_PREFERENCES_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();

		
		editor.putString("DisplayName", user.getDisplayName());
		editor.putString("MembershipDisplay", user.getMembershipDisplay());
		editor.putString("EmailAddress", user.getEmailAddress());
		editor.putString("HasPicture", user.getHasPicture());
		editor.putString("MemberDate", user.getMemberDate());
		editor.putString("HNW", user.getHNW());
		editor.putString("PK", user.getPK());
		
		editor.putString("ID", user.getID());
		editor.putString("UDID", user.getUDID());
		editor.putString("Username", user.getUsername());
		editor.remove("Password");
		editor.putString("Title", user.getTitle());
		editor.putString("FirstName", user.getFirstName());
		editor.putString("MiddleName", user.getMiddleName());
		editor.putString("LastName", user.getLastName());
		editor.putString("DateOfBirth", user.getDateOfBirth());
		editor.putString("Gender", user.getGender());
		editor.putString("HouseName", user.getHouseName());
		editor.putString("Street", user.getStreet());
		editor.putString("Town", user.getTown());
		editor.putString("County", user.getCounty());
		editor.putString("Postcode", user.getPostcode());
		editor.putString("MobileNumber", user.getMobileNumber());
		editor.putString("MaritalStatus", user.getMaritalStatus());
		editor.putString("SalaryRange", user.getSalaryRange());
		editor.putString("Interests", user.getInterests());
		editor.putString("Flights", user.getFlights());
		editor.putString("Hotels", user.getHotels());
		editor.putString("Version", user.getVersion());
		editor.putString("JobTitle", user.getJobTitle());
		editor.putString("OptIn", user.getOptIn());
		editor.putString("Country", user.getCountry());
		editor.putString("HearAboutUs", user.getHearAboutUs());
		editor.remove("VaultPassword");
		editor.putString("Login", Asktlogin);
		
		editor.commit();
	}


	/**
	 * Reads stored news and returns it newest first. A date that fails to parse falls back to the
	 * current time, which puts that item at the top after sorting.
	 */
	public ArrayList<Item> getLocalNews() {
		ArrayList<Item> resp = new ArrayList<Item>();
		final String SQL = "SELECT ID, NewsTitle, NewsStory, NewsDate, NewsURL FROM News ORDER BY ID DESC";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Log.d(TAG," News ID = "+cursor.getString(0));
				String NewsTitle = cursor.getString(1);
				String NewsStory = cursor.getString(2);
				String NewsDate = cursor.getString(3);
				String NewsURL = cursor.getString(4);
				Date date = new Date();
				try {
					date = calendarFormatter.parse(NewsDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Rows arrive by descending ID; the loop below reorders them by date.
				resp.add(new Item(NewsTitle, NewsStory, date, NewsURL));
			}
			cursor.close();
		}
		// sort
		for (int i = 0; i < resp.size() - 1; i++) {
			for (int j = i + 1; j < resp.size(); j++) {
				// Swaps whenever an earlier slot holds an older date, giving newest first. E.g.
				// [A, C, B] with A<B<C: i=0 swaps with C to give [C, A, B], then i=1 swaps A and B
				// to give [C, B, A].
				if (resp.get(i).getNewsDate().before(resp.get(j).getNewsDate())) {
					Collections.swap(resp, i, j);
				}
			}
		}

		return resp;

	}

	
	public void setRunning(boolean b) {
		running = b;
	}

	public void setUser(userDetails u) {
		user = u;
	}
	
	/**
	 * Sets currentLocation from the last network fix and registers a listener that updates it on
	 * every network fix with no time or distance threshold; the listener stays registered after
	 * return. Returns null when GPS is disabled, even though currentLocation was set.
	 */
	public Location initLoacation() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null)
			return null;
		currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// This overload without a Looper needs the calling thread to have one, such as the main
		// thread.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				currentLocation = location;

			}
		});
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			return null;

		return currentLocation;
	}

	
	


	/**
	 * Counts a connecting network as online; no service or no active network gives false.
	 */
	public boolean isOnLine() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			if (cm.getActiveNetworkInfo() != null)
				return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * Runs the refresh off the UI thread in order: full user, benefits sync, category refresh,
	 * then the two image passes, which start their own threads so doInBackground returns without
	 * waiting for them.
	 */
	public class TaskUpdateUser extends AsyncTask<Void, Void, Void> {


		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.d(TAG, "Update DB content stoped");
			running = false;

		}



		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "Get GetFullUser info");

			// Skips everything if setUser(null) left user null.
			if (user != null) {
				final String envelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<soap:Body>" + "<GetFullUser xmlns=\"http://www.vendor.example/\">"
						+ "<UserID>%s</UserID>"
						+ "<EmailAddress>%s</EmailAddress>"
						+ "<Password>%s</Password>" + "</GetFullUser>"
						+ "</soap:Body>" + "</soap:Envelope>";

				// Login and password are html-encoded so characters such as & and < keep the XML
				// well formed; the user ID is inserted as it is.
				String request = String.format(envelop, AskuserID, TextUtils.htmlEncode(Asktlogin),
						TextUtils.htmlEncode(Asktpassword));
				Log.d(TAG, "Send req: GetFullUser");
				String res = CallWebService("https://service.example/api3/service.asmx", "", request);
				try {
					parseGetFullUserDetails(res);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached even when the full-user parse failed, since the catch above covers every
				// Exception; the sync then uses whatever user ID was already set.
				getNewBenefits();
				
				Log.d(TAG, "Check and upload BenefitCategories");
				UpdateBenefitCategories();
				
				Log.d(TAG, "Check and downloading Small images if needed");
				UploadingSmallImages();

				Log.d(TAG, "Check and downloading images if needed");
				UploadingImages();

			}
			return null;
		}

		/**
		 * Only when the flag is set, fetches categories for every partner with one SOAP call each,
		 * then stores false in preferences so later runs skip until getNewBenefits finds a newer
		 * SSID. The in-memory field itself is left as it was.
		 */
		private void UpdateBenefitCategories() {

			if (updateBenefitCategories){
			final String sql_select_benef_id = "SELECT ID FROM NewPartners";
			Cursor cur = db.rawQuery(sql_select_benef_id, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					Log.d(TAG, "NewPartners.ID = " + cur.getInt(0));
					updateBenefitCategories(cur.getInt(0));
				}
				cur.close();
				mSettings = mContext.getSharedPreferences(APP_PREFERENCES_USER, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean("updateBenefitCategories",false);
				editor.commit();
			}
			}
			
		}

	}



}
