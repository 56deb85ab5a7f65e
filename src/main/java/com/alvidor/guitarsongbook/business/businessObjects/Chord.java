/*
 * Holds one chord as text together with a boxed position, and travels between components either as
 * a Parcelable or through Java serialization. The parcel form is a two-element Object array,
 * position then chord, and the creator reads it back by index.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Chord extends AbstractBusinessObject implements Parcelable, Serializable {
    Integer position;
    //chord in string representation
    String chord;

    public Chord(int position, String chord){
        this.position = position;
        this.chord = chord;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getChord() {
        return chord;
    }

    public void setChord(String chord) {
        this.chord = chord;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] {position, chord});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Chord> CREATOR = new Creator<Chord>() {
        @Override
        public Chord createFromParcel(Parcel source) {
            // getClass() here is the anonymous Creator class, and its class loader is used to
            // unmarshal the array's elements.
            Object[] data = source.readArray(getClass().getClassLoader());
            // Both casts rely on the write order [position, chord]. Passing position into the int
            // constructor parameter unboxes it, so a null position in the parcel would throw here.
            return new Chord((Integer) data[0], (String) data[1]);
        }

        @Override
        public Chord[] newArray(int size) {
            return new Chord[size];
        }
    };
}
