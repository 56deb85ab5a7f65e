package com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers;

import android.content.Intent;

import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

public interface ContentFragment {
    /**
     * Called by DefaultReceiver only when checkResultAndHandleErrors returned true.
     */
    void refresh(Intent intent);

    /**
     * @param result Indication of result of down-loading
     * @return 'true' if result was OK
     */
    boolean checkResultAndHandleErrors(DownloaderService.DownloadResult result);
}
