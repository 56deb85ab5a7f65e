/*
 * Immutable-by-interface rating record: the score, an optional comment, the author and the
 * creation and last-change times, all fixed by the one constructor.
 */
package com.alvidor.guitarsongbook.data.entity;

import java.util.Calendar;

/**
 * Data layer class representing the entity Rating
 */
public class DRating {

    private int id;
    /**
     * Stored exactly as passed; no range is enforced here.
     */
    private int rating;
    private String comment;
    private String author;
    private Calendar dateOfCreation;
    private Calendar lastChange;

    /**
     * The Calendars are stored by reference, so later edits to them show through the getters.
     */
    public DRating(int id, int rating, String comment, String author, Calendar dateOfCreation, Calendar lastChange) {
        this.id = id;
        this.rating = rating;
        this.comment = comment;
        this.author = author;
        this.dateOfCreation = dateOfCreation;
        this.lastChange = lastChange;
    }

    public int getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthor() {
        return author;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public Calendar getLastChange() {
        return lastChange;
    }
}
