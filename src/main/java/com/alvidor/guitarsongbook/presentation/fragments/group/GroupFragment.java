/*
 * Runs the group session screen: a footer of three tabs swaps child fragments into main_container,
 * and an initial screen with the footer hidden appears while no session is connected. onCreateView
 * gets the activity's fragment manager and picks the opening tab from the connection state and the
 * tab tag saved in this fragment's own arguments. It then calls init, which builds the children,
 * wires the tab clicks, shows the tab and registers song-change and tab-switch listeners with the
 * group manager. Connection and discoverability listeners are also added there and removed in
 * onDestroyView. updateMenuItems derives the menu from the group state after tab, connection and
 * discoverability changes.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IConnectionListener;
import com.alvidor.guitarsongbook.business.implementation.BluetoothGroupManager;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.GroupFragmentListener;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.OnSongChangeListener;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment {

    // Fragment tags
    public static final String TAG_INIT =  "FRAGMENT_INIT";
    /**
     * Each tag serves as the transaction tag of its child fragment and as the value saved as the
     * active tab that showFragment switches on.
     */
    public static final String TAG_VOTING =  "FRAGMENT_SONG_VOTING";
    public static final String TAG_SONG =  "FRAGMENT_SELECTED_SONG";
    public static final String TAG_INFO =  "FRAGMENT_INFO";


    /**
     * Argument keys that the show methods put into the matching child fragment's bundle.
     */
    public static final String MSG_VOTING = "FRAGMENT_SONG_VOTING_MSG";
    public static final String MSG_SONG = "FRAGMENT_SELECTED_SONG_MSG";
    public static final String MSG_INFO = "FRAGMENT_INFO_MSG";


    /**
     * Activity stored in onAttach; its fragment manager, not a child manager, holds the tab
     * fragments.
     */
    private Activity myContext;
    private FragmentManager fragmentManager;

    private Menu menu;

    private TextView mInfoTextView;
    private TextView mSongVotingTextView;
    private TextView mSelectedSongTextView;

    /**
     * Filled with the three footer tabs in onCreateView; hideFooter, showFooter and
     * footerTabSelected walk it.
     */
    private List<TextView> footerTabs;

    /**
     * Tab background colours, resolved once in onCreate: cyan marks the active tab, white the
     * others.
     */
    private int white;
    private int cyan;

    /**
     * Child instances are kept across tab switches so a tab returns to the same object; init
     * creates all four, and a song change replaces only the detail fragment.
     */
    private GroupInfoFragment mInfoFragment;
    private GroupSongVotingFragment mVotingFragment;
    private GroupSongDetailFragment mSelectedSongFragment;
    private GroupInitialFragment mInitialFragment;


    /**
     * Non-null while registered with the manager; onDestroyView removes it and sets it back to
     * null so the next onCreateView registers a new one.
     */
    private IConnectionListener connectionListener;
    private BluetoothGroupManager.DiscoverabilityListener discoverabilityListener;


    /*
        - listener given to the group manager
        - used for switching the displayed fragment
    */
    private final GroupFragmentListener groupFragmentListener = new GroupFragmentListener() {

        @Override
        public void setActiveFragment(String fragmentTag) {
            // Lets the group manager switch tabs by tag; a tag showFragment does not list changes
            // nothing.
            showFragment(fragmentTag);
        }
    };


    /**
     * Registered for both song choice and transposition. A fresh detail fragment has null
     * arguments, so showSelectedSongFragment gives it a bundle. Re-showing the saved tab swaps in
     * the new detail only when the song tab is active; otherwise it waits for the next tap.
     */
    private final OnSongChangeListener onSongChangeListener = new OnSongChangeListener() {
        @Override
        public void songChosen() {
            mSelectedSongFragment = new GroupSongDetailFragment();
            showFragment(getActiveFragmentTag());
        }
    };

    /**
     * Arguments must be set, because saveActiveFragmentTag and getActiveFragmentTag read and write
     * this bundle without a null check.
     */
    public static GroupFragment newInstance(ContentType contentType) {
        GroupFragment fragment = new GroupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AbstractListFragment.BUNDLE_CONTENT_TYPE_VALUE, contentType);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before onCreateView runs, which needs it for the fragment manager.
        myContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu run, which stores the menu that updateMenuItems edits.
        setHasOptionsMenu(true);

        white = getResources().getColor(R.color.holo_light);
        cyan = getResources().getColor(R.color.LightCyan);

        // Created before onCreateView, which appends the tabs.
        footerTabs = new ArrayList<>();
    }

    /**
     * Clean up listeners
     */
    @Override
    public void onDestroyView() {
        // The listeners were added in onCreateView; removing them stops the manager from calling
        // back into views that no longer exist.
        super.onDestroyView();

        IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        if (connectionListener != null) {
            groupManager.removeConnectionListener(connectionListener);
            connectionListener = null;
        }
        if (discoverabilityListener != null) {
            ((BluetoothGroupManager) groupManager).removeDiscoverabilityListener(discoverabilityListener);
            discoverabilityListener = null;
        }

    }

    /**
     * Create new fragments
     */
    public void init(String fragmentTag) {
        // Each call replaces all four children, dropping earlier instances along with the argument
        // bundles set on them.
        mInfoFragment = new GroupInfoFragment();
        mVotingFragment = new GroupSongVotingFragment();
        mSelectedSongFragment = new GroupSongDetailFragment();
        mInitialFragment = new GroupInitialFragment();

        mInfoFragment.setParentFragment(this);

        // The info and voting tabs act only when no fragment with that tag is in the manager, so
        // tapping the tab already shown does nothing.
        mInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfoFragment groupInfoFragment = (GroupInfoFragment)
                        fragmentManager.findFragmentByTag(TAG_INFO);
                if (groupInfoFragment == null) {
                    showInfoFragment();
                }

            }
        });

        mSongVotingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSongVotingFragment groupSongVotingFragment = (GroupSongVotingFragment)
                        fragmentManager.findFragmentByTag(TAG_VOTING);
                if (groupSongVotingFragment == null) {
                    showVotingFragment();
                }
            }
        });

        // The song tab opens only once the group state holds a selected song; otherwise a short
        // toast explains why.
        mSelectedSongTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
                if (groupManager.getGroupState().getSelectedSong() == null) {
                    Toast.makeText(getActivity(), R.string.song_not_selected, Toast.LENGTH_SHORT).show();
                } else {
                    showSelectedSongFragment();
                }
            }
        });

        // Shown before the manager listeners are set, so the first screen does not depend on a
        // callback.
        showFragment(fragmentTag);

        // The same listener object answers both song chosen and song transposed events.
        IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        groupManager.setOnSongChosenListener(onSongChangeListener);
        groupManager.setOnSongTransposedListener(onSongChangeListener);
        groupManager.setGroupFragmentListener(groupFragmentListener);
    }

    /**
     * Determine which fragment and button should be displayed
     * @param fragmentTag tag of fragment which was clicked
     */
    private void showFragment(String fragmentTag) {
        // There is no default branch; any tag other than these four leaves the screen as it is.
        switch (fragmentTag) {
            case TAG_INIT:
                showInitialFragment();
                break;
            case TAG_INFO:
                showInfoFragment();
                break;
            case TAG_VOTING:
                showVotingFragment();
                break;
            case TAG_SONG:
                showSelectedSongFragment();
                break;
        }
    }

    /**
     * Show initial fragment
     */
    private void showInitialFragment() {
        // hide footer
        hideFooter();

        // commitAllowingStateLoss lets the swap go through even when it comes from a manager
        // callback after the activity state was saved; a transaction lost that way is not
        // restored.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, mInitialFragment, TAG_INIT).commitAllowingStateLoss();
        // Saved so that onCreateView and updateMenuItems can tell that the initial screen is
        // active.
        saveActiveFragmentTag(TAG_INIT);
    }

    /**
     * Show new instance of InfoFragment
     */
    private void showInfoFragment() {
        // change tab color
        footerTabSelected(mInfoTextView);

        // Arguments are set only once per instance: an instance already on screen keeps its
        // bundle, as setting it again may throw.
        if (mInfoFragment.getArguments() == null) {
            Bundle b = new Bundle();
            b.putString(MSG_INFO, "Replace InfoFragment");
            mInfoFragment.setArguments(b);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, mInfoFragment, TAG_INFO).commitAllowingStateLoss();
        saveActiveFragmentTag(TAG_INFO);
    }

    /**
     * Show new instance of VotingFragment
     */
    private void showVotingFragment() {
        // change tab color
        footerTabSelected(mSongVotingTextView);

        // Arguments are set only once per instance, as in showInfoFragment.
        if (mVotingFragment.getArguments() == null) {
            Bundle b = new Bundle();
            b.putString(MSG_VOTING, "Replace SongVotingFragment");
            mVotingFragment.setArguments(b);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, mVotingFragment, TAG_VOTING).commitAllowingStateLoss();
        saveActiveFragmentTag(TAG_VOTING);
        // The sort item is visible only on the voting tab, so the menu is refreshed after the tag
        // is saved.
        updateMenuItems();
    }

    /**
     * Show new instance of SelectedSongFragment
     */
    private void showSelectedSongFragment() {
        // change tab color
        footerTabSelected(mSelectedSongTextView);

        // Also covers the fresh instance made by onSongChangeListener, which has no bundle yet.
        if (mSelectedSongFragment.getArguments() == null) {
            Bundle b = new Bundle();
            b.putString(MSG_SONG, "Replace SelectedSongFragment");
            mSelectedSongFragment.setArguments(b);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, mSelectedSongFragment, TAG_SONG).commitAllowingStateLoss();
        saveActiveFragmentTag(TAG_SONG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_group, container, false);

        // initialize textViews
        mInfoTextView = v.findViewById(R.id.ftInfo);
        mSongVotingTextView = v.findViewById(R.id.ftSongVoting);
        mSelectedSongTextView = v.findViewById(R.id.ftSelectedSong);

        // prepare list for footer
        footerTabs.add(mInfoTextView);
        footerTabs.add(mSongVotingTextView);
        footerTabs.add(mSelectedSongTextView);

        // Taken from the stored activity on every view creation, before init uses it for
        // transactions.
        fragmentManager = myContext.getFragmentManager();

        // manager listeners
        IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        // When connected, the saved tab reopens. A tag missing from the arguments defaults to
        // TAG_INIT, which maps to TAG_INFO because the initial screen is not a tab. When not
        // connected, init(TAG_INIT) hides the footer.
        if (groupManager.getGroupState().isConnected()) {
            String activeFragmentTag = getActiveFragmentTag();
            if (activeFragmentTag.equals(TAG_INIT)) {
                activeFragmentTag = TAG_INFO;
            }

            // open fragment defined by active fragment tag
            init(activeFragmentTag);
        } else {
            // not connected
            init(TAG_INIT);
        }

        // The null check keeps one registration while this fragment holds the listener.
        if (connectionListener == null) {
            connectionListener = new IConnectionListener() {
                @Override
                public void onConnectionChange(ConnectionStatus connectionStatus) {

                    // On disconnect, the initial screen returns and the menu hides the leave and
                    // sort items. On connect, the footer comes back, the info tab opens and the
                    // menu shows the leave item.
                    if (connectionStatus.equals(ConnectionStatus.DISCONNECTED)) {
                        // The initial screen hides the footer; the menu refresh then hides the
                        // leave and sort items because the state is no longer connected.
                        showInitialFragment();
                        updateMenuItems();
                    } else if (connectionStatus.equals(ConnectionStatus.CONNECTED)) {
                        // The footer must be made visible again, since showInitialFragment hid it.
                        showFooter();
                        showInfoFragment();
                        updateMenuItems();
                    }
                }
            };
            groupManager.addConnectionListener(connectionListener);
        }

        // Any change in discoverability refreshes the menu, which shows the discoverable action
        // only to the master when not discoverable.
        if (discoverabilityListener == null) {
            discoverabilityListener = new BluetoothGroupManager.DiscoverabilityListener() {
                @Override
                public void isDiscoverable() {
                    updateMenuItems();
                }

                @Override
                public void isNotDiscoverable() {
                    updateMenuItems();
                }
            };
            ((BluetoothGroupManager) groupManager).addDiscoverabilityListener(
                    discoverabilityListener);
        }

        return v;
    }

    /**
     * Utility function
     *
     * @param fragmentTag save active fragment inside arguments
     */
    private void saveActiveFragmentTag(String fragmentTag) {
        // Kept in the fragment's own arguments bundle, which is still there when the view is
        // destroyed and created again.
        getArguments().putString("active_fragment_tag", fragmentTag);
    }

    /**
     * @return active fragment tag
     */
    private String getActiveFragmentTag() {
        // TAG_INIT is the default before any tab has been shown.
        return getArguments().getString("active_fragment_tag", TAG_INIT);
    }

    /**
     * Hide all tabs from footer
     */
    private void hideFooter() {
        for (TextView tab : footerTabs) {
            // INVISIBLE rather than GONE keeps the footer's space in the layout.
            tab.setVisibility(View.INVISIBLE);
        }
    }

    private void showFooter() {
        for (TextView tab : footerTabs) {
            tab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Put new color to active tab and white to others
     *
     * @param activeTab tab which was clicked
     */
    private void footerTabSelected(TextView activeTab) {
        // The clicked tab turns cyan and the other two turn white, so exactly one tab is
        // highlighted.
        activeTab.setBackgroundColor(cyan);
        for (TextView tab : footerTabs) {
            if (tab != activeTab) {
                tab.setBackgroundColor(white);
            }
        }
    }

    public void updateMenuItems() {
        // The menu is null before onCreateOptionsMenu and after onDestroyOptionsMenu, and listener
        // callbacks can arrive during either gap.
        if (menu == null) {
            return;
        }

        IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        boolean connected = groupManager.getGroupState().isConnected();

        // For example, a connected state on the voting tab shows both the leave and sort items,
        // while a connected state on the info tab shows only leave.
        menu.findItem(R.id.action_leave_group).setVisible(connected);
        menu.findItem(R.id.action_group_sort).setVisible(connected && getActiveFragmentTag().equals(TAG_VOTING));

        // mode of song voting is different -> set sort alphabet button to appropriate state
        if (groupManager.getGroupState().isSortAlphabet()) {
            menu.findItem(R.id.action_group_sort).setIcon(R.drawable.ic_sort_numeric_down_alt_solid);
        }

        // set discoverable
        boolean amIMaster = groupManager.getGroupState().amIMaster();
        boolean isDiscoverable = ((BluetoothGroupManager) groupManager).isDiscoverable();
        menu.findItem(R.id.action_discoverable).setVisible(amIMaster && !isDiscoverable);

        // These items may be absent from the inflated menu, hence the null checks before hiding
        // them.
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        if (refresh != null) {
            refresh.setVisible(false);
        }
        MenuItem notification = menu.findItem(R.id.notification_item);
        if (notification != null) {
            notification.setVisible(false);
        }
    }

    /**
     * Menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search, sort and group-sort items are hidden first, then updateMenuItems applies the
        // group state, including the group-sort visibility.
        inflater.inflate(R.menu.menu_group, menu);
        this.menu = menu;
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_sort).setVisible(false);
        menu.findItem(R.id.action_group_sort).setVisible(false);
        updateMenuItems();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Cleared so that updateMenuItems stops editing a menu that is gone.
        menu = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        // Leaving the session is handed to the manager; the resulting DISCONNECTED status returns
        // the initial screen through connectionListener.
        if (id == R.id.action_leave_group) {
            groupManager.closeSession(getActivity());
            return true;
        } else if (id == R.id.action_discoverable) {
            // discoverable for 120 seconds
            ((BluetoothGroupManager) groupManager).setDiscoverable(this.myContext, 120);
            return true;
        } else if (id == R.id.action_group_sort) {
            // The flag in the shared group state flips before the voting fragment re-sorts, and
            // the icon is then set to match the new mode.
            groupManager.getGroupState().setSortAlphabet(!groupManager.getGroupState().isSortAlphabet());
            mVotingFragment.sort();

            if (groupManager.getGroupState().isSortAlphabet()) {
                item.setIcon(R.drawable.ic_sort_numeric_down_alt_solid);
            } else {
                item.setIcon(R.drawable.ic_sort_alpha_down_solid);
            }
        }

        // The leave and discoverable branches return true before this line; the sort branch and
        // unmatched items reach the superclass handler.
        return super.onOptionsItemSelected(item);
    }

}
