/*
 * Declares an Activity subclass with no members of its own.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.Activity;

public class GeneralYesNoDialog extends Activity {
}
