/*
 * Application subclass that holds what the whole app process shares: a static reference to itself,
 * one Volley request queue built on first use, a map of download flags keyed by type, and one
 * SongbookAppContainer made at startup. Other code reaches all of these through getInstance, so
 * they can only be used after onCreate has run.
 */
package com.alvidor.guitarsongbook;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alvidor.guitarsongbook.presentation.containers.SongbookAppContainer;

import java.util.HashMap;
import java.util.Map;

public class SongbookApp extends Application {
    public static final String TAG = SongbookApp.class.getSimpleName();

    private static SongbookApp mInstance;
    private RequestQueue mRequestQueue;
    private Map<String, Boolean> runningActions;
    private SongbookAppContainer songbookContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        mInstance = this;
        songbookContainer = new SongbookAppContainer();
    }

    public static synchronized SongbookApp getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built with the application context on first use, and then the same queue is returned
            // on every later call.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttp3Stack());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be cancelled together with
        // cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * A type that was never set counts as not downloading. Synchronized like setDownloading, as
     * the service thread writes the flags that the screens read.
     */
    public synchronized boolean isDownloading(String type) {
        Boolean result = getRunningActions().get(type);
        if (result == null) {
            return false;
        }

        return result;
    }

    public synchronized void setDownloading(String type, boolean isDownloading) {
        getRunningActions().put(type, isDownloading);
    }

    public SongbookAppContainer getSongbookContainer() {
        return songbookContainer;
    }

    /**
     * Only the synchronized methods call this, so the map is created and read under the same lock.
     */
    private Map<String, Boolean> getRunningActions() {
        if (runningActions == null) {
            runningActions = new HashMap<>();
        }

        return runningActions;
    }
}
