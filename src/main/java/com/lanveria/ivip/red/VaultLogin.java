/*
 * Gates the vault behind a password kept in the member that Storage holds: an empty VaultPassword
 * picks the set-password layout, any other the login layout, and the same button drives both. A
 * new password is written to the member, sent with UpdateUser and kept through saveToLocalUserInfo
 * before the menu opens; a typed password must equal the stored one exactly. showMenu swaps in the
 * menu layout and hands the chosen template to VaultView through the static
 * VaultVaiableStorage.templateID.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.userDetails;
import com.lanveria.ivip.red.soap.SoapHelper;
import com.lanveria.ivip.red.vault.VaultVaiableStorage;

/**
 * Asks for the member's vault password (a member without one sets it first), then shows the vault
 * menu. Each menu entry opens VaultView for its template inside the parent NavigationController.
 */
public class VaultLogin extends Activity {

	/** Menu entries in DefaultTemplate's order: entry i opens template i + 1. */
	private static final int[] TEMPLATES = { R.id.vault_business, R.id.vault_online_account,
			R.id.vault_bank_card, R.id.vault_shopping, R.id.vault_devices, R.id.vault_other,
			R.id.vault_family, R.id.vault_ivip };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final userDetails user = Storage.getInstance(getBaseContext()).getUser();
		// Decided once here, so the layout and the check stay as chosen for the life of this
		// screen.
		final boolean newPassword = user.getVaultPassword().length() == 0;
		setContentView(newPassword ? R.layout.vault_new_password : R.layout.vault_login);
		final EditText password = (EditText) findViewById(newPassword
				? R.id.editText_new_vault_password : R.id.editTextVaultPasswordLogin);

		findViewById(R.id.TextViewVaultLoginBut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String typed = password.getText().toString();
				// An empty entry for a new password falls to the dialog and stores nothing.
				if (newPassword && typed.length() > 0) {
					user.setVaultPassword(typed);
					// kept by the service too, whose GetFullUser gives it at the next login
					new SoapHelper().updateUser(user);
					Storage.getInstance(null).saveToLocalUserInfo();
					showMenu();
				} else if (!newPassword && typed.equals(user.getVaultPassword())) {
					showMenu();
				} else {
					// Dialogs use the parent, since this screen runs inside a NavigationController.
					Utils.showDialogOk("Vault", newPassword ? "Please enter a vault password"
							: "Wrong vault password", getParent());
				}
			}
		});
	}

	private void showMenu() {
		// Replaces the password layout, so the field and button above are gone once the menu
		// shows.
		setContentView(R.layout.vault);
		for (int i = 0; i < TEMPLATES.length; i++) {
			// e.g. vault_shopping is entry 3 and opens template 4.
			final int templateID = i + 1;
			findViewById(TEMPLATES[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					VaultVaiableStorage.templateID = templateID;
					Intent intent = new Intent();
					intent.setClass(VaultLogin.this, VaultView.class);
					((NavigationController)getParent()).startChildActivity("VaultView", intent);
				}
			});
		}
	}
}
