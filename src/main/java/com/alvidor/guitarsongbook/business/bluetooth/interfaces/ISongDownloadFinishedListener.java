/*
 * Callback that receives the Song object once its download is reported finished.
 */
package com.alvidor.guitarsongbook.business.bluetooth.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.Song;

public interface ISongDownloadFinishedListener {
    void onSongDownloadFinished(Song song);
}
