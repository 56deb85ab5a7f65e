/*
 * Robolectric tests of the settings and about screens, both opened by clicking a main-screen menu
 * item and building the activity from the started intent. Settings are changed on the preference
 * fragment's preferences, with change() running each preference's listener the way a dialog's OK
 * button would, and the results are read back through PreferenceHelper. An invalid server URL must
 * be refused, leaving the stored URL as it was and showing an alert. The about test checks the
 * version text shown on screen.
 */
package com.alvidor.guitarsongbook.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.presentation.activities.AboutActivity;
import com.alvidor.guitarsongbook.presentation.activities.SettingsActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * The main screen is built without logging in. The started intent's class is asserted before
     * the expected activity is built from that intent.
     */
    private Activity openFromMenu(int itemId, Class<? extends Activity> expected) {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        shadowOf(tabs).clickMenuItem(itemId);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Changes a preference as its dialog's OK button does. */
    private static boolean change(EditTextPreference preference, String value) {
        // The listener is the screen's own check. A false result means the value was refused, so
        // it is not stored and the method returns false.
        android.preference.Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        if (listener != null && !listener.onPreferenceChange(preference, value)) return false;
        // setText writes the value to the preference's shared preferences, which is where
        // PreferenceHelper reads it back.
        preference.setText(value);
        return true;
    }

    @Test
    public void settingsSaveTheServerUrlAndTheSongSettings() throws Exception {
        // Points at the running test backend's real port.
        String serverUrl = "http://localhost:" + TestBackend.server.getPort();
        // Port 1 is stored first, so the test passes only if the new URL replaces it. commit
        // writes synchronously, so the settings screen sees the value when it opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://localhost:1").commit();
        PreferenceFragment settings = (PreferenceFragment) openFromMenu(R.id.action_settings, SettingsActivity.class)
                .getFragmentManager().findFragmentById(android.R.id.content);

        assertTrue(change((EditTextPreference) settings.findPreference("server_url"), serverUrl));
        ((CheckBoxPreference) settings.findPreference("use_offline_search")).setChecked(true);
        // The text size is entered as the string "20" and is later read back as the float 20.
        assertTrue(change((EditTextPreference) settings.findPreference("text_size"), "20"));

        assertEquals(serverUrl, PreferenceHelper.getServer());
        // A successful login shows that the saved URL reaches the test backend.
        assertTrue(TestBackend.login("anna", "strum123"));
        assertTrue(PreferenceHelper.getUseOfflineSearch());
        assertEquals(20f, PreferenceHelper.getTextSize(), 0f);
    }

    @Test
    public void settingsRefuseAnInvalidServerUrl() {
        // The URL is captured before the screen opens, since it must be unchanged after the
        // refusal.
        String before = PreferenceHelper.getServer();
        PreferenceFragment settings = (PreferenceFragment) openFromMenu(R.id.action_settings, SettingsActivity.class)
                .getFragmentManager().findFragmentById(android.R.id.content);

        assertFalse(change((EditTextPreference) settings.findPreference("server_url"), "not a url"));

        assertEquals(before, PreferenceHelper.getServer());
        // The refusal is shown in an alert dialog, whose message must be the app's invalid-URL
        // string.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid_url),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity about = openFromMenu(R.id.action_about, AboutActivity.class);

        assertEquals("3.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
