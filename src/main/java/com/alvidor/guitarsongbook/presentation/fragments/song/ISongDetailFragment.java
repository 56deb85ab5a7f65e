/*
 * Callbacks that ParseSongTask uses on a song screen: build the chord and text views from the
 * split song, then show the autoscroll buttons.
 */
package com.alvidor.guitarsongbook.presentation.fragments.song;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.presentation.fragments.song.songParsing.SongTextSplitter;

public interface ISongDetailFragment {
    void createSongChordText(LayoutInflater inflater, ViewGroup viewGroup, SongTextSplitter splitter);

    void showAutoScrollButtons();
}
