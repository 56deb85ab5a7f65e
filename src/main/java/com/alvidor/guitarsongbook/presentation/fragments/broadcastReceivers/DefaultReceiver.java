/*
 * Passes download broadcasts to a ContentFragment. It reads the DownloadResult extra, clears the
 * application's downloading flag for the intent's action, and has the fragment refresh only when
 * its result check returns true.
 */
package com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

public class DefaultReceiver extends BroadcastReceiver {
    private ContentFragment fragment;

    public DefaultReceiver(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloaderService.DownloadResult result = (DownloaderService.DownloadResult) intent.getSerializableExtra(DownloaderService.EXTRA_RESULT);

        SongbookApp app = (SongbookApp) context.getApplicationContext();
        // The flag is cleared before the result is checked, so it is reset on failed downloads as
        // well as successful ones.
        app.setDownloading(intent.getAction(), false);

        if (fragment.checkResultAndHandleErrors(result)) {
            fragment.refresh(intent);
        }
        Log.d(fragment.getClass().toString(), intent.getAction() + "| received");
    }
}
