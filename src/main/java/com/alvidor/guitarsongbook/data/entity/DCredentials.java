/*
 * Mutable holder for a login result: the session token and the logged user's username and email,
 * each set on its own and read back unchanged.
 */
package com.alvidor.guitarsongbook.data.entity;

/**
 * Data layer class representing the credentials the server returns after a login: the session
 * token and the username and email of the logged user
 */
public class DCredentials {

    /**
     * Null until setToken is called; nothing here checks its format.
     */
    private String token;
    private String username;
    private String email;

    /**
     * All fields start null; the parser fills them through the setters.
     */
    public DCredentials() {}

    public String getToken() {
        return token;
    }

    /**
     * Overwrites any earlier token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
