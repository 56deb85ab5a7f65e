/*
 * Plain holder for one notification: its id, creation date, read flag, text, type and target
 * string. It does no validation. It can be filled through setters after the empty constructor, or
 * through either of the two value constructors.
 */
package com.alvidor.guitarsongbook.data.entity;

import com.alvidor.guitarsongbook.enums.NotificationType;

import java.util.Calendar;

/**
 * Data layer class representing the entity Notification
 */
public class DNotification {

    private int id;

    private Calendar dateOfCreation;

    private boolean read;

    private String text;

    /**
     * Unlike the other fields this one is package-private, so classes in the entity package can
     * read and set it directly without the accessors.
     */
    NotificationType notificationType;

    private String target;

    public int getId() {
        return id;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public boolean isRead() {
        return read;
    }

    public String getText() {
        return text;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getTarget() {
        return target;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateOfCreation(Calendar dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public DNotification() {}

    /**
     * The short form leaves the creation date, type and target null. Code reading them from such
     * an object must allow for null.
     */
    public DNotification(int id, boolean read, String text) {
        this.id = id;
        this.read = read;
        this.text = text;
    }

    /**
     * Sets every field as given, with no copying of the Calendar and no null checks.
     */
    public DNotification(int id, Calendar dateOfCreation, boolean read, String text, NotificationType notificationType, String target) {
        this.id = id;
        this.dateOfCreation = dateOfCreation;
        this.read = read;
        this.text = text;
        this.notificationType = notificationType;
        this.target = target;
    }
}
