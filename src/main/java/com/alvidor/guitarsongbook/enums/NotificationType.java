/*
 * Notification kinds whose toString gives the lower-case name, e.g. songbook.
 */
package com.alvidor.guitarsongbook.enums;

public enum NotificationType {
    SONG, SONGBOOK, FRIENDSHIP;

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }

}
