/*
 * Shared options menu for screens that extend this activity. It inflates the main menu, and it
 * opens the about and settings screens or logs out when those items are chosen. Only about is
 * consumed here; the other items go on to the superclass so the fragments can react as well.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;

/**
 * Base for screens with the main options menu (refresh, settings, logout and about). About,
 * settings and logout are handled here; settings and logout then go on to the fragments, where
 * AbstractListFragment also collapses its search or asks for a login, and refresh is handled by
 * AbstractListFragment alone.
 */
public abstract class BaseActivityWithMenu extends BaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the menu passed in; returning true afterwards makes the menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed right away, so no fragment sees the about item.
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else {
            if (item.getItemId() == R.id.action_settings) {
                // The activity starts, and the item still goes on to the superclass below.
                startActivity(new Intent(this, SettingsActivity.class));
            } else if (item.getItemId() == R.id.logout) {
                // Logs out first, then invalidates the menu so it is rebuilt for the logged-out
                // state.
                ManagersFactory.getUserManager().logoutUser();
                supportInvalidateOptionsMenu();
            }
            // Returning false lets the fragments handle the item.
            return super.onOptionsItemSelected(item);
        }
    }
}
