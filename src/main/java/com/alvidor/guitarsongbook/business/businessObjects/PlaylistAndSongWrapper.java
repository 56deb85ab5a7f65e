/*
 * Pairs an ordered list of Integer values with one Song so they travel together as a Parcelable or
 * by Java serialization. The parcel form is a two-element array, playlist then song. Equality
 * compares the list element by element and the songs by id.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaylistAndSongWrapper implements Parcelable, Serializable {
    private final ArrayList<Integer> playlist;
    private final Song song;

    public PlaylistAndSongWrapper(ArrayList<Integer> playlist, Song song) {
        this.playlist = playlist;
        this.song = song;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] {playlist, song});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PlaylistAndSongWrapper createFromParcel(Parcel source) {
            Object[] data = source.readArray(getClass().getClassLoader());
            // Index 0 is the playlist and index 1 the song, matching writeToParcel.
            return new PlaylistAndSongWrapper((ArrayList<Integer>) data[0], (Song) data[1]);
        }

        @Override
        public PlaylistAndSongWrapper[] newArray(int size) {
            return new PlaylistAndSongWrapper[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types before any field is read.
        if (!(obj instanceof PlaylistAndSongWrapper)) {
            return false;
        }

        PlaylistAndSongWrapper tmp = (PlaylistAndSongWrapper) obj;
        ArrayList<Integer> tmpPlaylist = tmp.playlist;
        Song tmpSong = tmp.song;

        // The size check comes first so the index loop below cannot run past the shorter list. For
        // example, [1, 2] against [1, 2, 3] returns false here.
        if (tmpPlaylist.size() != this.playlist.size()) {
            return false;
        }
        for (int i = 0; i < this.playlist.size(); i++) {
            // Integer.equals compares values, so separately boxed equal numbers such as 1000 and
            // 1000 still match, and order matters.
            if (!tmpPlaylist.get(i).equals(this.playlist.get(i))) {
                return false;
            }
        }
        // The songs are compared by id only, and both wrappers must hold a non-null song.
        return tmpSong.getId() == this.song.getId();
    }
}
