/*
 * Opens the notifications list. Callers build the intent with createIntent, and on first creation
 * the activity installs a fresh notifications fragment through the framework fragment manager. Up
 * is treated exactly like Back.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.alvidor.guitarsongbook.presentation.fragments.NotificationsFragment;

/**
 * Lists the notifications of the logged user in a NotificationsFragment. It has the main menu.
 */
public class NotificationsActivity extends BaseActivityWithMenu {

    /**
     * The screen takes no extras, so a plain explicit intent is enough and the fragment is created
     * without arguments.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, NotificationsFragment.newInstance())
                    .commit();
        }

        // This is set on every creation, outside the saved-state check, so a recreated screen
        // still shows the Up arrow.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        } else {
            // Any other item goes to the base class that supplies the main menu.
            return super.onOptionsItemSelected(item);
        }
    }
}
