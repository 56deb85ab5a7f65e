/*
 * Runs the main screen as a ViewPager of five tabs: songs, songbooks, wishlist, group and
 * friendship. Each position keeps its own ContentType in contentTypeMap, which defaults to
 * USER_ONLINE, is saved in onSaveInstanceState and is read back in onCreate. setContentType
 * changes only the entry for the tab on screen, and getFragmentForPosition reads that entry when
 * it builds a fragment. Built fragments are tracked by position, so their searches can be cleared
 * on page changes and when a position is rebuilt. The Bluetooth group manager gets a listener
 * through which it can query and switch the current tab.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.exceptions.NotEnoughTabsException;
import com.alvidor.guitarsongbook.presentation.ToolTip;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.FriendshipFragment;
import com.alvidor.guitarsongbook.presentation.fragments.SongbooksFragment;
import com.alvidor.guitarsongbook.presentation.fragments.SongsFragment;
import com.alvidor.guitarsongbook.presentation.fragments.WishlistFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.GroupFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TabActivity extends AbstractTabActivity {

    /**
     * Bundle keys for the per-tab content types, one for each position from 0 to 4.
     */
    private static final String SAVED_CONTENT_TYPE_VALUE_0 = "com.alvidor.guitarsongbook.SAVED_CONTENT_TYPE_VALUE_0";
    private static final String SAVED_CONTENT_TYPE_VALUE_1 = "com.alvidor.guitarsongbook.SAVED_CONTENT_TYPE_VALUE_1";
    private static final String SAVED_CONTENT_TYPE_VALUE_2 = "com.alvidor.guitarsongbook.SAVED_CONTENT_TYPE_VALUE_2";
    private static final String SAVED_CONTENT_TYPE_VALUE_3 = "com.alvidor.guitarsongbook.SAVED_CONTENT_TYPE_VALUE_3";
    private static final String SAVED_CONTENT_TYPE_VALUE_4 = "com.alvidor.guitarsongbook.SAVED_CONTENT_TYPE_VALUE_4";
    private static final int TABS_COUNT = 5;
    /**
     * Maps each position to its ContentType; onCreate replaces it with a fresh map filled for all
     * five positions.
     */
    private Map<Integer, ContentType> contentTypeMap = new HashMap<>();
    /**
     * Holds the latest fragment built for each position; entries are only replaced, never removed,
     * so it holds at most five.
     */
    private final Map<Integer, BaseFragment> fragments = new HashMap<>();
    private ViewPager viewPager;
    private TabActivityListener tabActivityListener = new TabActivityListener() {
        @Override
        public boolean isGroupTabActive() {
            // True on positions 2, 3 and 4, so the wishlist and friendship tabs count as well as
            // the group tab.
            return viewPager.getCurrentItem() >= 2;
        }

        @Override
        public void setCurrentTab(int position) {
            // Positions of 5 or more are ignored instead of being passed to the pager.
            if (position < TABS_COUNT) {
                viewPager.setCurrentItem(position);
            }
        }
    };

    @Override
    public BaseFragment getFragmentForPosition(int position) {

        BaseFragment fragmentToReturn;

        switch (position) {
            case 0:
                fragmentToReturn = SongsFragment.newInstance(getContentType(position));
                putFragment(0, fragmentToReturn);
                break;
            case 1:
                fragmentToReturn = SongbooksFragment.newInstance(getContentType(position));
                putFragment(1, fragmentToReturn);
                break;
            case 2:
                // if this is public listing, use the user's listing instead
                ContentType contentType = ContentType.PUBLIC_ONLINE.equals(getContentType(position)) ? ContentType.USER_ONLINE : getContentType(position);

                fragmentToReturn = WishlistFragment.newInstance(contentType);
                putFragment(2, fragmentToReturn);
                break;
            case 3:
                // The group tab is always offline; its entry in contentTypeMap is not consulted.
                fragmentToReturn = GroupFragment.newInstance(ContentType.OFFLINE);
                putFragment(3, fragmentToReturn);
                break;
            case 4:
                // if this is public listing, use the user's listing instead
                ContentType conType = ContentType.PUBLIC_ONLINE.equals(getContentType(position)) ? ContentType.USER_ONLINE : getContentType(position);

                fragmentToReturn = FriendshipFragment.newInstance(conType);
                putFragment(4, fragmentToReturn);
                break;
            default:
                // Any position outside 0 to 4 is a programming error, since getTabCount returns
                // five.
                throw new NotEnoughTabsException("Only 5 tabs available");
        }

        return fragmentToReturn;
    }

    private void putFragment(int position, BaseFragment fragmentToReturn) {
        // When a position is rebuilt with a list fragment, the search on the fragment it replaces
        // is cleared; the first build of a position finds no old entry and skips this.
        BaseFragment oldFragment = fragments.put(position, fragmentToReturn);
        if (oldFragment != null && fragmentToReturn instanceof AbstractListFragment){
            ((AbstractListFragment) oldFragment).clearSearch();
        }
    }

    private ContentType getContentType(int position) {
        // Returns null only for positions outside 0 to 4, since onCreate fills all five.
        return contentTypeMap.get(position);
    }

    @Override
    public String getTitleForPosition(int position) {
        // Titles are uppercased with the device's default locale, so that language's case rules
        // apply.
        Locale locale = Locale.getDefault();

        switch (position) {
            case 0:
                return getString(R.string.songs_tab_title).toUpperCase(locale);
            case 1:
                return getString(R.string.songbooks_tab_title).toUpperCase(locale);
            case 2:
                return getString(R.string.wishlist_tab_title).toUpperCase(locale);
            case 3:
                return getString(R.string.group_tab_title).toUpperCase(locale);
            case 4:
                return getString(R.string.friendship_tab_title).toUpperCase(locale);
            default:
                throw new NotEnoughTabsException("Only 4 tabs available");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages clears the search on every tracked list fragment, not only on
                // the one being left.
                collapseSearchOnFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // On a first launch the bundle is null, so every tab starts as USER_ONLINE; after
        // recreation each tab gets back the type it had.
        contentTypeMap = new HashMap<>();
        contentTypeMap.put(0, getContentTypeFromBundle(savedInstanceState, SAVED_CONTENT_TYPE_VALUE_0));
        contentTypeMap.put(1, getContentTypeFromBundle(savedInstanceState, SAVED_CONTENT_TYPE_VALUE_1));
        contentTypeMap.put(2, getContentTypeFromBundle(savedInstanceState, SAVED_CONTENT_TYPE_VALUE_2));
        contentTypeMap.put(3, getContentTypeFromBundle(savedInstanceState, SAVED_CONTENT_TYPE_VALUE_3));
        contentTypeMap.put(4, getContentTypeFromBundle(savedInstanceState, SAVED_CONTENT_TYPE_VALUE_4));


        // The false argument applies the preference defaults only if they have not been applied
        // before, so settings the user changed survive.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // Registers the listener whose methods read and move this activity's pager.
        ManagersFactory.getBluetoothGroupManager().setTabActivityListener(tabActivityListener);
    }

    private void collapseSearchOnFragment() {
        for (BaseFragment fragment : fragments.values()) {
            if (fragment instanceof AbstractListFragment) {
                AbstractListFragment listFragment = (AbstractListFragment) fragment;
                listFragment.clearSearch();
            }
        }
    }

    private ContentType getContentTypeFromBundle(Bundle bundle, String key) {
        ContentType contentType = null;
        if (bundle != null) {
            contentType = (ContentType) bundle.getSerializable(key);
        }
        // A missing key or a null value also yields USER_ONLINE.
        return contentType == null ? ContentType.USER_ONLINE : contentType;
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on the main tab screen
    }

    @Override
    public void onStart() {
        super.onStart();

        // Forces onCreateOptionsMenu to run again each time the screen becomes visible, which
        // rebuilds the search view.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_tab, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSubmitButtonEnabled(true);

        // The search item's view is looked up in a posted Runnable, which runs on a later pass of
        // this thread's message queue rather than during menu creation. The null check skips the
        // tooltip when no view with that ID is found.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View searchButton = findViewById(R.id.action_search);
                if (searchButton != null) {
                    searchButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new ToolTip(TabActivity.this).showToolTip(v, "Searching through songs and songbooks");
                            return true;
                        }
                    });
                }
            }
        });
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves all five entries so onCreate can restore each tab's content type after recreation.
        outState.putSerializable(SAVED_CONTENT_TYPE_VALUE_0, contentTypeMap.get(0));
        outState.putSerializable(SAVED_CONTENT_TYPE_VALUE_1, contentTypeMap.get(1));
        outState.putSerializable(SAVED_CONTENT_TYPE_VALUE_2, contentTypeMap.get(2));
        outState.putSerializable(SAVED_CONTENT_TYPE_VALUE_3, contentTypeMap.get(3));
        outState.putSerializable(SAVED_CONTENT_TYPE_VALUE_4, contentTypeMap.get(4));
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setContentType(ContentType contentType) {
        // Before onCreate assigns the pager, the call is ignored; afterwards it changes only the
        // tab on screen. For example, with page 1 current it sets the songbooks tab's type and
        // leaves the songs tab unchanged. The new type takes effect the next time that position's
        // fragment is built.
        if (viewPager != null)
            this.contentTypeMap.put(viewPager.getCurrentItem(), contentType);
    }

    @Override
    public int getTabCount() {
        return TABS_COUNT;
    }
}
