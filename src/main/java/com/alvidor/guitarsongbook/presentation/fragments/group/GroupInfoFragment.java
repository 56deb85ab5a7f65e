/*
 * Shows the session's name and, for the master only, a discoverability status line, then places a
 * GroupMembersFragment into membersListContainer through the activity's fragment manager. The
 * status text is updated by a discoverability listener that is registered with the group manager
 * in onViewCreated and removed in onDestroyView, so it writes only while discoverableTextView
 * belongs to a live view.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.implementation.BluetoothGroupManager;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;

public class GroupInfoFragment extends BaseFragment {

    public static final String MSG_MEMBERS = "FRAGMENT_MEMBERS_MSG";
    public static final String TAG_MEMBERS =  "FRAGMENT_MEMBERS";

    /**
     * Activity stored in onAttach; onCreateView uses its fragment manager for the members list.
     */
    private Activity myContext;
    private TextView discoverableTextView;

    static public GroupInfoFragment newInstance(ContentType contentType) {
        GroupInfoFragment fragment = new GroupInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AbstractListFragment.BUNDLE_CONTENT_TYPE_VALUE, contentType);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the status text on each discoverability change; it must stay unregistered whenever
     * discoverableTextView is unset.
     */
    private final BluetoothGroupManager.DiscoverabilityListener discoverabilityListener = new BluetoothGroupManager.DiscoverabilityListener() {
        @Override
        public void isDiscoverable() {
            discoverableTextView.setText(R.string.device_is_discoverable);
        }

        @Override
        public void isNotDiscoverable() {
            discoverableTextView.setText(R.string.device_is_not_discoverable);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        myContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This child adds no menu items; GroupFragment owns the menu.
        setHasOptionsMenu(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_group_info, container, false);
        TextView groupNameTextView = v.findViewById(R.id.groupNameTextView);
        discoverableTextView = v.findViewById(R.id.discoverableTextView);

        IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        groupNameTextView.setText(groupManager.getSessionName());

        // Only the master sees the discoverability line; for other members GONE frees its space.
        if (groupManager.getGroupState().amIMaster()) {
            showDiscoverableViews(View.VISIBLE);
        } else {
            showDiscoverableViews(View.GONE);
        }

        // The members list goes through the activity's manager, and each view creation replaces
        // whatever fragment held membersListContainer.
        FragmentManager fragmentManager = myContext.getFragmentManager();

        GroupMembersFragment membersFragment = GroupMembersFragment.newInstance(ContentType.OFFLINE);

        fragmentManager.beginTransaction()
                .replace(R.id.membersListContainer, membersFragment, TAG_MEMBERS).commitAllowingStateLoss();

        return v;
    }

    /**
     * Only the status text changes visibility.
     */
    private void showDiscoverableViews(int visibility) {
        discoverableTextView.setVisibility(visibility);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BluetoothGroupManager) ManagersFactory.getBluetoothGroupManager()).addDiscoverabilityListener(discoverabilityListener);
    }

    @Override
    public void onDestroyView() {
        // Pairs with onViewCreated, so the manager no longer updates a view that is gone.
        super.onDestroyView();
        ((BluetoothGroupManager) ManagersFactory.getBluetoothGroupManager()).removeDiscoverabilityListener(discoverabilityListener);
    }

    public void setParentFragment(GroupFragment groupFragment) {
    }
}
