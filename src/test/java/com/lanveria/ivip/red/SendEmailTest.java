/*
 * Follows the concierge button on the My iVip tab to a privilege's details, finds the row titled
 * for e-mailing the concierge and sends a message through SendEmail. The outbox size is taken
 * before Send, so the new mail is found by that index even if earlier mail is already there. The
 * stored map must hold the member's login as sender and the body unchanged, angle brackets,
 * ampersand and quotes included.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import java.util.Map;

import org.junit.Test;

import service.ServiceStub;

public class SendEmailTest extends AppSession {

	/**
	 * A privilege's e-mail row opens SendEmail to its address; Send closes the screen and
	 * the service mails the subject and body, XML special characters included, from the member.
	 */
	@Test
	public void emailRowSendsMailThroughService() throws Exception {
		MyVipTab vip = (MyVipTab) shown(tab(logIn(LOGIN, PASSWORD), 0));
		vip.findViewById(R.id.TextViewConciergeBut).performClick();
		PrivilegesDetailsScreen details = next(vip, PrivilegesDetailsScreen.class);
		ListView rows = details.getListView();
		View email = null;
		// Starts at 1 to skip the header row; the last matching row wins, and if none matches
		// email stays null and the click below throws NullPointerException.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView title = row.findViewById(R.id.textViewTitle);
			if (title != null && title.getText().toString().equals("E-mail the concierge"))
				email = row.findViewById(R.id.textViewText);
		}
		email.performClick();

		SendEmail mail = next(details, SendEmail.class);
		assertEquals("concierge@service.example", ((TextView) mail.findViewById(R.id.send_email_to)).getText().toString());
		((EditText) mail.findViewById(R.id.send_email_subj)).setText("Table for two");
		((EditText) mail.findViewById(R.id.send_email_body)).setText("Friday at 8, <window> & \"quiet\"");
		int sent = ServiceStub.outbox().size();
		mail.findViewById(R.id.send_email_send).performClick();
		// The screen finishes as soon as Send is tapped, while the mail reaches the outbox later,
		// hence the wait.
		assertTrue(mail.isFinishing());
		waitFor("the mail", () -> ServiceStub.outbox().size() > sent);
		assertEquals(Map.of("To", "concierge@service.example", "From", LOGIN, "Subject", "Table for two", "Body",
				"Friday at 8, <window> & \"quiet\""), ServiceStub.outbox().get(sent));
	}
}
