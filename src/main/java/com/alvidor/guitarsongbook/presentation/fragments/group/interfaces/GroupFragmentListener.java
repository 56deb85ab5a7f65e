/*
 * Callback that switches the active fragment, identified by a tag string.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group.interfaces;

public interface GroupFragmentListener {

    void setActiveFragment(String fragmentTag);

}
