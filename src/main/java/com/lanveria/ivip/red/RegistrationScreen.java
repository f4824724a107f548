/*
 * Collects the registration form into a new userDetails and posts it with SoapHelper.registerUser;
 * success closes the screen with a toast, and failure leaves the form filled and shows a dialog.
 * readForm and fillForm are static and take the Activity whose layout holds these field IDs, so
 * another screen can reuse them on the same layout. The back key goes through PopUpReg, and
 * onActivityResult reads its static choose field to decide whether to leave.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lanveria.ivip.red.core.userDetails;
import com.lanveria.ivip.red.soap.SoapHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Registration form (layout regist): checks it and sends the new member to the service, who can
 * then log in. Back offers PopUpReg, whose "not now" leaves the form. updateUserInfo shows the same
 * form through fillForm and readForm.
 */
public class RegistrationScreen extends Activity {

	/** Screen width, used by PopUpReg for its own width. */
	public static int screenWidth = 0;

	/** The interest check boxes; the member's Interests holds the ticked boxes' texts. */
	private static final int[] INTERESTS = { R.id.checkAntiques, R.id.checkCars, R.id.checkCinema,
			R.id.checkFashion, R.id.checkFood, R.id.checkHealth, R.id.checkInvestments,
			R.id.checkLiterature, R.id.checkPhotography, R.id.checkProperty, R.id.checkSecurity,
			R.id.checkSocialEvents, R.id.checkSports, R.id.checkTechnology, R.id.checkTheatre,
			R.id.checkTravel, R.id.checkWine };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		// Set on every onCreate, so it holds the width before back can open PopUpReg.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new member per tap; readForm writes nothing into it when a check fails, so a
				// failed tap sends nothing.
				userDetails user = new userDetails();
				if (!readForm(RegistrationScreen.this, user))
					return;
				// True only when the answer's RegisterUserResult parses to an ID above 0.
				if (new SoapHelper().registerUser(user)) {
					Toast.makeText(getApplicationContext(), "Registration complete. Please log in.",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Utils.showDialogOk("Registration", "The registration could not be sent", RegistrationScreen.this);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, PopUpReg.class);
		// Back no longer closes the form by itself, and the request code is not checked when the
		// result comes.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, OK or cancelled, leads to the check below; PopUpReg's static choose decides,
		// not resultCode.
		super.onActivityResult(requestCode, resultCode, data);
		// "not now" in PopUpReg leaves the registration; its back button returns to the form.
		if (PopUpReg.choose == 1)
			finish();
	}

	/**
	 * Checks the form (required fields, repeated e-mail and password, agree box), showing a message
	 * and returning false on the first fault; otherwise copies the form into user.
	 */
	static boolean readForm(Activity a, userDetails user) {
		String email = text(a, R.id.editEmailAddress);
		String password = text(a, R.id.editPassword);
		String message = null;
		// Checks run in this order and only the first fault is shown, e.g. an empty surname hides
		// a mismatched e-mail.
		if (text(a, R.id.editTextFirstName).length() == 0 || text(a, R.id.editTextSurname).length() == 0
				|| email.length() == 0 || password.length() == 0)
			message = "Please fill in your first name, surname, e-mail address and password";
		else if (!email.equals(text(a, R.id.editRepeatEmailAddress)))
			message = "The e-mail addresses do not match";
		else if (!password.equals(text(a, R.id.editRepeatPassword)))
			message = "The passwords do not match";
		else if (!((CheckBox) a.findViewById(R.id.checkAgree)).isChecked())
			message = "Please agree to the terms and conditions";
		if (message != null) {
			Utils.showDialogOk("Registration", message, a);
			return false;
		}

		// Copying starts only after every check passes, so user is untouched when false is
		// returned.
		user.setTitle(text(a, R.id.editTITLE));
		user.setFirstName(text(a, R.id.editTextFirstName));
		user.setLastName(text(a, R.id.editTextSurname));
		user.setEmailAddress(email);
		user.setPassword(password);
		// The parts are joined as typed, e.g. 1980, 5 and 3 give "1980-5-3"; nothing checks the
		// digits or pads them.
		String date = text(a, R.id.editYear) + "-" + text(a, R.id.editMonth) + "-" + text(a, R.id.editDay);
		// All three parts empty give "--", which is stored as no date; one empty part, e.g.
		// "1980--3", is kept as it is.
		user.setDateOfBirth(date.equals("--") ? "" : date);
		user.setGender(text(a, R.id.editGENDER));
		user.setHouseName(text(a, R.id.editHouseName));
		user.setStreet(text(a, R.id.editSTREET));
		user.setTown(text(a, R.id.editTownCity));
		user.setCounty(text(a, R.id.editCountryState));
		user.setPostcode(text(a, R.id.editPostCode));
		user.setCountry(text(a, R.id.editTextCountry));
		user.setMobileNumber(text(a, R.id.editMobile));
		user.setJobTitle(text(a, R.id.editJob));
		user.setSalaryRange(text(a, R.id.editSalaryRange));
		user.setFlights(text(a, R.id.editFlight));
		user.setHotels(text(a, R.id.editHotelVisit));
		user.setHearAboutUs(text(a, R.id.editHowHear));
		// The ticked boxes' labels are joined with commas and no spaces, in INTERESTS order, e.g.
		// "Cars,Wine".
		String interests = "";
		for (int id : INTERESTS) {
			CheckBox box = (CheckBox) a.findViewById(id);
			if (box.isChecked())
				interests += (interests.length() == 0 ? "" : ",") + box.getText();
		}
		user.setInterests(interests);
		return true;
	}

	/**
	 * Shows a member's details in the form; the date of birth is read as year, month, day.
	 */
	static void fillForm(Activity a, userDetails user) {
		setText(a, R.id.editTITLE, user.getTitle());
		setText(a, R.id.editTextFirstName, user.getFirstName());
		setText(a, R.id.editTextSurname, user.getLastName());
		setText(a, R.id.editEmailAddress, user.getEmailAddress());
		setText(a, R.id.editRepeatEmailAddress, user.getEmailAddress());
		// The password and e-mail fill both their repeat fields too, so readForm's match checks
		// pass on an unchanged form.
		setText(a, R.id.editPassword, user.getPassword());
		setText(a, R.id.editRepeatPassword, user.getPassword());
		// Any run of non-digits splits, e.g. "1980-05-03T00:00:00" gives 1980, 05, 03 and three
		// more parts, of which only the first three are used.
		String[] date = user.getDateOfBirth().split("\\D+");
		// A date with fewer than three numbers leaves the date fields as they were.
		if (date.length >= 3) {
			setText(a, R.id.editYear, date[0]);
			setText(a, R.id.editMonth, date[1]);
			setText(a, R.id.editDay, date[2]);
		}
		setText(a, R.id.editGENDER, user.getGender());
		setText(a, R.id.editHouseName, user.getHouseName());
		setText(a, R.id.editSTREET, user.getStreet());
		setText(a, R.id.editTownCity, user.getTown());
		setText(a, R.id.editCountryState, user.getCounty());
		setText(a, R.id.editPostCode, user.getPostcode());
		setText(a, R.id.editTextCountry, user.getCountry());
		setText(a, R.id.editMobile, user.getMobileNumber());
		setText(a, R.id.editJob, user.getJobTitle());
		setText(a, R.id.editSalaryRange, user.getSalaryRange());
		setText(a, R.id.editFlight, user.getFlights());
		setText(a, R.id.editHotelVisit, user.getHotels());
		setText(a, R.id.editHowHear, user.getHearAboutUs());
		// Commas with spaces around them split too, so "Cars, Wine" and "Cars,Wine" tick the same
		// boxes.
		List<String> interests = Arrays.asList(user.getInterests().split("\\s*,\\s*"));
		for (int id : INTERESTS) {
			CheckBox box = (CheckBox) a.findViewById(id);
			// Matching is exact and case-sensitive against the box's label; every box is set, so
			// ticks left from before are cleared.
			box.setChecked(interests.contains(box.getText().toString()));
		}
		// a member has agreed already
		((CheckBox) a.findViewById(R.id.checkAgree)).setChecked(true);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
