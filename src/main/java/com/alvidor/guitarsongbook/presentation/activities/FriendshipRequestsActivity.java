/*
 * On first creation it places a new request list into the content view through the framework
 * fragment manager, created for online user content; the main menu comes from the base class.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;

import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.FriendshipRequestsListFragment;

/**
 * Lists the friendship requests of the logged user in a FriendshipRequestsListFragment, which starts with the
 * received ones. It has the main menu.
 */
public class FriendshipRequestsActivity extends BaseActivityWithMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Unlike the neighbouring screens, this one enables no Up arrow and does not intercept
            // the home item.
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, FriendshipRequestsListFragment.newInstance(ContentType.USER_ONLINE))
                    .commit();
        }
    }
}
