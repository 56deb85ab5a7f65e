/*
 * Shows another user's profile on ViewPager2 pages built by OtherUserProfileAdapter from the
 * USERNAME extra, with a TabLayoutMediator naming the tabs. The refresh item from the inherited
 * menu is hidden, and the up arrow acts like back.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager2.widget.ViewPager2;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.presentation.adapters.OtherUserProfileAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class OtherUserProfileActivity extends BaseActivityWithMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabLayout tabLayout;
        ViewPager2 viewPager;

        setContentView(R.layout.activy_other_user_profile);

        // Null when the extra is missing; it is passed to the adapter unchanged.
        String username = getIntent().getStringExtra("USERNAME");

        viewPager = findViewById(R.id.other_user_profile_viewpager);
        viewPager.setAdapter(new OtherUserProfileAdapter(this, username));

        tabLayout = findViewById(R.id.other_user_profile_tablayout);

        // attach creates one tab per adapter page and calls onConfigureTab for each: 0 is profile,
        // 1 is songs, and any higher position is titled songbooks.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if (position == 0) {
                    tab.setText(getResources().getString(R.string.profile_tab_title));
                } else if (position == 1) {
                    tab.setText(getResources().getString(R.string.songs_tab_title));
                } else {
                    tab.setText(getResources().getString(R.string.songbooks_tab_title));
                }

            }
        }).attach();

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass must have inflated a menu with action_refresh, since findItem returns
        // null otherwise.
        super.onCreateOptionsMenu(menu);
        // Nothing on these tabs is refreshed from the menu.
        menu.findItem(R.id.action_refresh).setVisible(false);
        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like the back key.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
