/*
 * Mutable holder for a tag's id, name and public flag. A tag built from a name and a flag gets its
 * id later through setId.
 */
package com.alvidor.guitarsongbook.data.entity;

/**
 * Data layer class representing the entity Tag
 */
public class DTag {

    /**
     * 0 until setId is called, except where a caller assigns it after construction.
     */
    private int id;
    private String name;
    /**
     * true for a public tag, false for a private one.
     */
    private boolean publicity;

    /**
     * All fields start at their defaults: id 0, name null and publicity false.
     */
    public DTag() {}

    /**
     * Leaves id at 0; tags read from JSON carry no id.
     */
    public DTag(String name, boolean publicity) {
        // Both given values are stored as they are; a null name is accepted.
        this.name = name;
        this.publicity = publicity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        // For example, Tag.toDTag calls this right after the two-argument constructor to carry the
        // id over.
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPublicity() {
        return publicity;
    }

    public void setPublicity(boolean publicity) {
        this.publicity = publicity;
    }
}
