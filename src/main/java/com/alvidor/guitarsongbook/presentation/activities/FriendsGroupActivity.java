/*
 * On first creation it installs a navigation host for the friends-group graph and makes it the
 * primary navigation fragment, so the host owns Back. Up is routed into that same Back path, so
 * the graph pops its own destinations before the activity closes.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.fragment.NavHostFragment;

import com.alvidor.guitarsongbook.R;

/**
 * Hosts the friends-group navigation graph: the group detail and its editor. The start fragment
 * reads the "GROUP_ID" or "CREATE_GROUP" extra from this activity's intent.
 */
public class FriendsGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the host and its back stack.
        if (savedInstanceState == null) {
            // The support fragment manager is used because NavHostFragment is an androidx
            // Fragment, which the framework manager cannot hold.
            NavHostFragment navHost = NavHostFragment.create(R.navigation.nav_friends_group);
            // As the primary navigation fragment, the host handles Back for its back stack.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, navHost)
                    .setPrimaryNavigationFragment(navHost)
                    .commit();
        }

        // This is set on every creation, outside the saved-state check, because action bar options
        // are not part of the restored state.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves exactly like the back button, so the editor can still ask
            // about unsaved changes.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
