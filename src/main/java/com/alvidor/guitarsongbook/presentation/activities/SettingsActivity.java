/*
 * Places a new settings fragment in the content view on first creation only, and shows an Up arrow
 * that acts as Back.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.alvidor.guitarsongbook.presentation.fragments.SettingsFragment;

/**
 * Shows the application settings in a SettingsFragment, a framework PreferenceFragment.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // getFragmentManager is used rather than the support manager because a
            // PreferenceFragment is a framework fragment.
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }

        // This is outside the saved-state check so the Up arrow also returns after recreation.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
