/*
 * Read-only holder for a friendship request: its id and the requester's id and username.
 */
package com.alvidor.guitarsongbook.data.entity;

/**
 * Data layer class representing the entity FriendshipRequest. Only FriendshipRequest.convert reads
 * it; the REST layer reads friendship requests as lists of DUser instead.
 */
public class DFriendshipRequest {

    /**
     * There is no constructor or setter, so an instance made with new keeps id 0, requesterID 0
     * and a null username.
     */
    private int id;
    private int requesterID;
    private String requesterUsername;

    public int getId() {
        return id;
    }

    public int getRequesterID() {
        return requesterID;
    }

    public String getRequesterUsername() {
        return requesterUsername;
    }
}
