/*
 * Builds a SOAP envelope per operation, posts it through the Storage singleton and reads the
 * answer with DOM. call is the only method that talks to the service; every public method passes
 * name/value pairs to it and turns the parsed Document into its result with elements, result, id,
 * value, number and flag. Because elements treats a null Document as having no matches, a failed
 * call flows through the same code as an answer with no items.
 */
package com.lanveria.ivip.red.soap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lanveria.ivip.red.core.BenefitCategories;
import com.lanveria.ivip.red.core.BenefitDetails;
import com.lanveria.ivip.red.core.MsgItem;
import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipBenefits;
import com.lanveria.ivip.red.core.iVipSSIDs;
import com.lanveria.ivip.red.core.userDetails;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Client of the app's own SOAP web service. Every call posts its envelope through
 * Storage.CallWebService; an empty or unreadable answer gives an empty list, null or false.
 */
public class SoapHelper {

	private static final String TAG = "iVIP";
	private static final String SERVICE_URL = "https://service.example/api3/service.asmx";

	public SoapHelper() {
	}

	/**
	 * The context is not kept; both constructors make the same object.
	 */
	public SoapHelper(Context context) {
	}

	public ArrayList<iVipSSIDs> GetSSID(String userId) {
		ArrayList<iVipSSIDs> res = new ArrayList<iVipSSIDs>();
		// Each iVipSSIDs element in the answer, at any depth, gives one item, in document order.
		for (Element e : elements(call("GetSSID", "UserID", userId), "iVipSSIDs"))
			res.add(new iVipSSIDs(value(e, "SSIDName"), number(e, "SSID")));
		return res;
	}

	public ArrayList<iVipBenefits> GetBenefits(String ssid, String userId, String version)
			throws ParserConfigurationException {
		return benefits(call("GetBenefits", "SSID", ssid, "UserID", userId, "Version", version));
	}

	public ArrayList<BenefitCategories> GetBenefitCategories(int benefitId) {
		ArrayList<BenefitCategories> res = new ArrayList<BenefitCategories>();
		for (Element e : elements(call("GetBenefitCategories", "BenefitID", "" + benefitId), "BenefitCategories"))
			res.add(new BenefitCategories(number(e, "ID"), number(e, "BenefitID"), number(e, "CategoryID")));
		return res;
	}

	public ArrayList<MsgItem> getMessages(userDetails user) {
		ArrayList<MsgItem> res = new ArrayList<MsgItem>();
		for (Element e : elements(call("GetMessages", "UserID", user.getID(), "UDID", user.getUDID()), "MsgItem"))
			res.add(new MsgItem(number(e, "ID"), value(e, "MessageBody"), value(e, "MessageDate")));
		return res;
	}

	public void setPicture(Bitmap b, String userId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the bytes.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the Base64 text on one line inside the XML element.
		call("SetPicture", "UserID", userId, "Picture", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
	}

	public Bitmap getPicture(String userId) {
		String picture = result(call("GetPicture", "UserID", userId), "GetPictureResult");
		try {
			// No picture element gives an empty string, which decodes to no bytes and so to null;
			// text that is not Base64 throws and also gives null, and decodeByteArray gives null
			// for bytes it cannot decode.
			byte[] b = Base64.decode(picture, Base64.DEFAULT);
			return b.length == 0 ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "GetPicture: " + e.getMessage());
			return null;
		}
	}

	public String getGetHNW() {
		return result(call("GetHNW"), "GetHNWResult");
	}

	public ArrayList<iVipBenefits> getConciergeSearch(String family, String type, String category, String style) {
		return benefits(call("GetConciergeSearch", "cFamily", family, "cType", type, "cCategory", category, "cStyle", style));
	}

	public boolean accountPasswordReminder(String login) {
		// Only the exact text "true" after trimming counts; "True" or "1" give false.
		return result(call("AccountPasswordReminder", "Login", login), "AccountPasswordReminderResult").equals("true");
	}

	public int getUserID(String udid, String login, String password) {
		// e.g. an answer of "1234" gives 1234; a missing result or one that is no number gives 0,
		// and a negative number is returned as it is.
		return id(call("GetUserIDFromUsername", "myUDID", udid, "myUsername", login, "myPassword", password),
				"GetUserIDFromUsernameResult");
	}

	public boolean registerUser(userDetails u) {
		return id(call("RegisterUser", userFields(u)), "RegisterUserResult") > 0;
	}

	public boolean updateUser(userDetails u) {
		// UserID and VaultPassword go first, then the 23 pairs from userFields.
		return result(call("UpdateUser", userFields(u, "UserID", u.getID(), "VaultPassword", u.getVaultPassword())),
				"UpdateUserResult").equals("true");
	}

	// the registration fields as name/value pairs, after the given ones
	private static String[] userFields(userDetails u, String... first) {
		String[] fields = { "Title", u.getTitle(), "FirstName", u.getFirstName(), "MiddleName", u.getMiddleName(),
				"LastName", u.getLastName(), "EmailAddress", u.getEmailAddress(), "Password", u.getPassword(),
				"DateOfBirth", u.getDateOfBirth(), "Gender", u.getGender(), "HouseName", u.getHouseName(),
				"Street", u.getStreet(), "Town", u.getTown(), "County", u.getCounty(), "Postcode", u.getPostcode(),
				"Country", u.getCountry(), "MobileNumber", u.getMobileNumber(), "MaritalStatus", u.getMaritalStatus(),
				"SalaryRange", u.getSalaryRange(), "Interests", u.getInterests(), "Flights", u.getFlights(),
				"Hotels", u.getHotels(), "JobTitle", u.getJobTitle(), "OptIn", u.getOptIn(),
				"HearAboutUs", u.getHearAboutUs() };
		// copyOf keeps first and pads to the full length, then arraycopy fills the tail;
		// updateUser's 4 entries plus the 46 field entries give 50.
		String[] all = Arrays.copyOf(first, first.length + fields.length);
		System.arraycopy(fields, 0, all, first.length, fields.length);
		return all;
	}

	/**
	 * Posts the operation with its name/value pairs as child elements, every value XML-escaped,
	 * and parses the answer. Returns null when the answer is empty or unreadable.
	 */
	private Document call(String operation, String... fields) {
		StringBuilder envelop = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + "<" + operation + " xmlns=\"http://www.vendor.example/\">");
		// Pairs are read two at a time and an odd last name is dropped; e.g. ("UserID", "42")
		// gives <UserID>42</UserID>, a null value gives an empty element, and htmlEncode turns
		// characters such as & and < into entities so the envelope stays well-formed.
		for (int i = 0; i + 1 < fields.length; i += 2)
			envelop.append("<" + fields[i] + ">" + (fields[i + 1] == null ? "" : TextUtils.htmlEncode(fields[i + 1])) + "</" + fields[i] + ">");
		envelop.append("</" + operation + ">" + "</soap:Body>" + "</soap:Envelope>");
		Log.d(TAG, "Send req: " + operation);
		String response = Storage.getInstance(null).CallWebService(SERVICE_URL, "", envelop.toString());
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Used only when the parser rejects the feature: entity references are then kept
				// as nodes instead of being expanded.
				dbf.setExpandEntityReferences(false);
			}
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
			// normalize merges adjacent text nodes, so each element's text sits in one node.
			doc.getDocumentElement().normalize();
			return doc;
		} catch (Exception e) {
			// Any failure, including a missing answer, ends here with null, which the helpers
			// below read as no elements.
			Log.d(TAG, operation + " answer unreadable: " + e);
			return null;
		}
	}

	private static ArrayList<iVipBenefits> benefits(Document doc) {
		ArrayList<iVipBenefits> res = new ArrayList<iVipBenefits>();
		for (Element b : elements(doc, "iVipBenefits")) {
			ArrayList<BenefitDetails> details = new ArrayList<BenefitDetails>();
			// getElementsByTagName searches all depths, so details nested anywhere under this
			// benefit are collected.
			NodeList nl = b.getElementsByTagName("BenefitDetails");
			for (int i = 0; i < nl.getLength(); i++) {
				Element d = (Element) nl.item(i);
				details.add(new BenefitDetails(number(d, "ID"), value(d, "Title"), value(d, "Detail"),
						number(d, "Action"), value(d, "ActionDetail"), number(d, "ActionOrder"),
						flag(d, "AfterPurchase"), flag(d, "Visible"), number(d, "Platform")));
			}
			// value, number and flag read direct children only, so this ID and Title are the
			// benefit's own, not those of its BenefitDetails.
			res.add(new iVipBenefits(number(b, "ID"), value(b, "Title"), value(b, "ButtonImage"), value(b, "BuyNow"),
					number(b, "SSID"), value(b, "Latitude"), value(b, "Longitude"), flag(b, "Free"),
					flag(b, "Purchased"), flag(b, "Visible"), flag(b, "Treatment"), flag(b, "Privilege"),
					number(b, "Platform"), details));
		}
		return res;
	}

	private static ArrayList<Element> elements(Document doc, String tag) {
		ArrayList<Element> res = new ArrayList<Element>();
		// A null Document gives an empty list; this is how a failed call becomes an empty list or
		// an empty result.
		if (doc != null) {
			NodeList nl = doc.getElementsByTagName(tag);
			for (int i = 0; i < nl.getLength(); i++)
				res.add((Element) nl.item(i));
		}
		return res;
	}

	// text of the first element named tag anywhere in the answer, "" when there is none
	private static String result(Document doc, String tag) {
		ArrayList<Element> nl = elements(doc, tag);
		// Trimmed, so whitespace around a number or "true" does not break id or the equals checks.
		return nl.isEmpty() ? "" : nl.get(0).getTextContent().trim();
	}

	// the user ID an answer gives, 0 when it gives none
	private static int id(Document doc, String tag) {
		try {
			// parseInt also throws on values beyond int range, which then give 0.
			return Integer.parseInt(result(doc, tag));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// text of the direct child element named tag, "" when there is none
	private static String value(Element e, String tag) {
		// The first matching child wins, and getTextContent includes the text of any elements
		// nested in it.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
				return n.getTextContent();
		return "";
	}

	private static int number(Element e, String tag) {
		try {
			// e.g. " 7 " gives 7; "", "7.5" or a missing element give 0.
			return Integer.parseInt(value(e, tag).trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	private static boolean flag(Element e, String tag) {
		String v = value(e, tag).trim();
		// "true" in any case or "1" is true; anything else, including a missing element, is false.
		return v.equalsIgnoreCase("true") || v.equals("1");
	}
}
