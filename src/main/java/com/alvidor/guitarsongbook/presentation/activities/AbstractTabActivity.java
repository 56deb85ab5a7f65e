/*
 * Base for tabbed screens: onCreate loads the tab layout and gives the ViewPager an adapter that
 * asks the subclass for each page's fragment, the tab count and the titles. It then links the
 * TabLayout to the pager. setupWithViewPager reads the count and titles right away, so a subclass
 * must have everything these depend on ready before calling super.onCreate.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.google.android.material.tabs.TabLayout;

public abstract class AbstractTabActivity extends BaseActivityWithMenu {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

        viewPager = findViewById(R.id.pager);

        viewPager.setAdapter(sectionsPagerAdapter);
        sectionsPagerAdapter.notifyDataSetChanged();

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(viewPager);

    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    public abstract BaseFragment getFragmentForPosition(int position);

    public abstract int getTabCount();

    public abstract String getTitleForPosition(int position);

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Last count seen from getTabCount; starts at 0.
         */
        int tabCount;

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position);
        }

        @Override
        public int getCount() {
            int tabCount = getTabCount();

            // When the subclass's count changes, the cached value is updated and the adapter is
            // notified, e.g. the first call with 3 tabs moves it from 0 to 3.
            if (tabCount != this.tabCount) {
                this.tabCount = tabCount;
                notifyDataSetChanged();
            }
            return this.tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitleForPosition(position);
        }
    }
}
