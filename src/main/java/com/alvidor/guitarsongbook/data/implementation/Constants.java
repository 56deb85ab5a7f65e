/*
 * Holds named integer source codes; the private constructor blocks instantiation and subclassing.
 */
package com.alvidor.guitarsongbook.data.implementation;

public abstract class Constants {
    public static final int SOURCE_ONLINE = 1;
    public static final int SOURCE_OFFLINE = 2;

    private Constants() {
    }
}
