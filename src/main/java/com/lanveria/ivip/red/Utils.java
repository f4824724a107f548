/*
 * Holds the one-button dialog used for messages on the login, registration and vault screens.
 */
package com.lanveria.ivip.red;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

	/**
	 * Shows a dialog with the title, the message and an OK button that closes it.
	 */
	public static void showDialogOk(String title, String message, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The context must be able to show a window, which is why VaultLogin passes its parent
		// Activity.
		builder.show();
	}
}
