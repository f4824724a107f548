/*
 * Checks the push messages screen under More: messages are fetched from the service, stored
 * locally and listed newest first, then listed again from storage with no network and no service.
 * withoutService cuts HTTPS by giving the shared SSLSocketFactory a hostname verifier that always
 * fails, and always puts the old verifier back.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.lanveria.ivip.red.core.Storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.junit.Test;

public class MessagesTest extends AppSession {

	static final List<String> NEWEST_FIRST = Arrays.asList("Our concierge now books hotels too.",
			"New dining privileges are waiting for you.", "Welcome to your Red membership.");

	/**
	 * More's push messages fetches the member's messages, stores them in PushMessages and
	 * lists them newest first; offline, when the service answers nothing, the stored copy is listed.
	 */
	@Test
	public void messagesAreFetchedStoredAndListedOffline() throws Exception {
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		assertEquals(NEWEST_FIRST, bodies(open(tabs)));
		// The three listed messages are also the ones stored, and the offline run depends on that.
		assertEquals(3, Storage.getInstance(null).getMessagesFromDB().size());

		ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device report that it is offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		withoutService(() -> assertEquals(NEWEST_FIRST, bodies(open(tabs))));
	}

	// opens More, then push messages, and waits for the list
	static MessagesTab open(TabbedScreen tabs) throws Exception {
		NavigationController more = tab(tabs, 3);
		shown(more).findViewById(R.id.LinearLayoutPushMessages).performClick();
		MessagesTab screen = (MessagesTab) shown(more);
		// The progress bar turns invisible when loading ends, so its visibility marks the list as
		// ready.
		waitFor("the messages", () -> screen.findViewById(R.id.ProgressBar01).getVisibility() == View.INVISIBLE);
		return screen;
	}

	static List<String> bodies(MessagesTab screen) {
		ListView list = screen.findViewById(R.id.ListViewMessages);
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			res.add(text(list, i, R.id.News_List_HeaderText));
		return res;
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step while no call reaches the service: the connection to it is refused. */
	static void withoutService(Step step) throws Exception {
		// The default factory is one shared object, so the failing verifier affects every HTTPS
		// call made through it while the step runs.
		SSLSocketFactory https = SSLSocketFactory.getSocketFactory();
		X509HostnameVerifier verifier = https.getHostnameVerifier();
		https.setHostnameVerifier(new AbstractVerifier() {
			public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
				throw new SSLException("no service");
			}
		});
		try {
			step.run();
		} finally {
			// Restored in finally, so a failing step cannot leave later tests unable to reach the
			// service.
			https.setHostnameVerifier(verifier);
		}
	}

}
