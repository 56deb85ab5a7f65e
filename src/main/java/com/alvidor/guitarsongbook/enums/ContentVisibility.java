/*
 * Three visibility levels as bare constants, with no fields or methods.
 */
package com.alvidor.guitarsongbook.enums;

public enum ContentVisibility {
    PRIVATE, PUBLIC, FRIENDS
}
