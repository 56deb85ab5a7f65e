/*
 * Scrolls a view automatically in a background loop: every 150 ms it reads the listener's current
 * speed, turns it into a pixel step and calls scroll, stopping once scroll returns false or the
 * task is cancelled. On a normal stop, onPostExecute calls scrollingFinished on the UI thread.
 */
package com.alvidor.guitarsongbook.presentation.fragments.song;

import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.alvidor.guitarsongbook.SongbookApp;

public class AutoscrollTask extends AsyncTask<Void,Void,Void> {
    private final AutoscrollListener autoscrollListener;
    /**
     * Roughly pixels per dp, from horizontal dpi over 160; e.g. an xdpi of 480 gives 3.
     */
    private final int dpInPx = Math.round(SongbookApp.getInstance().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);

    public AutoscrollTask(AutoscrollListener autoscrollListener) {
        this.autoscrollListener = autoscrollListener;

    }

    private int computeStep(int scrollSpeed) {
        // Step is the integer average of dpInPx and the speed, never below 0; e.g. dpInPx 3 and
        // speed 7 give 5, speed -10 gives (3-10)/2 = -3, so 0.
        return Math.max((dpInPx + scrollSpeed) / 2, 0);
    }

    public interface AutoscrollListener {
        int getScrollSpeed();
        boolean scroll(int step);
        void scrollingFinished();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The delay comes before each scroll, so even the first step waits 150 ms.
        do {
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isCancelled()) {
                return null;
            }

        } while (autoscrollListener.scroll(computeStep(autoscrollListener.getScrollSpeed())));

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        autoscrollListener.scrollingFinished();

    }
}
