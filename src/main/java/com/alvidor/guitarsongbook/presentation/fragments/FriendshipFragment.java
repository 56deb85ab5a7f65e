/*
 * Lists either the user's friends or the user's friend groups, chosen by the content type
 * argument. USER_ONLINE selects friends and PUBLIC_ONLINE selects groups, consistently in
 * getContent, downloadContent and isDownloading. Data is fetched by starting DownloaderService
 * with a FriendshipActionHandler action and then read back from the songbook container. Receivers
 * listen for both download actions and for the decline-request and delete-group updates. The
 * create-group menu item is captured when the menu is prepared and is shown only while groups are
 * displayed.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.AbstractBusinessObject;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.FriendsGroupActivity;
import com.alvidor.guitarsongbook.presentation.activities.FriendshipRequestsActivity;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.FriendshipAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.FriendshipActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments which displays friends and groups
 *
 * @param <T> type of item which is displayed
 */
public class FriendshipFragment<T extends AbstractBusinessObject> extends AbstractListFragment<T> {

    /**
     * Each receiver field holds the instance registered in registerReceivers, so
     * unregisterReceivers can remove that same object.
     */
    private BroadcastReceiver downloadUserFriendsReceiver;

    private BroadcastReceiver downloadUserGroupsReceiver;

    private BroadcastReceiver deleteUserFriendsUpdater;

    private BroadcastReceiver deleteUserFriendGroupUpdater;

    private MenuItem createButton;

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        downloadUserFriendsReceiver = createAndRegisterDownloadReceiver(FriendshipActionHandler.ACTION_DOWNLOAD_USER_FRIENDS);
        downloadUserGroupsReceiver = createAndRegisterDownloadReceiver(FriendshipActionHandler.ACTION_DOWNLOAD_USER_GROUPS);
        // All four receivers are registered whichever list is displayed; registration does not
        // depend on the content type.
        deleteUserFriendsUpdater = createAndRegisterUpdateReceiver(FriendshipActionHandler.ACTION_SEND_REQUEST_DECLINE);
        deleteUserFriendGroupUpdater = createAndRegisterUpdateReceiver(FriendshipActionHandler.ACTION_DELETE_FRIEND_GROUP);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        unregisterReceiver(downloadUserFriendsReceiver);
        unregisterReceiver(downloadUserGroupsReceiver);
        unregisterReceiver(deleteUserFriendsUpdater);
        unregisterReceiver(deleteUserFriendGroupUpdater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        loginRequired=true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is looked up on every prepare call and kept so getContent can toggle it later;
        // the field is null until this runs.
        createButton=menu.findItem(R.id.action_create_group);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // These three items are consumed here with a not_implemented toast and never reach the
        // superclass handler.
        if (itemId == R.id.action_search || itemId == R.id.action_sort || itemId == R.id.action_advanced_songbook_search) {
            Toast.makeText(getContext(),R.string.not_implemented,Toast.LENGTH_SHORT).show();
            return true;
        }
        if (itemId == R.id.action_create_group) {
            Intent intent = new Intent(getActivity(), FriendsGroupActivity.class);
            // No return follows, so after the activity starts the item is also passed to
            // super.onOptionsItemSelected.
            intent.putExtra("CREATE_GROUP", true);
            getActivity().startActivity(intent);
        }
        if (itemId == R.id.action_friendship_requests) {
            startActivity(new Intent(getActivity(), FriendshipRequestsActivity.class));
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_friendship, menu);
    }

    @Override
    public FilterableAdapter<T,?> createAdapter() {
        return new FriendshipAdapter<>(getActivity(),getContentType());
    }

    @Override
    protected List<T> getContent() {
        // Visibility is refreshed on every content read, which keeps the create button in step
        // with the current content type.
        changeCreateButtonVisibility();
        SongbookApp songbookApp = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            // The double cast through a raw List returns the container's typed list as List<T>. It
            // is unchecked, so T has to match the content type the fragment was created with.
            return (List<T>) (List) songbookApp.getSongbookContainer().getUserFriends();
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            return (List<T>) (List) songbookApp.getSongbookContainer().getUserFriendsGroups();
        }
        // Any other content type yields a new empty list; downloadContent starts nothing for it
        // and isDownloading reports false.
        return new ArrayList<>();

    }

    /**
     * Changes visibility of create button. If shown fragment contains friend groups, button is visible, otherwise no.
     */
    private void changeCreateButtonVisibility(){
        // Skipped while createButton is still null, that is, before onPrepareOptionsMenu has run.
        if(createButton!=null)
        createButton.setVisible(contentTypeIsFriendGroup());
    }

    @Override
    protected void downloadContent() {
        if (getContentType() == ContentType.USER_ONLINE) {
            getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(),FriendshipActionHandler.ACTION_DOWNLOAD_USER_FRIENDS));
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(), FriendshipActionHandler.ACTION_DOWNLOAD_USER_GROUPS));
        }

    }

    @Override
    protected void downloadContentBySearch(String query) {
        Toast.makeText(getActivity(),R.string.not_implemented,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean isDownloading() {
        SongbookApp songbookApp = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            return songbookApp.isDownloading(FriendshipActionHandler.ACTION_DOWNLOAD_USER_FRIENDS);
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            return songbookApp.isDownloading(FriendshipActionHandler.ACTION_DOWNLOAD_USER_GROUPS);
        }

        return false;
    }

    /**
     * Creates a new instance of this fragment
     *
     * @param contentType content type which will be displayed in this fragment
     */
    public static FriendshipFragment newInstance(ContentType contentType) {
        FriendshipFragment fragment = new FriendshipFragment();

        Bundle bundle = new Bundle();
        // Only the content type is stored. The type parameter is not recorded, so callers receive
        // a raw FriendshipFragment.
        bundle.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void createFooter(ViewGroup rootView) {
        List<ContentType> skipped=new ArrayList<ContentType>();
        skipped.add(ContentType.OFFLINE);
        // OFFLINE is passed as skipped, and the USER_ONLINE and PUBLIC_ONLINE buttons are then
        // relabeled as friends and groups.
        SourceControlButtons controlButtons = SourceControlButtons.createButtons(this, rootView, skipped);
        controlButtons.setButtonText(getString(R.string.friends),ContentType.USER_ONLINE);
        controlButtons.setButtonText(getString(R.string.groups),ContentType.PUBLIC_ONLINE);
    }


    /**
     * @return tru if content type which is shown in this fragment is FriendGroup, false otherwise
     */
    private boolean contentTypeIsFriendGroup(){
        return getContentType() == ContentType.PUBLIC_ONLINE;
    }
}
