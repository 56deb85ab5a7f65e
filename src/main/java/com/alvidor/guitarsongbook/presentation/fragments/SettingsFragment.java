/*
 * Loads the app's preferences screen from XML and guards the server URL entry: its change listener
 * checks the new text with URLUtil.isValidUrl. On failure it shows an error dialog and returns
 * false, so the stored value stays as it was.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.webkit.URLUtil;

import com.alvidor.guitarsongbook.R;

/**
 * A fragment that shows the settings defined in xml containing preferences for application.
 */
public class SettingsFragment extends PreferenceFragment {
    /** Key of server url. */
    public static final String KEY_PREF_SERVER_URL = "server_url";

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Must run before findPreference, or the server URL preference would not exist yet.
        addPreferencesFromResource(R.xml.preferences);

        // reject invalid server urls
        final EditTextPreference serverUrlPref = (EditTextPreference) findPreference(KEY_PREF_SERVER_URL);
        serverUrlPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // The value of an EditTextPreference arrives as a String; text with no scheme,
                // such as example.com, fails this check.
                if (!URLUtil.isValidUrl((String) newValue)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.error)
                            .setMessage(getString(R.string.error_invalid_url))
                            .setPositiveButton(getString(android.R.string.ok), null)
                            .show();

                    // Returning false rejects the change, so the earlier URL stays saved.
                    return false;
                }
                return true;
            }
        });
    }
}
