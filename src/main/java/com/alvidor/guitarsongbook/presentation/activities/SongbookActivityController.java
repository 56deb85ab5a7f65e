package com.alvidor.guitarsongbook.presentation.activities;

/**
 * Interface for controlling songbook activity from outside
 */

public interface SongbookActivityController {
    /**
     * quits the activity
     */
    void quitActivity();
}
