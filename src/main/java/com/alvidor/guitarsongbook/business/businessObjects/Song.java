/*
 * Extends LWSong with chord and text content, and either builds a Song from the DSong entity or
 * restores one from an Android Parcel. convert turns the entity's chord pairs and tags into Chord
 * and Tag objects and derives the online flag from the ContentType it is given. writeToParcel
 * packs fourteen values: the inherited ones through LWSong's getters, then chords, text and
 * rating. CREATOR rebuilds a Song by reading them back at the same indexes. Equality looks only at
 * id and name.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Song extends LWSong implements Parcelable, Serializable {
    protected ArrayList<Chord> chords;
    protected String text;

    public Song() {
        super();
    }

    /**
     * Passes the shared fields to LWSong and copies chords into a new ArrayList, so the caller's
     * list is not shared; chords must not be null, or the copy throws NullPointerException.
     */
    public Song(String album, String author, Calendar dateOfCreation, int id, String interpret, Calendar lastChange,
                String name, boolean isOnline, ContentVisibility visibility, List<Tag> tags, int year,
                List<Chord> chords, String text, double rating) {
        super(album, author, dateOfCreation, id, interpret, lastChange, name, isOnline, visibility, tags, year, rating);
        this.chords = new ArrayList<>(chords);
        this.text = text;
    }

    /**
     * Returns null for a null entity. A null chord list becomes an empty one, but the tag list is
     * iterated directly and must be non-null. isOnline is true for every contentType except
     * OFFLINE, so OFFLINE gives false and any other value, null included, gives true.
     */
    public static Song convert(DSong dSong, ContentType contentType) {
        if (dSong == null) {
            return null;
        }

        ArrayList<Chord> chords = new ArrayList<>();
        // Each pair maps first and second straight into the Chord constructor, for example a pair
        // (3, "Am") becomes new Chord(3, "Am").
        if (dSong.getChords() != null) for(Pair<Integer, String> chord : dSong.getChords()) {
            chords.add(new Chord(chord.first, chord.second));
        }
        ArrayList<Tag> tags = new ArrayList<>();
        for (DTag dTag : dSong.getTags()) {
            tags.add(new Tag(dTag.getId(), dTag.getName(), dTag.isPublicity()));
        }
        return new Song(dSong.getAlbum(), dSong.getAuthor(), dSong.getDateOfCreation(), dSong.getId(), dSong.getInterpret(),
                dSong.getLastChange(), dSong.getName(), contentType != ContentType.OFFLINE, dSong.getVisibility(), tags,
                dSong.getYear(), chords, dSong.getText(), dSong.getRating());
    }

    public List<Chord> getChords() {
        return chords;
    }

    /**
     * Stores a copy, so later changes to the passed list do not reach this song.
     */
    public void setChords(List<Chord> chords) {
        this.chords = new ArrayList<>(chords);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Song createFromParcel(Parcel source) {
            // Indexes 0 to 13 follow the order in writeToParcel; the numbers and the boolean come
            // back as wrapper objects that the primitive casts unbox.
            Object[] data = source.readArray(getClass().getClassLoader());
            return new Song((String) data[0], (String) data[1], (Calendar) data[2], (int) data[3],
                    (String) data[4], (Calendar) data[5], (String) data[6], (boolean) data[7], (ContentVisibility) data[8],
                    (ArrayList<Tag>) data[9], (int) data[10], (ArrayList<Chord>) data[11], (String) data[12], (double) data[13]);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match CREATOR: album, author, dateOfCreation, id, interpret, lastChange,
        // name, online flag, visibility, tags, year, chords, text, rating.
        dest.writeArray(new Object[]{
                getAlbum(),
                getAuthor(),
                getDateOfCreation(),
                getId(),
                getInterpret(),
                getLastChanged(),
                getName(),
                isOnline(),
                getVisibility(),
                getTags(),
                getYear(),
                chords,
                text,
                getRating()
        });
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Song)) {
            return false;
        }
        // Two songs are equal when their ids match and their names are equal, whatever their
        // chords or text.
        LWSong song = (LWSong)object;
        return song.getId() == this.getId() && song.getName().equals(this.getName());
    }

    @Override
    public int hashCode() {
        // Like equals, the hash ignores chords and text, so equal songs share it.
        return super.hashCode();
    }

}
