/*
 * Reads and writes values in the application's default SharedPreferences, fetched from the app
 * instance on every call: the session, username, email and the settings values for server, offline
 * search and text size. Each save builds its own editor and calls apply(), which updates memory at
 * once and writes to disk in the background.
 */
package com.alvidor.guitarsongbook.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvidor.guitarsongbook.SongbookApp;

/**
 * PreferenceHelper
 * Static helper providing access to stored application preferences.
 */
public class PreferenceHelper {

    /**
     * Keys for the values this class both saves and reads. The settings keys are read as literals
     * and are never written here.
     */
    private static final String PREF_SESSION = "user_session";
    private static final String PREF_CURRENT_USER = "current_user";
    private static final String PREF_CURRENT_EMAIL = "current_email";

    private PreferenceHelper() {

    }

    public static String getSession() {
        return  getPreferences().getString(PREF_SESSION, null);
    }

    /**
     * Passing null (logging out) also clears the stored username before the session itself is
     * cleared.
     */
    public static void saveSession(String session) {
        if (session == null) {
            saveUsername(null);
        }
        getPreferencesEditor().putString(PREF_SESSION, session).apply();
    }

    public static void saveUsername(String username) {
        getPreferencesEditor().putString(PREF_CURRENT_USER, username).apply();
    }

    public static void saveEmail(String email) {
        getPreferencesEditor().putString(PREF_CURRENT_EMAIL, email).apply();
    }

    public static String getUsername() {
        return getPreferences().getString(PREF_CURRENT_USER, null);
    }

    public static String getServer() {
        return getPreferences().getString("server_url", null);
    }

    public static String getEmail() {
        // A missing email yields this message text rather than null, so callers always get a
        // non-null string.
        return getPreferences().getString(PREF_CURRENT_EMAIL, "PreferencesHelper: Email could not be retrieved.");
    }

    public static boolean getUseOfflineSearch() {
        return getPreferences().getBoolean("use_offline_search", false);
    }

    private static SharedPreferences.Editor getPreferencesEditor() {
        return  PreferenceManager.getDefaultSharedPreferences(SongbookApp.getInstance()).edit();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(SongbookApp.getInstance());
    }

    /**
     * The size is stored as a string and parsed here; with nothing stored it gives 14.0f, and
     * non-numeric text throws NumberFormatException.
     */
    public static float getTextSize(){
        return Float.parseFloat(getPreferences().getString("text_size","14"));
    }
}
