/*
 * Lightweight song record holding metadata, tags and rating, which moves between components in two
 * ways. As a Parcelable, it writes every field into a twelve-element Object array that the creator
 * rebuilds through the full constructor. Custom Java serialization sends only id, name and
 * interpret, and reading leaves an empty tag list and a placeholder creation calendar. Equality
 * uses id and name, and the hash uses id alone.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class LWSong extends AbstractBusinessObject implements Parcelable, Serializable {
    private String album;
    private String author;
    private Calendar dateOfCreation;
    private int id;
    private int year;
    private String interpret;
    private Calendar lastChanged;
    private String name;
    private boolean online;
    private ContentVisibility visibility;
    private ArrayList<Tag> tags;
    private double rating;

    /**
     * Java deserialization does not run LWSong's constructors. Fields not read here keep language
     * defaults: album, author, lastChanged and visibility are null, year 0, online false and
     * rating 0.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        //in readObject i have to read the field in the SAME configuration
        id = (int) in.readObject();
        // Each readObject must follow the write order in writeObject: id, then name, then
        // interpret.
        name = (String) in.readObject();
        interpret = (String) in.readObject();
        // The tags are not sent, so the restored song has none.
        tags = new ArrayList<>();
        dateOfCreation = new GregorianCalendar(1,1,1);
    }

    // write objectfields
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(id);
        out.writeObject(name);
        out.writeObject(interpret);
    }

    /**
     * Defaults are id -1, year 0, rating 0, visibility PRIVATE, offline, no tags, and null
     * references. The tag list is empty rather than null, so the song can be parcelled.
     */
    public LWSong() {
        album = null;
        author = null;
        dateOfCreation = null;
        id = -1;
        year = 0;
        interpret = null;
        lastChanged = null;
        name = null;
        online = false;
        visibility = ContentVisibility.PRIVATE;
        tags = new ArrayList<>();
        rating = 0;
    }


    /**
     * Parameter order matches the parcel array, with year and rating after tags rather than in
     * field order. The tags list is copied into a new ArrayList, so the caller's list is not
     * shared, and a null tags argument throws.
     */
    public LWSong(String album, String author, Calendar dateOfCreation, int id, String interpret, Calendar lastChanged, String name, boolean online, ContentVisibility visibility, List<Tag> tags, int year, double rating) {
        this.album = album;
        this.author = author;
        this.dateOfCreation = dateOfCreation;
        this.id = id;
        this.interpret = interpret;
        this.lastChanged = lastChanged;
        this.name = name;
        this.online = online;
        this.visibility = visibility;
        this.tags = new ArrayList<>(tags);
        this.year = year;
        this.rating = rating;
    }

    public static LWSong convert(){
        return null;
    }

    /**
     * Takes metadata from the entity but always marks the song offline. A null tag list from the
     * entity becomes an empty list, and each DTag is converted with Tag.convert.
     */
    public LWSong(DSong dSong) {
        album = dSong.getAlbum();
        author = dSong.getAuthor();
        dateOfCreation = dSong.getDateOfCreation();
        id = dSong.getId();
        interpret = dSong.getInterpret();
        lastChanged = dSong.getLastChange();
        name = dSong.getName();
        online = false;
        visibility = dSong.getVisibility();
        ArrayList<Tag> taglist = new ArrayList<>();
        if(dSong.getTags() != null) {
            for (DTag tag : dSong.getTags()) {
                taglist.add(Tag.convert(tag));
            }
        }
        tags = taglist;
        year = dSong.getYear();
        rating = dSong.getRating();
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

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public void setDateOfCreation(Calendar dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInterpret() {
        return interpret;
    }

    public void setInterpret(String interpret) {
        this.interpret = interpret;
    }

    public Calendar getLastChanged() {
        return lastChanged;
    }

    public void setLastChanged(Calendar lastChanged) {
        this.lastChanged = lastChanged;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public ContentVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(ContentVisibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Returns the internal list itself, so changes by the caller affect this song.
     */
    public List<Tag> getTags() {
        return tags;
    }

    /**
     * Copies the given list, so later changes to the argument do not reach this song. A null
     * argument throws.
     */
    public void setTags(List<Tag> tags) {
        this.tags = new ArrayList<>(tags);
    }

    public int getYear() {
        return year;
    }

    public String getName() {
        return name;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public LWSong createFromParcel(Parcel source) {
            // getClass() is the anonymous Creator here, and its class loader unmarshals the array
            // elements.
            Object[] data = source.readArray(getClass().getClassLoader());
            // Indexes follow writeToParcel: 0 album, 1 author, 2 dateOfCreation, 3 id, 4
            // interpret, 5 lastChanged, 6 name, 7 online, 8 visibility, 9 tags, 10 year, 11
            // rating. The int, boolean and double casts unbox their elements.
            return new LWSong(
                    (String) data[0],
                    (String) data[1],
                    (Calendar) data[2],
                    (int) data[3],
                    (String) data[4],
                    (Calendar) data[5],
                    (String) data[6],
                    (boolean) data[7],
                    (ContentVisibility) data[8],
                    (ArrayList<Tag>) data[9],
                    (int) data[10],
                    (double) data[11]
            );
        }

        @Override
        public LWSong[] newArray(int size) {
            return new LWSong[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order here is the contract for the creator's indexes. Tags ride along as the
        // ArrayList itself.
        dest.writeArray(new Object[]{album, author, dateOfCreation, id, interpret, lastChanged, name, online, visibility, tags, year, rating});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false.
        if(!(obj instanceof LWSong)){
            return false;
        }

        LWSong tmp = (LWSong) obj;
        // Requires equal ids and equal names; other fields such as rating or tags do not matter.
        return tmp.getId() == this.getId() && tmp.getName().equals(this.getName());
    }

    @Override
    public int hashCode() {
        // Uses only the id, which keeps the hash consistent with equals. For example, id 5 gives
        // 222, and songs sharing an id but differing in name share a hash while staying unequal.
        return 217 + this.getId();
    }
}
