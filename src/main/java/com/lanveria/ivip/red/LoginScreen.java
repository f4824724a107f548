/*
 * Signs a member in: the typed login and password go to SoapHelper.getUserID, and a positive ID
 * fills the Storage singleton with the full member and picture before TabbedScreen opens with that
 * ID as the "userID" extra. Storage holds the state shared with the rest of the app, so the member
 * it holds after this screen is the one the tabs work with. The service is asked only when both
 * fields hold text, and every other outcome keeps this screen open behind a dialog.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.soap.SoapHelper;

/**
 * Login screen opened by the splash. The typed login and password go to GetUserIDFromUsername; a
 * positive ID loads the member (Storage.getFullUser) and opens the tabs, and the screen returns to
 * the splash so that it finishes too. "New user" opens the registration form.
 */
public class LoginScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Edition "uk" with logo "RED", as myAccountScreen picks it.
		LinearLayout bg = (LinearLayout)findViewById(R.id.LinearLayoutLoginLogo);
		bg.setBackgroundResource(R.drawable.ivip_login_red);

		final EditText editTextName = (EditText) findViewById(R.id.editTextName);
		final EditText editTextPass = (EditText) findViewById(R.id.editTextPassword);
		// The member saved by the last login gives the login field and the UDID sent below.
		editTextName.setText(Storage.getInstance(getBaseContext()).getLocalUserInfo().getLogin());

		TextView TextViewNewUser = (TextView)findViewById(R.id.TextViewNewUser);
		TextViewNewUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginScreen.this, RegistrationScreen.class);
				startActivity(intent);
			}
		});

		TextView TextViewLoginBut = (TextView) findViewById(R.id.TextViewLoginBut);
		TextViewLoginBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fields are read when the button is tapped, so edits made after onCreate
				// count.
				login(editTextName.getText().toString(), editTextPass.getText().toString());
			}
		});
	}

	private void login(String login, String password) {
		Storage storage = Storage.getInstance(getBaseContext());
		// userID stays 0 when either field is empty, so no request goes out and the dialog below
		// shows.
		int userID = 0;
		if (login.length() > 0 && password.length() > 0)
			userID = new SoapHelper().getUserID(storage.getUser().getUDID(), login, password);

		// getUserID gives 0 when the answer holds no number, so an empty answer, 0 and a negative
		// ID all reach the dialog.
		if (userID > 0) {
			storage.getFullUser(login, password, "" + userID);
			// GetUserDetails made the member anew: keep the login, which My Account's reminder sends,
			// and the ID, which names the picture file before GetFullUser sets it
			storage.getUser().setLogin(login);
			storage.getUser().setID("" + userID);
			storage.getPicture("" + userID);

			Intent intent = new Intent();
			intent.setClass(LoginScreen.this, TabbedScreen.class);
			// Passed on as text, e.g. ID 1234 becomes "1234"; TabbedScreen hands it to each tab's
			// NavigationController.
			intent.putExtra("userID", "" + userID);
			startActivity(intent);
			// SplashVIP started this screen for a result and finishes when it gets one.
			setResult(RESULT_OK);
			finish();
		} else {
			Utils.showDialogOk("Login", "Please check login or password", this);
		}
	}
}
