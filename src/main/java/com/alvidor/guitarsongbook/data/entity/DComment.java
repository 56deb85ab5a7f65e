/*
 * Mutable holder for one comment's data: id, text, author and the creation and last-change times.
 * Fields come either from the full constructor or from the setters after the no-argument
 * constructor.
 */
package com.alvidor.guitarsongbook.data.entity;

import java.util.Calendar;

/**
 * Data layer class representing the entity Comment
 */
public class DComment {

    /**
     * Stays 0 until the constructor or setId assigns it.
     */
    private int id;
    private String comment;
    private String author;
    /**
     * Calendars are stored as given, so changing the caller's Calendar later also changes this
     * comment's date.
     */
    private Calendar dateOfCreation;
    private Calendar lastChange;

    /**
     * All fields start at their defaults: id 0 and the other fields null.
     */
    public DComment() {}

    /**
     * Every argument is stored unchecked; nulls are accepted.
     */
    public DComment(int id, String comment, String author, Calendar dateOfCreation, Calendar lastChange) {
        this.id = id;
        this.comment = comment;
        this.author = author;
        this.dateOfCreation = dateOfCreation;
        this.lastChange = lastChange;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public Calendar getLastChange() {
        return lastChange;
    }

    public void setLastChange(Calendar lastChange) {
        this.lastChange = lastChange;
    }
}
