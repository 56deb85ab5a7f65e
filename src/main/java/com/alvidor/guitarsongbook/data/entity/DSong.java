/*
 * Song entity holding metadata, lyrics text, creation and change dates, visibility, year, tags,
 * chords, rating and owner id. The two-argument constructor repairs a name decoded with the wrong
 * charset. equals compares content fields and chords, and getChords hands out a copy. hashCode is
 * computed from the id.
 */
package com.alvidor.guitarsongbook.data.entity;

import android.util.Log;
import android.util.Pair;

import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Data layer class representing entity Song
 */
public class DSong {
    private int id;
    private String name;
    private String album;
    private String author;
    private String interpret;
    private String text;
    private Calendar dateOfCreation;
    private Calendar lastChange;
    private ContentVisibility visibility;
    /**
     * Year, rating and id stay 0 when set by neither a constructor nor a setter.
     */
    private int year;
    private List<DTag> tags;
    private List<Pair<Integer, String>> chords;
    private double rating;
    /**
     * No constructor sets this value; it is 0 until setUserID is called.
     */
    private int userID;

    public DSong() {}

    /**
     * The name's chars are turned back into ISO-8859-1 bytes and re-read as UTF-8, repairing UTF-8
     * text that was decoded as Latin-1. For example, "Ã©" becomes "é". A null rawName throws
     * NullPointerException, and if the charset lookup fails the name stays null.
     */
    public DSong(int id, String rawName){
        this.id = id;
        try {
            this.name = new String(rawName.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the tag and chord lists by reference, so later changes to the caller's lists show
     * through this object. userID is left at 0.
     */
    public DSong(int id, String name, String album, String author, String interpret, String text, Calendar dateOfCreation, Calendar lastChange, ContentVisibility visibility, int year, List<DTag> tags, List<Pair<Integer, String>> chords, double rating) {
        this.id = id;
        this.name = name;
        this.album = album;
        this.author = author;
        this.interpret = interpret;
        this.text = text;
        this.dateOfCreation = dateOfCreation;
        this.lastChange = lastChange;
        this.visibility = visibility;
        this.year = year;
        this.tags = tags;
        this.chords = chords;
        this.rating = rating;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getInterpret() {
        return interpret;
    }

    public void setInterpret(String interpret) {
        this.interpret = interpret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public void setDateOfCreation(Calendar dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public Calendar getLastChange() {
        return lastChange;
    }

    public void setLastChange(Calendar lastChange) {
        this.lastChange = lastChange;
    }

    public ContentVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(ContentVisibility visibility) {
        this.visibility = visibility;
    }

    public List<DTag> getTags() {
        return tags;
    }

    /**
     * Replaces the whole tag list with the given reference, which may be null.
     */
    public void setTag(List<DTag> tag) {
        this.tags = tag;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Returns a fresh copy, so callers can change the result without touching this song. A missing
     * list gives an empty list instead of null.
     */
    public List<Pair<Integer, String>> getChords() {
        if (chords == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(chords);
    }

    /**
     * Stores the reference as given. Only reads through getChords are protected by a copy.
     */
    public void setChords(List<Pair<Integer, String>> chords) {
        this.chords = chords;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    /**
     * Id, dates, visibility, year, tags, rating and owner id take no part in the comparison. Any
     * field that is null on this object is skipped, so it matches whatever the other song holds.
     */
    @Override
    public boolean equals(Object obj) {
        // The result starts true and any mismatch clears it. Checking does not stop at the first
        // difference, so every differing field gets its own log line.
        boolean equal = true;

        // Both objects must have exactly the same runtime class, so an instance of a subclass
        // never equals a DSong.
        if (obj == null || getClass() != obj.getClass())
            equal = false;
        else {
            DSong song = ((DSong) obj);
            if (name != null && !name.equals(song.getName())) {
                equal = false;
                Log.d("DSONG_equ_name", "*" + name + "* != *" + song.getName() + "*");
            }
            if (album != null && !album.equals(song.getAlbum())) {
                equal = false;
                Log.d("DSONG_equ_album", album + " != " + song.getAlbum());
            }
            if (author != null && !author.equals(song.getAuthor())) {
                equal = false;
                Log.d("DSONG_equ_author", author + " != " + song.getAuthor());
            }
            if (interpret != null && !interpret.equals(song.getInterpret())) {
                equal = false;
                Log.d("DSONG_equ_interp", interpret + " != " + song.getInterpret());
            }
            if (text != null && !text.equals(song.getText())) {
                equal = false;
                // Only the fact of a mismatch is logged here, not the possibly long song texts.
                Log.d("DSONG_equ_text", " text  != text ");
            }
            // The chord lists must hold the same chords at the same positions.
            if (chords != null && song.getChords() != null) {
                // Pair equality compares both members, so [(0,"C"),(4,"G")] does not equal
                // [(4,"G"),(0,"C")].
                if (!chords.equals(song.getChords()))
                    equal = false;
            } else {
                // This song has no chords. getChords() gives an empty list for a song without
                // chords, so the other song matches only when it has none either.
                if (!song.getChords().isEmpty())
                    equal = false;
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // For example, id 5 gives 31 * 7 + 5 = 222.
        int result = 7;
        result = 31 * result + getId();

        return result;
    }

}
