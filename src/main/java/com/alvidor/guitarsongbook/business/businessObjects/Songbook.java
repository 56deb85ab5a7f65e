/*
 * Represents a songbook (a named, tagged list of song ids with author, visibility, online flag and
 * rating) and converts it to and from the DSongbook entity and an Android Parcel. convert maps
 * entity tags to Tag objects, and toDSongbook maps them back with Tag.toDTag. The song id list is
 * handed over as the same reference in both directions. writeToParcel and CREATOR share one
 * ten-slot array layout.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Songbook extends AbstractBusinessObject implements Parcelable {

    private Calendar dateOfCreation;
    private int id;
    private Calendar lastChanged;
    private String name;
    /**
     * Starts as an empty list so toDSongbook can loop over the tags of a songbook built with the
     * name-only or no-argument constructor.
     */
    private List<Tag> tags = new ArrayList<>();
    private boolean online;
    /**
     * A new songbook starts private, as the editor's public switch shows it.
     */
    private ContentVisibility visibility = ContentVisibility.PRIVATE;
    private String author;
    /**
     * Stays null until set when the songbook is made by a constructor other than the full one.
     */
    private List<Integer> songIds;
    private double rating;

    /**
     * Sets only the name; id is 0, the dates, author and songIds are null, tags is empty and
     * visibility is PRIVATE.
     */
    public Songbook(String name) {
        this.name = name;
    }

    public Songbook() {
    }

    /**
     * Keeps references to the passed lists rather than copying them, so later changes by the
     * caller show up in this songbook. Passing null replaces the default empty tag list or the
     * default PRIVATE visibility.
     */
    public Songbook(Calendar dateOfCreation, int id, Calendar lastChanged, String name, List<Tag> tags,
                    boolean online, ContentVisibility visibility, String author, List<Integer> songIds, double rating) {
        this.dateOfCreation = dateOfCreation;
        this.id = id;
        this.lastChanged = lastChanged;
        this.name = name;
        this.tags = tags;
        this.online = online;
        this.visibility = visibility;
        this.author = author;
        this.songIds = songIds;
        this.rating = rating;
    }

    public String getName() {
        return name;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public Calendar getLastChange() {
        return lastChanged;
    }

    public ContentVisibility getVisibility() {
        return visibility;
    }

    public boolean isOnline() {
        return online;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Integer> getSongIds() {
        return songIds;
    }

    public void setSongIds(List<Integer> songIds) {
        this.songIds = songIds;
    }

    /**
     * A null tag list on the entity gives an empty list here rather than null. dSongbook itself
     * must not be null, because its getters are called before any check.
     */
    public static Songbook convert(DSongbook dSongbook) {
        final ArrayList<Tag> tags = new ArrayList<>();
        final List<DTag> dTags = dSongbook.getTags();
        if (dTags != null) {
            for (DTag dTag : dTags) {
                tags.add(new Tag(
                        dTag.getId(),
                        dTag.getName(),
                        dTag.isPublicity()
                ));
            }
        }
        // Argument order follows the full constructor: creation date, id, last change, name, tags,
        // online, visibility, author, song ids, rating.
        return new Songbook(
                dSongbook.getDateOfCreation(),
                dSongbook.getId(),
                dSongbook.getLastChange(),
                dSongbook.getName(),
                tags,
                dSongbook.isOnline(),
                dSongbook.getVisibility(),
                dSongbook.getAuthor(),
                dSongbook.getSongs(),
                dSongbook.getRating()
        );
    }

    /**
     * Rebuilds the entity's tag list from each Tag's toDTag; tags must be non-null, because the
     * loop runs on them directly.
     */
    public DSongbook toDSongbook() {
        final List<DTag> dTags = new ArrayList<>();
        for (Tag tag : getTags()) {
            dTags.add(tag.toDTag());
        }
        return new DSongbook(
                getDateOfCreation(),
                getId(),
                getLastChange(),
                getName(),
                dTags,
                isOnline(),
                getVisibility(),
                author,
                songIds,
                getRating()
        );
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Songbook createFromParcel(Parcel source) {
            Object[] data = source.readArray(getClass().getClassLoader());
            // Indexes 0 to 9 follow writeToParcel's order; id, online and rating come back as
            // wrapper objects that the casts unbox.
            return new Songbook((Calendar) data[0], (int) data[1], (Calendar) data[2], (String) data[3],
                    (List<Tag>) data[4], (boolean) data[5], (ContentVisibility) data[6], (String) data[7], (List<Integer>) data[8],
                    (double) data[9]);
        }

        @Override
        public Songbook[] newArray(int size) {
            return new Songbook[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match CREATOR's indexes, so adding a field means updating both arrays
        // together.
        dest.writeArray(new Object[]{
                dateOfCreation,
                id,
                lastChanged,
                name,
                tags,
                online,
                visibility,
                author,
                songIds,
                rating
        });
    }

    public void setVisibility(ContentVisibility visibility) {
        this.visibility = visibility;
    }

    public void setName(String name) {
        this.name = name;
    }
}
