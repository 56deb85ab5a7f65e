/*
 * Callback with no arguments that signals a song has been chosen.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group.interfaces;

public interface OnSongChangeListener {


    public void songChosen ();
}
