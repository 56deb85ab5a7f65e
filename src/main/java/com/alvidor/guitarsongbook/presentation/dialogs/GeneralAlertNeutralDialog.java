/*
 * Activity that exists only to show one alert with an OK button. The title and message come from
 * the "TITLE" and "TEXT" intent extras. When the intent has no extras at all, a connection error
 * title and text from resources are shown instead. Pressing OK finishes the activity.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvidor.guitarsongbook.R;

/**
 * Activity, ktory obsahuje vlastny Dialog pre neutralnu spravu pre pouzivatela
 * 
 */
public class GeneralAlertNeutralDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		// The fallback applies only when there are no extras at all. If extras exist but a key is
		// missing, Bundle.getString gives null for that part.
		if (extras == null) {
			displayAlert(
					getString(R.string.error_connection),
					getString(R.string.error_connection_text));
		} else {
			displayAlert(extras.getString("TITLE"), extras.getString("TEXT"));
		}
	}

	private void displayAlert(String titleMessage, String content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(titleMessage);
		alertDialog.setMessage(content);
		alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The activity is finished as well as the dialog closed, so the user
						// returns to the previous screen rather than an empty activity.
						finish(); // close Activity
						dialog.cancel();
					}
				});
		alertDialog.create().show();
	}
}
