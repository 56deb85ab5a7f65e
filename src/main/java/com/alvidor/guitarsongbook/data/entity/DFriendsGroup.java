/*
 * Read-only snapshot of a friends group: its id, name, note, member count, optional owner and a
 * members list. Every value comes through the constructor and there are no setters.
 */
package com.alvidor.guitarsongbook.data.entity;

import java.util.List;

/**
 * Data layer class representing the entity FriendsGroup
 */
public class DFriendsGroup {

    private int id;
    private String name;
    private String note;
    /**
     * Stored apart from members, so it can be nonzero while the members list is empty.
     */
    private int memberCount;
    /**
     * Boxed Integer, so a group may carry no owner (null), unlike the int id.
     */
    private Integer ownerId;
    /**
     * Empty, not null, for a group read from a list of groups; only a group detail carries its
     * members.
     */
    private List<DUser> members;

    /**
     * The members list is kept by reference, not copied.
     */
    public DFriendsGroup(int id, String name, String note, int memberCount, Integer ownerId, List<DUser> members) {
        this.id = id;
        this.name = name;
        this.note = note;
        this.memberCount = memberCount;
        this.ownerId = ownerId;
        this.members = members;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    /**
     * Returns the stored list itself, so a caller's edits show up in this group.
     */
    public List<DUser> getMembers() {
        return members;
    }
}
