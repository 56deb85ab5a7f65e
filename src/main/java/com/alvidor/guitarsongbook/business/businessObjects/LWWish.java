/*
 * Holds a wished song's name and interpret, which are set only through the constructor and exposed
 * by getters.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

public class LWWish extends AbstractBusinessObject {
    private String songName;
    private String interpret;

    public LWWish() {
    }

    public String getSongName() {
        return songName;
    }

    public String getInterpret() {
        return interpret;
    }


    public LWWish(String songName, String interpret) {

        this.songName = songName;
        this.interpret = interpret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new UnsupportedOperationException("LWWish Parcelable not implemented, feel free to do so");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LWWish> CREATOR = new Parcelable.Creator<LWWish>() {
        @Override
        public LWWish createFromParcel(Parcel source) {
            // Reads nothing from the parcel and returns a wish whose fields are both null.
            return new LWWish();
        }

        @Override
        public LWWish[] newArray(int size) {
            return new LWWish[size];
        }
    };
}
