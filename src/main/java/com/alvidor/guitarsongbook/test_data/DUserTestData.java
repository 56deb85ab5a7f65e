/*
 * Builds fresh user database entities for tests: users with ids 0, 1 and 2, each filled through a
 * longer constructor overload than the last, plus a list of them, an empty list and a null value.
 * Each call creates new objects, so callers may change them freely.
 */
package com.alvidor.guitarsongbook.test_data;

import com.alvidor.guitarsongbook.data.entity.DUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents different examples of user database entities.
 */
public class DUserTestData {

    private static final String TEST_EMAIL = "tester@mail.example";

    private DUserTestData() {
    }

    public static DUser dUserFewCred() {
        return new DUser(0, TEST_EMAIL, "depressitto");
    }

    public static DUser dUserSomeCred() {
        return new DUser(1, TEST_EMAIL, "username", "psswd", "Joe", "Mamma", "Kladno", "");
    }

    public static DUser dUserFullCred() {
        return new DUser(2, TEST_EMAIL, "bobys", "123", "Bob", "Builder", "Brno", "something about user", true, true);
    }

    public static List<DUser> dUsersListEmpty() {
        return new ArrayList<>();
    }

    /**
     * The order is few, full, some, so the ids come out as 0, 2, 1.
     */
    public static List<DUser> dUsersList() {
        List<DUser> users = new ArrayList<>();
        users.add(dUserFewCred());
        users.add(dUserFullCred());
        users.add(dUserSomeCred());
        return users;
    }

    public static DUser dUserNullCred() { return null; }



}
