/*
 * Stand-in for the app's own web service and its news blog, which cannot be had here:
 * https://service.example (the SOAP operations on /api3/service.asmx and /soap/service.asmx,
 * the pictures under /api3/images/) and http://blog.example/feed/ (RSS 2.0). Its data lives in
 * memory, loaded from stubs/service/seed.xml; mails go to an outbox that it prints.
 * Tests start it with ServiceStub.start(); the JVM reaches it through stubs/hosts and the
 * trust store target/stub.p12 (see pom.xml).
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ServiceStub {

	static final String SEED = "stubs/service/seed.xml";
	static final String KEY_STORE = "target/stub.p12";

	// the answers' fields, in the order the app reads them
	static final String[] DETAILS = { "DisplayName", "MembershipDisplay", "EmailAddress", "HasPicture", "MemberDate",
			"HNW", "PK" };
	static final String[] FULL = { "ID", "UDID", "Username", "Password", "Title", "FirstName", "MiddleName",
			"LastName", "DateOfBirth", "Gender", "HouseName", "Street", "Town", "County", "Postcode", "MobileNumber",
			"MaritalStatus", "SalaryRange", "Interests", "Flights", "Hotels", "Version", "JobTitle", "OptIn", "Country",
			"HearAboutUs", "VaultPassword" };
	static final String[] REGISTRATION = { "Title", "FirstName", "MiddleName", "LastName", "EmailAddress", "Password",
			"DateOfBirth", "Gender", "HouseName", "Street", "Town", "County", "Postcode", "Country", "MobileNumber",
			"MaritalStatus", "SalaryRange", "Interests", "Flights", "Hotels", "JobTitle", "OptIn", "HearAboutUs" };
	static final String[] BENEFIT = { "ID", "Title", "ButtonImage", "BuyNow", "SSID", "Latitude", "Longitude", "Free",
			"Purchased", "Visible", "Treatment", "Privilege", "Platform" };
	static final String[] DETAIL = { "ID", "Title", "Detail", "Action", "ActionDetail", "ActionOrder", "AfterPurchase",
			"Visible", "Platform" };
	static final String[] CONCIERGE = { "cFamily", "cType", "cCategory", "cStyle" };

	private static boolean started = false;
	private static final List<Map<String, String>> members = new ArrayList<>(), benefits = new ArrayList<>(),
			details = new ArrayList<>(), concierge = new ArrayList<>(), messages = new ArrayList<>(),
			items = new ArrayList<>(), outbox = new ArrayList<>();
	private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private static String notice = "";

	/**
	 * Loads the seed and starts both servers, once per JVM. A port already bound by a copy of
	 * this class in another class loader counts as started.
	 */
	public static synchronized void start() {
		// Once this method returns, started is true even after a BindException. A later call in
		// the same JVM therefore never retries the bind, and the data loaded by load() stays in
		// place.
		if (started)
			return;
		try {
			load();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(KEY_STORE)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);

			HttpsServer service = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			service.setHttpsConfigurator(new HttpsConfigurator(ssl));
			service.createContext("/api3/service.asmx", ServiceStub::soap);
			service.createContext("/soap/service.asmx", ServiceStub::soap);
			service.createContext("/api3/images/", ServiceStub::image);
			HttpServer blog = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			blog.createContext("/feed/", ServiceStub::feed);
			service.start();
			blog.start();
		} catch (BindException e) {
			System.out.println("ServiceStub: ports taken, taken as already running: " + e);
		} catch (Exception e) {
			throw new IllegalStateException("ServiceStub cannot start", e);
		}
		started = true;
	}

	/** The mails sent so far (To, From, Subject, Body), oldest first. */
	public static synchronized List<Map<String, String>> outbox() {
		return new ArrayList<Map<String, String>>(outbox);
	}

	/** The members as stored now, registrations and updates included. */
	public static synchronized List<Map<String, String>> members() {
		return new ArrayList<Map<String, String>>(members);
	}

	/** The picture stored for a member ID (PNG bytes), or null. */
	public static synchronized byte[] picture(String userId) {
		return pictures.get(userId);
	}

	private static void load() throws Exception {
		Map<String, List<Map<String, String>>> kinds = Map.of("member", members, "benefit", benefits, "concierge",
				concierge, "message", messages, "item", items);
		Document seed = parse(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		for (Element e : children(seed.getDocumentElement())) {
			Map<String, String> m = attributes(e);
			if (e.getTagName().equals("notice"))
				notice = e.getTextContent();
			else
				kinds.get(e.getTagName()).add(m);
			// The picture flag is taken out of the row already stored in its list, so the flag
			// never appears in any answer. For a flagged row the stored picture is not seeded data
			// but a generated 96-pixel square keyed on its EmailAddress.
			if ("true".equals(m.remove("picture")))
				pictures.put(m.get("ID"), png(96, m.get("EmailAddress")));
			for (Element d : children(e)) {
				// a privilege's detail rows
				Map<String, String> row = attributes(d);
				row.put("PartnerID", m.get("ID"));
				details.add(row);
			}
		}
	}

	private static synchronized void soap(HttpExchange ex) throws IOException {
		String answer;
		int status = 200;
		try {
			Element body = children(parse(text(ex.getRequestBody().readAllBytes())).getDocumentElement()).get(0);
			Element call = children(body).get(0);
			Map<String, String> in = new HashMap<String, String>();
			for (Element e : children(call))
				in.put(e.getLocalName(), e.getTextContent());
			String op = call.getLocalName();
			answer = "<" + op + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + op + "Result>" + answer(op, in)
					+ "</" + op + "Result></" + op + "Response>";
		} catch (Exception e) {
			System.out.println("ServiceStub: " + ex.getRequestURI() + " fails: " + e);
			answer = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(e.toString())
					+ "</faultstring></soap:Fault>";
			status = 500;
		}
		send(ex, status, "text/xml; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
						+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
						+ "<soap:Body>" + answer + "</soap:Body></soap:Envelope>");
	}

	// does the work of one operation; returns the content of its Result element
	private static String answer(String op, Map<String, String> in) throws Exception {
		Map<String, String> m = find(members, "ID", in.get("UserID"));
		StringBuilder s = new StringBuilder();
		switch (op) {
		case "GetUserIDFromUsername":
			Map<String, String> u = login(in.get("myUsername"));
			return u != null && u.get("Password").equals(in.get("myPassword")) ? u.get("ID") : "0";
		case "GetUserDetails":
			if (m == null)
				return "";
			m.put("DisplayName", (m.get("FirstName") + " " + m.get("LastName")).trim());
			m.put("HasPicture", "" + pictures.containsKey(m.get("ID")));
			return fields(m, DETAILS);
		case "GetFullUser":
			// A full record is given only when UserID, EmailAddress and Password all match one
			// member. The e-mail is compared ignoring case and the password exactly; in any other
			// case the answer is an empty Result.
			boolean known = m != null && m.get("EmailAddress").equalsIgnoreCase(in.get("EmailAddress"))
					&& m.get("Password").equals(in.get("Password"));
			return known ? fields(m, FULL) : "";
		case "GetSSID":
			// The SSID answered is the highest one among all benefits, under the fixed name
			// PurchasedSSID, for any known member. Which member is asked plays no part beyond
			// known or unknown.
			int purchased = 0;
			for (Map<String, String> b : benefits)
				purchased = Math.max(purchased, Integer.parseInt(b.get("SSID")));
			return m == null ? "" : "<iVipSSIDs>" + el("SSIDName", "PurchasedSSID") + el("SSID", "" + purchased) + "</iVipSSIDs>";
		case "GetBenefits":
			int since = Integer.parseInt(in.get("SSID").trim());
			for (Map<String, String> b : benefits)
				if (Integer.parseInt(b.get("SSID")) > since)
					s.append(benefit(b));
			return s.toString();
		case "GetBenefitCategories":
			Map<String, String> b = find(benefits, "ID", in.get("BenefitID"));
			String[] categories = b == null ? new String[0] : b.get("categories").split(",");
			for (int i = 0; i < categories.length; i++)
				s.append("<BenefitCategories>" + el("ID", "" + (i + 1)) + el("BenefitID", b.get("ID"))
						+ el("CategoryID", categories[i].trim()) + "</BenefitCategories>");
			return s.toString();
		case "GetMessages":
			// A known member gets every seeded message; the UserID only decides between all
			// messages and none.
			for (int i = 0; m != null && i < messages.size(); i++)
				s.append("<MsgItem>" + fields(messages.get(i), "ID", "MessageBody", "MessageDate") + "</MsgItem>");
			return s.toString();
		case "SetPicture":
			if (m == null)
				return "false";
			pictures.put(m.get("ID"), Base64.getMimeDecoder().decode(in.get("Picture")));
			return "true";
		case "GetPicture":
			return m == null || !pictures.containsKey(m.get("ID")) ? "" : Base64.getEncoder().encodeToString(pictures.get(m.get("ID")));
		case "GetHNW":
			return esc(notice);
		case "GetConciergeSearch":
			Set<String> found = new LinkedHashSet<String>();
			for (Map<String, String> row : concierge) {
				boolean match = true;
				for (String k : CONCIERGE) {
					String v = in.get(k) == null ? "" : in.get(k).trim();
					match &= v.isEmpty() || v.equals("Select") || v.equals(row.get(k));
				}
				if (match)
					found.add(row.get("benefit"));
			}
			for (Map<String, String> f : benefits)
				if (found.contains(f.get("ID")))
					s.append(benefit(f));
			return s.toString();
		case "AccountPasswordReminder":
			Map<String, String> r = login(in.get("Login"));
			if (r == null)
				return "false";
			mail(r.get("EmailAddress"), "members@service.example", "Password reminder",
					"Dear " + r.get("FirstName") + ", your password is " + r.get("Password"));
			return "true";
		case "RegisterUser":
			String email = in.get("EmailAddress") == null ? "" : in.get("EmailAddress").trim();
			if (email.isEmpty() || in.get("Password") == null || in.get("Password").isEmpty() || login(email) != null)
				return "0";
			// The new ID is the last stored member's ID plus one, so an empty member list makes
			// this line throw, which is answered as a SOAP fault.
			String id = "" + (Integer.parseInt(members.get(members.size() - 1).get("ID")) + 1);
			Map<String, String> n = new LinkedHashMap<String, String>();
			for (String k : REGISTRATION)
				n.put(k, in.getOrDefault(k, ""));
			// Each registration gets the same fixed membership name, an HNW of 0 and a PK made
			// from its ID. These values override any sent under the same names, and the e-mail
			// doubles as the Username.
			n.putAll(Map.of("ID", id, "EmailAddress", email, "Username", email, "MembershipDisplay", "Red Member",
					"MemberDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "HNW", "0", "PK", "pk-" + id));
			members.add(n);
			return id;
		case "UpdateUser":
			Map<String, String> other = login(in.get("EmailAddress"));
			if (m == null || (other != null && other != m))
				return "false";
			for (String k : REGISTRATION)
				if (in.containsKey(k))
					m.put(k, in.get(k));
			m.put("VaultPassword", in.getOrDefault("VaultPassword", m.get("VaultPassword")));
			return "true";
		case "SendEmail":
			// The mail is stored and printed as given; nothing checks or sends it, and missing
			// fields are kept as null.
			mail(in.get("myTo"), in.get("myFrom"), in.get("mySubject"), in.get("myBody"));
			return "true";
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	// Purchased is always answered false
	private static String benefit(Map<String, String> b) {
		StringBuilder s = new StringBuilder("<iVipBenefits>");
		for (String k : BENEFIT)
			s.append(el(k, k.equals("Purchased") ? "false" : b.getOrDefault(k, "")));
		for (Map<String, String> d : details)
			if (d.get("PartnerID").equals(b.get("ID")))
				s.append("<BenefitDetails>" + fields(d, DETAIL) + "</BenefitDetails>");
		return s.append("</iVipBenefits>").toString();
	}

	private static void mail(String to, String from, String subject, String body) {
		Map<String, String> mail = new LinkedHashMap<String, String>();
		mail.put("To", to);
		mail.put("From", from);
		mail.put("Subject", subject);
		mail.put("Body", body);
		outbox.add(mail);
		System.out.println("ServiceStub mail: " + mail);
	}

	private static Map<String, String> login(String login) {
		for (Map<String, String> m : members)
			if (login != null && m.get("EmailAddress").equalsIgnoreCase(login.trim()))
				return m;
		return null;
	}

	private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list)
			if (value != null && value.trim().equals(m.get(key)))
				return m;
		return null;
	}

	// the pictures the seed names: the privileges' buttons and their photo rows (Action 8)
	private static synchronized void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/api3/images/".length());
		boolean known = find(benefits, "ButtonImage", name) != null;
		for (Map<String, String> d : details)
			known |= d.get("Action").equals("8") && d.get("ActionDetail").endsWith("/images/" + name);
		if (known)
			send(ex, 200, "image/png", png(64, name));
		else
			send(ex, 404, "text/plain", "no picture " + name);
	}

	private static synchronized void feed(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/feed/")) {
			send(ex, 404, "text/plain", "no feed here");
			return;
		}
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
				+ el("title", "News blog") + el("link", "http://blog.example/") + el("description", "Members' news"));
		for (Map<String, String> i : items)
			s.append("<item>" + fields(i, "title", "link", "description", "pubDate") + "</item>");
		send(ex, 200, "application/rss+xml; charset=UTF-8", s.append("</channel></rss>").toString());
	}

	// a solid square in a colour of its own for each name
	private static byte[] png(int size, String key) throws IOException {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[size * size];
		// Only the low 8 bits of the name's hashCode pick the hue. For example, a hash ending in
		// 0x40 gives 64/256, a hue of 0.25, so names whose hashes share those bits get the same
		// colour.
		Arrays.fill(pixels, Color.HSBtoRGB((key.hashCode() & 0xff) / 256f, 0.6f, 0.8f));
		img.setRGB(0, 0, size, size, pixels, 0, size);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	// the app declares utf-8 but its client sends ISO-8859-1 bytes: take whichever decodes
	private static String text(byte[] b) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static List<Element> children(Element e) {
		List<Element> res = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				res.add((Element) n);
		return res;
	}

	private static Map<String, String> attributes(Element e) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++)
			m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		return m;
	}

	private static String fields(Map<String, String> m, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys)
			s.append(el(k, m.getOrDefault(k, "")));
		return s.toString();
	}

	private static String el(String tag, String value) {
		return "<" + tag + ">" + esc(value) + "</" + tag + ">";
	}

	// plain ASCII out: the app decodes answers in the platform charset
	private static String esc(String v) {
		StringBuilder s = new StringBuilder();
		(v == null ? "" : v).codePoints().forEach(c -> s.append(c == '&' ? "&amp;" : c == '<' ? "&lt;"
				: c == '>' ? "&gt;" : c > 126 ? "&#" + c + ";" : String.valueOf((char) c)));
		return s.toString();
	}
}
