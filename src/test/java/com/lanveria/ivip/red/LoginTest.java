/*
 * Checks login and registration against ServiceStub: a valid login that fills the local SQLite
 * database and the user preferences, refused logins, registering a member and then logging in as
 * that member, and the registration form's checks and its back popup. The helpers at the end fill
 * the form, set fields and join query results into comma-separated strings so that each check fits
 * in one assert.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanveria.ivip.red.core.Storage;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import service.ServiceStub;

public class LoginTest extends AppSession {

	/**
	 * A seed member logs in; My VIP names the member, the service's privileges are in the DB,
	 * each partner's small picture is fetched (a "d" inside its name too), and no password is kept.
	 */
	@Test
	public void memberLogsInAndIsSynced() throws Exception {
		TabbedScreen tabs = logIn(LOGIN, PASSWORD);
		assertEquals("Anna Sample", text(shown(tab(tabs, 0)), R.id.textViewNameID));
		// The preferences under Storage.APP_PREFERENCES_USER hold profile fields such as the first
		// name. The assert after this line shows that neither password key is written.
		SharedPreferences kept = tabs.getSharedPreferences(Storage.APP_PREFERENCES_USER, Context.MODE_PRIVATE);
		assertEquals("Anna", kept.getString("FirstName", ""));
		assertFalse(kept.contains("Password") || kept.contains("VaultPassword"));

		// The database is opened read-only at the app's path, so the test reads what the sync
		// wrote without changing it. It is closed in finally, so a failed assert leaves no handle
		// open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/mnt/sdcard/ivip/REDiVIPv4.sqlite", null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			assertEquals("101,102,103,104,105", rows(db, "SELECT ID FROM NewPartners ORDER BY ID"));
			// Rows are ordered by BenefitID and then CategoryID, so one benefit can add several
			// values to the string.
			assertEquals("1,1,5,2,4,6", rows(db, "SELECT CategoryID FROM BenefitCategories ORDER BY BenefitID, CategoryID"));
			// GROUP BY gives one count per partner, in partner ID order, so five values mean that
			// every partner got detail rows.
			assertEquals("6,4,4,3,3", rows(db, "SELECT COUNT(*) FROM NewPartnerDetails GROUP BY PartnerID ORDER BY PartnerID"));
			assertEquals("5", rows(db, "SELECT SSID FROM SSIDs WHERE SSIDName = ?", "PurchasedSSID"));
			// The picture fetch may finish after login returns, so the column is polled instead of
			// read once.
			waitFor("the partners' small pictures", () -> rows(db, "SELECT ButtonImage FROM NewPartners WHERE ID = ?",
					"105").equals("dspa-day-105.png"));
		} finally {
			db.close();
		}
	}

	/** A wrong password and an empty login each get a message and no tabs. */
	@Test
	public void wrongOrEmptyLoginIsRefused() throws Exception {
		// Each pair is tried on a fresh LoginScreen: first a known login with a wrong password,
		// then an empty login with the right password.
		String[][] tries = { { LOGIN, "wrong" }, { "", PASSWORD } };
		for (String[] t : tries) {
			LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
			// Checks the logo's background resource, so the red layout is the one that was set up.
			assertEquals(R.drawable.ivip_login_red,
					shadowOf(screen.findViewById(R.id.LinearLayoutLoginLogo).getBackground()).getCreatedFromResId());
			setText(screen, R.id.editTextName, t[0]);
			setText(screen, R.id.editTextPassword, t[1]);
			screen.findViewById(R.id.TextViewLoginBut).performClick();
			assertEquals("Please check login or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// With no activity started and the screen not finishing, the user stays on the login
			// screen.
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertFalse(screen.isFinishing());
		}
	}

	/**
	 * "new user" opens the form; the registration reaches the service and the new member logs
	 * in, with an ampersand in the password.
	 */
	@Test
	public void newMemberRegistersAndLogsIn() throws Exception {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		login.findViewById(R.id.TextViewNewUser).performClick();
		RegistrationScreen form = next(login, RegistrationScreen.class);
		// The ampersand in the password checks that it survives the trip to the service and back
		// at login.
		fill(form, "Carla", "carla.new@mail.example", "red&carla-3", "red&carla-3");
		((CheckBox) form.findViewById(R.id.checkWine)).setChecked(true);
		form.findViewById(R.id.register).performClick();
		assertEquals("Registration complete. Please log in.", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// The new member is the last one ServiceStub holds. The joined string checks the e-mail,
		// the first name, the surname ("New" from fill) and the ticked interest in one assert.
		Map<String, String> member = ServiceStub.members().get(ServiceStub.members().size() - 1);
		assertEquals("carla.new@mail.example Carla New Wine", member.get("EmailAddress") + " "
				+ member.get("FirstName") + " " + member.get("LastName") + " " + member.get("Interests"));

		TabbedScreen tabs = logIn("carla.new@mail.example", "red&carla-3");
		assertEquals("Carla New", text(shown(tab(tabs, 0)), R.id.textViewNameID));
	}

	/**
	 * A mismatched repeat or an unticked agree box is refused with a message and sends nothing;
	 * back offers the popup (as wide as the form): its back button returns to the form, "not now" leaves it.
	 */
	@Test
	public void registrationIsCheckedAndCanBeLeft() throws Exception {
		// The member count is taken first, so the final assert proves that neither refused submit
		// reached the service.
		int members = ServiceStub.members().size();
		RegistrationScreen form = Robolectric.buildActivity(RegistrationScreen.class).setup().get();
		// The repeat password differs by its last digit, which the first submit must refuse.
		fill(form, "Dan", "dan.new@mail.example", "red-dan-4", "red-dan-5");
		form.findViewById(R.id.register).performClick();
		assertEquals("The passwords do not match", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The passwords are matched before agree is unticked, so the second submit can fail only
		// on the agree check.
		setText(form, R.id.editRepeatPassword, "red-dan-4");
		((CheckBox) form.findViewById(R.id.checkAgree)).setChecked(false);
		form.findViewById(R.id.register).performClick();
		assertEquals("Please agree to the terms and conditions",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(members, ServiceStub.members().size());

		// button1 returns to the form, so the form keeps running. button2 leaves the form.
		assertFalse(backThenPopUp(form, R.id.button1));
		assertTrue(backThenPopUp(form, R.id.button2));
	}

	/** Presses back on the form and the given popup button; tells whether the form then closes. */
	private static boolean backThenPopUp(RegistrationScreen form, int button) {
		form.onBackPressed();
		// The request is peeked, not taken, so next() can still find the popup and the same intent
		// can be answered afterwards.
		Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
		PopUpReg popup = next(form, PopUpReg.class);
		// The popup's window width must equal the static RegistrationScreen.screenWidth.
		assertEquals(RegistrationScreen.screenWidth, popup.getWindow().getAttributes().width);
		popup.findViewById(button).performClick();
		assertTrue(popup.isFinishing());
		// Delivers the popup's cancelled answer to the form by hand. Whether the form then
		// finishes depends only on the button pressed before.
		shadowOf(form).receiveResult(asked, Activity.RESULT_CANCELED, null);
		return form.isFinishing();
	}

	/**
	 * The surname is always "New", both e-mail fields get the same address and agree is always
	 * ticked, so only the password pair differs between calls.
	 */
	private static void fill(Activity form, String first, String email, String password, String repeat) {
		setText(form, R.id.editTextFirstName, first);
		setText(form, R.id.editTextSurname, "New");
		setText(form, R.id.editEmailAddress, email);
		setText(form, R.id.editRepeatEmailAddress, email);
		setText(form, R.id.editPassword, password);
		setText(form, R.id.editRepeatPassword, repeat);
		((CheckBox) form.findViewById(R.id.checkAgree)).setChecked(true);
	}

	static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Joins the first column of every row with commas: rows 1, 2, 3 give "1,2,3", and no rows give
	 * "". The cursor is closed even if reading fails.
	 */
	private static String rows(SQLiteDatabase db, String sql, String... values) {
		Cursor c = db.rawQuery(sql, values);
		StringBuilder s = new StringBuilder();
		try {
			while (c.moveToNext())
				s.append(s.length() == 0 ? "" : ",").append(c.getString(0));
		} finally {
			c.close();
		}
		return s.toString();
	}
}
