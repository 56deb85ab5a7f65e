/*
 * Mutable holder for a wish: creation and modification times, id, name, interpret, note and a
 * public flag. It is filled either by the full constructor or through setters after the empty one.
 * The public flag has no setter.
 */
package com.alvidor.guitarsongbook.data.entity;

import java.util.Calendar;

/**
 * Data layer class representing the entity Wish
 */
public class DWish {

    private Calendar dateOfCreation;
    private Calendar dateOfModification;
    private int id;
    private String name;
    private String interpret;
    private String note;
    /**
     * With no setter, an instance made empty stays private (false) for good.
     */
    private boolean isPublic;

    /**
     * All fields start at their defaults: id 0, isPublic false, and the other fields null.
     */
    public DWish() {}

    /**
     * Note the order: both dates come first, before id.
     */
    public DWish(Calendar dateOfCreation, Calendar dateOfModification, int id, String name, String interpret,
                 String note, boolean isPublic) {
        this.dateOfCreation = dateOfCreation;
        this.dateOfModification = dateOfModification;
        this.id = id;
        this.name = name;
        this.interpret = interpret;
        this.note = note;
        this.isPublic = isPublic;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    /**
     * Stores the Calendar as given, so it shares its state with the caller.
     */
    public void setDateOfCreation(Calendar dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public Calendar getDateOfModification() {
        return dateOfModification;
    }

    public void setDateOfModification(Calendar dateOfModification) {
        this.dateOfModification = dateOfModification;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInterpret() {
        return interpret;
    }

    public void setInterpret(String interpret) {
        this.interpret = interpret;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Read-only after construction, since no setter exists for it.
     */
    public boolean isPublic() {
        return isPublic;
    }
}
