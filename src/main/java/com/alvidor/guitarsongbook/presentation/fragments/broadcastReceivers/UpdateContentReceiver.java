/*
 * Forwards a download broadcast to an UpdateContentFragment only when the intent's result extra is
 * OK; any other result is dropped and nothing is reported.
 */
package com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

/**
 * Broadcast receiver that updates content in its fragment.
 */
public class UpdateContentReceiver extends BroadcastReceiver {
    UpdateContentFragment fragment;

    public UpdateContentReceiver(UpdateContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloaderService.DownloadResult result = (DownloaderService.DownloadResult) intent.getSerializableExtra(DownloaderService.EXTRA_RESULT);
        // Calling equals on the constant means a missing extra (null) is treated as not OK instead
        // of throwing.
        if (DownloaderService.DownloadResult.OK.equals(result)) {
            fragment.update(intent);
        }
    }
}
