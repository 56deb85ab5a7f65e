/*
 * Supplies the pages of a three-tab ViewPager2 for another user's profile, built from the username
 * given to the constructor.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.alvidor.guitarsongbook.presentation.fragments.NotImplementedYetFragment;
import com.alvidor.guitarsongbook.presentation.fragments.profile.OtherUserProfileMainFragment;

public class OtherUserProfileAdapter extends FragmentStateAdapter {
    /**
     * getItemCount returns this value, so the pager always shows exactly three tabs.
     */
    private static final int TABS_COUNT = 3;
    private final String username;

    public OtherUserProfileAdapter(@NonNull FragmentActivity fragmentActivity, String username) {
        super(fragmentActivity);
        this.username = username;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only the first tab gets a real page, created for the stored username; positions 1 and 2
        // each get a new NotImplementedYetFragment.
        return (position == 0) ? OtherUserProfileMainFragment.newInstance(username) : new NotImplementedYetFragment();
    }

    @Override
    public int getItemCount() { return TABS_COUNT; }
}
