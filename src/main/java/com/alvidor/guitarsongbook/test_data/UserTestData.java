/*
 * Builds User business objects that mirror the user entity fixtures value for value. It uses one
 * ten-argument constructor, passing null for unset text fields and false for both flags. Each call
 * returns new instances.
 */
package com.alvidor.guitarsongbook.test_data;

import com.alvidor.guitarsongbook.business.businessObjects.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents different examples of user business objects.
 */
public class UserTestData {

    private static final String TEST_EMAIL = "tester@mail.example";

    private UserTestData() {
    }

    public static User userFewCred() {
        return new User(0, TEST_EMAIL, "depressitto", null, null, null, null, null, false, false);
    }

    public static User userSomeCred() {
        return new User(1, TEST_EMAIL, "username", "psswd", "Joe", "Mamma", "Kladno", "", false, false);
    }

    public static User userFullCred() {
        return new User(2, TEST_EMAIL, "bobys", "123", "Bob", "Builder", "Brno", "something about user", true, true);
    }

    public static List<User> usersListEmpty() {
        return new ArrayList<>();
    }

    /**
     * Uses the same order as the entity list, ids 0, 2, 1, so both lists line up position by
     * position.
     */
    public static List<User> usersList() {
        List<User> users = new ArrayList<>();
        users.add(userFewCred());
        users.add(userFullCred());
        users.add(userSomeCred());
        return users;
    }

    public static User userNullCred() {
        return null;
    }



}
