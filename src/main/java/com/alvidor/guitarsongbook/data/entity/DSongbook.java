/*
 * Mutable holder for a songbook: its name, times, tags, visibility, author, online flag, song ids
 * and rating. It is built either empty and filled through setters, or in one go through the
 * ten-argument constructor. Online and rating have no setters, so only that constructor can give
 * them values other than false and 0.0.
 */
package com.alvidor.guitarsongbook.data.entity;

import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.Calendar;
import java.util.List;

/**
 * Data layer class representing the entity Songbook. Its songs are kept by id only.
 */
public class DSongbook {

    /**
     * Creation and last-change times are kept by reference, like the lists.
     */
    private Calendar dateOfCreation;
    private int id;
    private Calendar lastChange;
    private String name;
    private List<DTag> tags;
    /**
     * No setter, so it stays false for a songbook made with the no-argument constructor.
     */
    private boolean online;
    private ContentVisibility visibility;
    /**
     * The songbook's author as given; nothing here checks it.
     */
    private String author;
    private List<Integer> songs;
    /**
     * Defaults to 0.0; only the ten-argument constructor sets another value.
     */
    private double rating;

    /**
     * All fields start at their defaults, so tags and songs are null until set.
     */
    public DSongbook() {}

    /**
     * Lists are kept by reference, not copied.
     */
    public DSongbook(Calendar dateOfCreation, int id, Calendar lastChange, String name, List<DTag> tags,
                     boolean online, ContentVisibility visibility, String author, List<Integer> songs, double rating) {
        // Note the argument order: dateOfCreation comes before id, and lastChange after it.
        this.dateOfCreation = dateOfCreation;
        this.id = id;
        this.lastChange = lastChange;
        this.name = name;
        this.tags = tags;
        this.online = online;
        this.visibility = visibility;
        this.author = author;
        this.songs = songs;
        this.rating = rating;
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

    public Calendar getLastChange() {
        return lastChange;
    }

    public void setLastChange(Calendar lastChange) {
        this.lastChange = lastChange;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself; null when nothing has set it.
     */
    public List<DTag> getTags() {
        return tags;
    }

    /**
     * Replaces the whole tags list despite the singular name, as in DSong.
     */
    public void setTag(List<DTag> tag) {
        this.tags = tag;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Null until set, since the no-argument constructor leaves it unset.
     */
    public ContentVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(ContentVisibility visibility) {
        this.visibility = visibility;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Ids of the songs in this songbook, in order. Null for a songbook read from the local
     * database.
     */
    public List<Integer> getSongs() {
        return songs;
    }

    /**
     * Read-only after construction; there is no setRating.
     */
    public double getRating() {
        return rating;
    }
}
