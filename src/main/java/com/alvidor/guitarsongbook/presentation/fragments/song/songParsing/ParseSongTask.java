/*
 * Splits a song's text and chords off the UI thread, then hands the result back to the song detail
 * screen. doInBackground builds a SongTextSplitter from the first song passed to execute;
 * onPostExecute clears the target layout, asks the fragment to build the chord and text views into
 * it, and then to show the autoscroll buttons.
 */
package com.alvidor.guitarsongbook.presentation.fragments.song.songParsing;

import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.presentation.fragments.song.ISongDetailFragment;

public class ParseSongTask extends AsyncTask<Song,Void, SongTextSplitter> {

    private final ISongDetailFragment songDetailFragment;
    private final LayoutInflater inflater;
    private final ViewGroup songText;

    public ParseSongTask(ISongDetailFragment songDetailFragment, LayoutInflater inflater, ViewGroup songText) {
        this.songDetailFragment = songDetailFragment;
        this.inflater = inflater;
        this.songText = songText;
    }

    @Override
    protected SongTextSplitter doInBackground(Song... songs) {
        // Only the first song passed to execute is parsed.
        Song song = songs[0];
        Log.i(getClass().getName(), "Task to parse song " + song.getName() + " started");
        // All splitting happens in the SongTextSplitter constructor, so the costly work stays on
        // this background thread.
        return new SongTextSplitter(song.getText(), song.getChords());
    }

    @Override
    protected void onPostExecute(SongTextSplitter songTextSplitter) {
        // The layout is emptied first so the parsed song replaces any earlier content instead of
        // being added after it.
        songText.removeAllViewsInLayout();
        songText.removeAllViews();
        songDetailFragment.createSongChordText(inflater, songText, songTextSplitter);
        // Called after the text is built, so the autoscroll buttons appear only once there is text
        // to scroll.
        songDetailFragment.showAutoScrollButtons();
    }
}
