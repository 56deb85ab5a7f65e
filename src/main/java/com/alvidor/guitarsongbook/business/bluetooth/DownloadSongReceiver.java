/*
 * Receives the result broadcast of a song download and clears the app's downloading flag for that
 * broadcast's action. It then reports the downloaded song, or null on failure, to the listener
 * given to setListener(). That listener must be set before a broadcast arrives.
 */
package com.alvidor.guitarsongbook.business.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.ISongDownloadFinishedListener;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

public class DownloadSongReceiver extends BroadcastReceiver {

    private ISongDownloadFinishedListener listener;
    private final String logTag = this.getClass().getSimpleName();

    public void setListener(ISongDownloadFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        DownloaderService.DownloadResult result = (DownloaderService.DownloadResult) intent.getSerializableExtra(DownloaderService.EXTRA_RESULT);

        SongbookApp app = (SongbookApp) context.getApplicationContext();
        // The flag is cleared before the result is checked, so it is reset after failed downloads
        // too.
        app.setDownloading(intent.getAction(), false);

        if (result.equals(DownloaderService.DownloadResult.OK)) {
            Song song = intent.getParcelableExtra(DownloaderService.EXTRA_CONTENT);
            listener.onSongDownloadFinished(song);
            Log.d(logTag, "Song " + song.getName() + " locally downloaded");
        } else {
            Log.d(logTag, "Song local download failed");
            listener.onSongDownloadFinished(null);
        }
    }
}
