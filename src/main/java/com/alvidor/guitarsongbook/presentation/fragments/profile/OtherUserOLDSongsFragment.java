/*
 * Lists another user's songs, which are held in the app's shared songbook container rather than in
 * the fragment. downloadContent starts DownloaderService with the other-user-songs action. Through
 * the base class, the fragment registers a receiver for that same action, and isDownloading asks
 * the app whether that action is still running. The options menu opens either an advanced search
 * dialog or a sort dialog over the current content. Search by query is left empty here.
 */
package com.alvidor.guitarsongbook.presentation.fragments.profile;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.SongAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSearchSong;
import com.alvidor.guitarsongbook.presentation.dialogs.SongsSortDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import java.util.List;

public class OtherUserOLDSongsFragment extends AbstractListFragment<LWSong> {

    /**
     * Kept so that unregisterReceivers removes the same receiver instance that was registered.
     */
    private BroadcastReceiver downloadOtherUserSongs;


    @Override
    protected boolean isDownloading() {
        // The service intent, the receiver and this check all use the same action string. They
        // must stay identical, or the download state and the updates stop matching.
        return SongbookApp.getInstance().isDownloading(SongsActionHandler.ACTION_DOWNLOAD_OTHER_USER_SONGS);
    }

    @Override
    protected void registerReceivers() {
        // Calls super first so the base class's own receivers are registered along with this one.
        super.registerReceivers();
        downloadOtherUserSongs = createAndRegisterUpdateReceiver(SongsActionHandler.ACTION_DOWNLOAD_OTHER_USER_SONGS);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        unregisterReceiver(downloadOtherUserSongs);
    }

    @Override
    public void downloadContent() {

        // Only starts the service. The list itself is read later from the songbook container
        // through getContent.
        getActivity().startService(
                DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_OTHER_USER_SONGS));
    }

    @Override
    protected void downloadContentBySearch(String query) {

    }

    @Override
    protected List<LWSong> getContent() {
        // Returns the container's list directly, so whatever the download stored there is what the
        // adapter and the sort dialog get.
        return SongbookApp.getInstance().getSongbookContainer().getOtherUserSongs();
    }

    @Override
    public FilterableAdapter<LWSong, ?> createAdapter() {
        return new SongAdapter(getActivity(), getContentType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and the search and sort actions
        // would never appear.
        setHasOptionsMenu(true);
        loginRequired = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_songs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_advanced_search) {
            DialogSearchSong.newInstance(getContentType()).show(getActivity().getFragmentManager(), "search");
            return true;
        }
        if (id == R.id.action_sort) {
            // The sort dialog receives the current content list from the container.
            SongsSortDialog.newInstance(getContent(), getContentType()).show(getActivity().getFragmentManager(), "sort");
            return true;
        }
        // Any other menu id falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The content type is stored in the arguments bundle, which Android keeps when it recreates
     * the fragment.
     */
    public static OtherUserOLDSongsFragment newInstance(ContentType contentType) {
        OtherUserOLDSongsFragment fragment = new OtherUserOLDSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

}
