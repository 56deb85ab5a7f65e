/*
 * Read-only user record for the data layer: id, email, username, password, profile fields and two
 * privacy flags. Three constructors chain upward, each adding fields to the one below, so anything
 * a shorter constructor omits keeps its default. There are no setters.
 */
package com.alvidor.guitarsongbook.data.entity;

/**
 * Data layer class representing the entity User
 */
public class DUser {

    /**
     * Set only by the constructors; there is no setter.
     */
    private int id;
    private String email;
    private String username;
    /**
     * Never sent by the server, so users parsed from JSON have a null password.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String city;
    private String aboutUser;
    /**
     * Both flags are false unless the ten-argument constructor is used.
     */
    private boolean privateName;
    private boolean privateEmail;

    /**
     * Leaves the password, names, city and about null, and both private flags false.
     */
    public DUser(int id, String email, String username) {
        this.id = id;
        this.email = email;
        this.username = username;
    }

    /**
     * Leaves both private flags false.
     */
    public DUser(int id, String email, String username, String password, String firstName, String lastName,
                 String city, String aboutUser) {
        // Reuses the three-argument constructor for id, email and username before assigning the
        // rest.
        this(id, email, username);
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.city = city;
        this.aboutUser = aboutUser;
    }

    /**
     * Note the order of the flags: privateName comes before privateEmail.
     */
    public DUser(int id, String email, String username, String password, String firstName, String lastName,
                 String city, String aboutUser, boolean privateName, boolean privateEmail) {
        // Adds only the two flags on top of the eight-argument constructor.
        this(id, email, username, password, firstName, lastName, city, aboutUser);
        this.privateName = privateName;
        this.privateEmail = privateEmail;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCity() {
        return city;
    }

    public String getAboutUser() {
        return aboutUser;
    }

    public boolean isPrivateName() {
        return privateName;
    }

    public boolean isPrivateEmail() {
        return privateEmail;
    }
}
