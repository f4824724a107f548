package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;

/**
 * Login screen opened by the splash. The typed login and password go to GetUserIDFromUsername; a
 * positive ID loads the member (Storage.getFullUser) and opens the tabs, and the screen returns to
 * the splash so that it finishes too. "New user" opens the registration form.
 */
public class LoginScreen extends Activity {
	static final String TAG = "iVIP";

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
				login(editTextName.getText().toString(), editTextPass.getText().toString());
			}
		});
	}

	private void login(String login, String password) {
		Storage storage = Storage.getInstance(getBaseContext());
		int userID = 0;
		if (login.length() > 0 && password.length() > 0) {
			String sBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
			sBody+="<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
			sBody+="<soap:Body>";
			sBody+="<GetUserIDFromUsername xmlns=\"http://www.vendor.example/\">";
			sBody+="<myUDID>%s</myUDID>";
			sBody+="<myUsername>%s</myUsername>";
			sBody+="<myPassword>%s</myPassword>";
			sBody+="</GetUserIDFromUsername>";
			sBody+="</soap:Body>";
			sBody+="</soap:Envelope>";
			sBody = String.format(sBody, storage.getUser().getUDID(),
					TextUtils.htmlEncode(login), TextUtils.htmlEncode(password));
			Log.d(TAG, "Send req: GetUserIDFromUsername");
			userID = parseUserID(storage.CallWebService("https://service.example/api3/service.asmx", "", sBody));
		}

		if (userID > 0) {
			storage.getFullUser(login, password, "" + userID);
			// GetUserDetails made the member anew: keep the login, which My Account's reminder sends
			storage.getUser().setLogin(login);
			storage.getPicture("" + userID);

			Intent intent = new Intent();
			intent.setClass(LoginScreen.this, TabbedScreen.class);
			intent.putExtra("userID", "" + userID);
			startActivity(intent);
			// SplashVIP started this screen for a result and finishes when it gets one.
			setResult(RESULT_OK);
			finish();
		} else {
			Utils.showDialogOk("Login", "Please check login or password", this);
		}
	}

	/**
	 * The first GetUserIDFromUsernameResult of the reply; 0 when the reply holds no number.
	 */
	private int parseUserID(String response) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		try {
			return Integer.parseInt(dbf.newDocumentBuilder()
					.parse(new InputSource(new StringReader(response)))
					.getElementsByTagName("GetUserIDFromUsernameResult").item(0).getTextContent());
		} catch (Exception e) {
			Log.d(TAG, "GetUserIDFromUsername: no user ID in the reply");
			return 0;
		}
	}
}
