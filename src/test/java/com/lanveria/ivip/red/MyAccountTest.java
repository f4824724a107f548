/*
 * Checks My Account under More: entering the login again opens the member's details for editing,
 * an edit reaches the service with the interests kept, and refused logins offer a password
 * reminder mail. Both tests change the first member held by ServiceStub, so the @After method
 * restores her login and password.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import service.ServiceStub;

public class MyAccountTest extends AppSession {

	/** Opens My Account from the More tab. */
	private static myAccountScreen myAccount(NavigationController more) {
		shown(more).findViewById(R.id.LinearLayoutMyAccount).performClick();
		return (myAccountScreen) shown(more);
	}

	/**
	 * Fills in the credentials and presses login. The outcome is not checked here, so callers wait
	 * for it.
	 */
	private static void type(myAccountScreen account, String login, String password) {
		LoginTest.setText(account, R.id.editTextName, login);
		LoginTest.setText(account, R.id.editTextPassword, password);
		account.findViewById(R.id.TextViewLoginBut).performClick();
	}

	/**
	 * My Account logs in again and opens the member's details; a change reaches the service
	 * with the interests kept, and the reminder then goes to the new e-mail address.
	 */
	@Test
	public void memberEditsDetails() throws Exception {
		NavigationController more = tab(logIn(LOGIN, PASSWORD), 3);
		myAccountScreen account = myAccount(more);
		type(account, LOGIN, PASSWORD);
		// The details screen is expected to start from the More controller, so the test waits for
		// an activity pending there.
		waitFor("the member's details", () -> shadowOf(more).peekNextStartedActivity() != null);
		updateUserInfo details = next(more, updateUserInfo.class);
		// The member's ID comes in the "userID" extra, and Anna's is "1".
		assertEquals("1", details.getIntent().getStringExtra("userID"));
		assertEquals("Architect", LoginTest.text(details, R.id.editJob));
		// Travel is already ticked from her stored interests.
		assertTrue(((CheckBox) details.findViewById(R.id.checkTravel)).isChecked());

		String moved = "anna.moved@mail.example";
		LoginTest.setText(details, R.id.editJob, "Town Planner");
		LoginTest.setText(details, R.id.editEmailAddress, moved);
		LoginTest.setText(details, R.id.editRepeatEmailAddress, moved);
		((CheckBox) details.findViewById(R.id.checkWine)).setChecked(true);
		// Wine is added to Food and Travel, giving "Food,Travel,Wine". The password stays
		// red-anna-1 because it is never edited here.
		details.findViewById(R.id.register).performClick();
		assertTrue(details.isFinishing());
		Map<String, String> anna = ServiceStub.members().get(0);
		assertEquals("Town Planner Anna red-anna-1 Food,Travel,Wine", anna.get("JobTitle") + " "
				+ anna.get("FirstName") + " " + anna.get("Password") + " " + anna.get("Interests"));

		// A wrong password with the new address shows where the reminder mail is sent.
		type(account, moved, "wrong");
		waitFor("the reminder dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_RemindMe) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_RemindMe).performClick();
		assertEquals(moved, ServiceStub.outbox().get(ServiceStub.outbox().size() - 1).get("To"));
	}

	/** The service stand-in is shared: the other tests log in with Anna's first address and password. */
	@After
	public void firstAddressBack() {
		ServiceStub.members().get(0).put("EmailAddress", LOGIN);
		ServiceStub.members().get(0).put("Password", PASSWORD);
	}

	/**
	 * A wrong password, and another member's login (only the logged-in member's e-mail address
	 * is sent), open no details but offer a reminder, which mails the logged-in member's password; so
	 * does a fault from the service in place of an ID.
	 */
	@Test
	public void refusedLoginOffersReminder() throws Exception {
		NavigationController more = tab(logIn(LOGIN, PASSWORD), 3);
		myAccountScreen account = myAccount(more);
		// The outbox size is taken first, so exactly one new mail is expected from the reminder.
		int mails = ServiceStub.outbox().size();
		// The second try is Ben's correct login, and My Account still refuses it.
		for (String[] t : new String[][] { { LOGIN, "wrong" }, { "ben.member@mail.example", "red-ben-2" } }) {
			// Keeping the previous dialog lets the wait tell a new reminder dialog from the last
			// one.
			Dialog before = ShadowDialog.getLatestDialog();
			type(account, t[0], t[1]);
			waitFor("the reminder dialog", () -> ShadowDialog.getLatestDialog() != before
					&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_RemindMe) != null);
			assertTrue(shadowOf(more).peekNextStartedActivity() == null);
		}
		// Only the last dialog is used. Its mail goes to Anna's address and carries her password,
		// not Ben's.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_RemindMe).performClick();
		assertEquals(mails + 1, ServiceStub.outbox().size());
		Map<String, String> mail = ServiceStub.outbox().get(mails);
		assertEquals(LOGIN, mail.get("To"));
		assertTrue(mail.get("Body").contains("red-anna-1"));

		// a fault from the service in place of an ID is refused the same way
		ServiceStub.members().get(0).remove("Password");
		Dialog before = ShadowDialog.getLatestDialog();
		type(account, LOGIN, PASSWORD);
		waitFor("the reminder dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_RemindMe) != null);
		assertTrue(shadowOf(more).peekNextStartedActivity() == null);
	}
}
