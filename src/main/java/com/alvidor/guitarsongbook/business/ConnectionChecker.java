/*
 * Two static checks for deciding how an action can run: whether the device has a connected network
 * right now, and whether an action string is in a fixed offline list.
 */
package com.alvidor.guitarsongbook.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

/**
 * Class for managing connection responses.
 */
public class ConnectionChecker {

    /**
     * Full action strings. isOffline matches them exactly, including case and the package prefix.
     */
    private static String[] offline = {
            "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_SONGS",
            "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_SONGBOOKS",
            "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_SONGS_BY_SEARCH",
            "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID",
            "com.alvidor.guitarsongbook.ACTION_DELETE_SONG",
            "com.alvidor.guitarsongbook.DOWNLOAD_SONG_BY_ID",
            "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_SONGBOOK_BY_ID",
            "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_SONGBOOKS_BY_SEARCH",
            "com.alvidor.guitarsongbook.ACTION_ADD_WISH",
            "com.alvidor.guitarsongbook.DOWNLOAD_SONGBOOKS_BY_ADVANCED_SEARCH",
            "com.alvidor.guitarsongbook.DOWNLOAD_SONGS_BY_ADVANCED_SEARCH",
            "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_WISHLIST",
            "com.alvidor.guitarsongbook.ACTION_ADD_WISH",
            "com.alvidor.guitarsongbook.ACTION_SORT_SONGS",
            "com.alvidor.guitarsongbook.ACTION_SORT_SONGBOOKS",
            "com.alvidor.guitarsongbook.ACTION_SORT_WISHES",
            "com.alvidor.guitarsongbook.ACTION_TRANSPOSE_SONG"
    };

    private ConnectionChecker() {
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as no
        // connection. A network that is present but not yet connected also gives false.
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    public static boolean isOffline(String action) {
        // Wraps the array in a list on each call and searches it in order. A null or unknown
        // action gives false.
        return Arrays.asList(offline).contains(action);
    }
}
