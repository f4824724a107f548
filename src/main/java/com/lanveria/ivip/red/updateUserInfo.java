/*
 * Lets the member edit their details on the registration layout and send them to the service. The
 * form is filled from the user Storage returns, with the ID taken from the starting intent. Save
 * reads the form back into that same object and sends it with SoapHelper. Only when the update
 * succeeds is the login set to the e-mail and the local copy saved before the screen closes.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.userDetails;
import com.lanveria.ivip.red.soap.SoapHelper;

/**
 * The member's details in the registration form. Saving checks the form as registration does,
 * sends the details to the service and keeps them with the member saved on this device.
 * myAccountScreen starts it with the member's "userID" extra.
 */
public class updateUserInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);

		final userDetails user = Storage.getInstance(getBaseContext()).getUser();
		// The intent's ID replaces whatever ID the stored user held, before the form is filled.
		user.setID(getIntent().getStringExtra("userID"));
		RegistrationScreen.fillForm(this, user);

		TextView save = (TextView) findViewById(R.id.register);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!RegistrationScreen.readForm(updateUserInfo.this, user))
					return;
				if (new SoapHelper().updateUser(user)) {
					// the login is the e-mail address, which My Account's reminder sends
					user.setLogin(user.getEmailAddress());
					Storage.getInstance(getBaseContext()).saveToLocalUserInfo();
					Toast.makeText(getApplicationContext(), "Your details have been saved",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					// On failure the screen stays open, and the login change and local save are
					// skipped, though readForm has already copied the form into user.
					Utils.showDialogOk("My Account", "Your details could not be saved", updateUserInfo.this);
				}
			}
		});
	}
}
