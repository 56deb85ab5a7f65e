/*
 * Shows the members of the Bluetooth group as a list. It uses the list-fragment base class, but
 * every download hook does nothing and isDownloading always reports false. When the view is
 * created, the list is filled from the group manager's current state. A listener is then
 * registered whose callbacks replace the list with each new set of members. The one members list
 * is what getContent returns and what refresh(Intent) passes on.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IGroupMembersListener;
import com.alvidor.guitarsongbook.business.businessObjects.GroupMember;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.GroupMemberAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.IGroupInfoChanger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GroupMembersFragment extends AbstractListFragment<GroupMember> implements IGroupInfoChanger{
    private List<GroupMember> members;


    public static GroupMembersFragment newInstance() {
        GroupMembersFragment membersFragment = new GroupMembersFragment();
        Bundle arguments = new Bundle();
        membersFragment.setArguments(arguments);
        return membersFragment;
    }

    public static GroupMembersFragment newInstance(ContentType type) {
        GroupMembersFragment membersFragment = new GroupMembersFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, type);
        membersFragment.setArguments(arguments);
        return membersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // Must exist before onViewCreated runs, because both the initial fill and the listener
        // callbacks write into it.
        members = new ArrayList<>();

        // Turns off the inherited loginRequired flag; the member list comes from the group
        // manager, not from a server.
        loginRequired = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IGroupManager manager = ManagersFactory.getBluetoothGroupManager();
        // Copies the current members into a new list so the view is filled at once instead of
        // waiting for the first listener callback.
        updateMembers(new ArrayList<>(manager.getGroupState().getMembers()));

        manager.getConnectedUsers(new IGroupMembersListener() {
            @Override
            public void onGroupMembersChange(Set<GroupMember> users) {
                Log.d("GroupFragment", "Updating list of members");
                // The set is copied into a list, so the displayed order is whatever order the set
                // iterates in.
                List<GroupMember> members = new ArrayList<>(users);
                updateMembers(members);
            }
        });
    }


    @Override
    protected void downloadContent() {
        //No real content download
    }

    @Override
    protected void downloadContentBySearch(String searchString) {
        //No real content download
    }

    @Override
    public FilterableAdapter<GroupMember, ?> createAdapter() {
        return new GroupMemberAdapter(getActivity(), getContentType());
    }

    @Override
    protected boolean isDownloading() {
        //No real content download
        return false;
    }

    @Override
    protected List<GroupMember> getContent() {
        return members;
    }

    @Override
    public void updateMembers(List<GroupMember> members) {
        // Clears and refills the same list object, so getContent keeps returning one shared
        // instance. The argument must not be that list itself, since clearing first would empty
        // it; both callers here pass fresh copies.
        this.members.clear();
        this.members.addAll(members);
        // The adapter gets the caller's list rather than the field and is refreshed without
        // applying any filter.
        getAdapter().refreshNoFilter(members);
    }

    @Override
    protected void createFooter(ViewGroup footerContainer) {
        // No footer
    }


    @Override
    public void refresh(Intent intent) {
        refreshContent(members);
    }

    @Override
    public void showProgressAndDownload() {
        // Just refresh adapter, no req to server needed
        loginAndProgressComponents.showContent(false);
    }
}
