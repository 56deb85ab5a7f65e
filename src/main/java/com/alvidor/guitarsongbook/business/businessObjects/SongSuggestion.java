/*
 * Wraps a Song with its vote count and whether the current user has voted, and lets callers change
 * both locally. It is written to a Parcel as a three-element array that CREATOR reads back in the
 * same order.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SongSuggestion extends AbstractBusinessObject implements Serializable {

    private final Song song;
    /**
     * Changed only by increaseVotes and decreaseVotes, one step at a time.
     */
    private int votesCount;
    private boolean haveIVoted;

    public SongSuggestion(Song song, int votesCount, boolean haveIVoted) {
        this.song = song;
        this.votesCount = votesCount;
        this.haveIVoted = haveIVoted;
    }

    public Song getSong() {
        return song;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public boolean haveIVoted() {
        return haveIVoted;
    }

    public void setIVoted(boolean voted) {
        this.haveIVoted = voted;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one array so that CREATOR can read song, votes and vote flag back together
        dest.writeArray(new Object[]{song, votesCount, haveIVoted});
    }

    public void increaseVotes() {
        votesCount++;
    }

    /**
     * Has no lower bound: called at 0, it leaves -1.
     */
    public void decreaseVotes() {
        votesCount--;
    }

    public static final Parcelable.Creator<SongSuggestion> CREATOR = new Parcelable.Creator<SongSuggestion>() {
        @Override
        public SongSuggestion createFromParcel(Parcel source) {
            final Object[] data = source.readArray(getClass().getClassLoader());
            // The casts unbox Integer and Boolean into the constructor's int and boolean
            // parameters.
            return new SongSuggestion((Song) data[0], (Integer) data[1], (Boolean) data[2]);
        }

        @Override
        public SongSuggestion[] newArray(int size) {
            return new SongSuggestion[size];
        }
    };
}
