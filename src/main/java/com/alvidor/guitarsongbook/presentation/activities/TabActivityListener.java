package com.alvidor.guitarsongbook.presentation.activities;

/**
 * Interface for controlling tabActivity from outside
 */

public interface TabActivityListener {

    /**
     * Checks whether a group tab is currently displayed
     */
    boolean isGroupTabActive();

    /**
     * Changes displayed tab
     *
     * @param position index of tab to be displayed
     */
    void setCurrentTab(int position);
}
