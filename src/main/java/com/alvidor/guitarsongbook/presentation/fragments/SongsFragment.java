/*
 * Shows a list of songs from one of three sources: the user's online songs, public online songs or
 * offline songs. The source is picked by the ContentType that newInstance stores in the arguments.
 * Fetch, search and other list actions are sent to DownloaderService as intents carrying an action
 * string, and the resulting lists are read from the songbook container held by SongbookApp. Each
 * action gets a receiver in registerReceivers that must be released in unregisterReceivers. The
 * options menu opens an advanced-search dialog and a sort dialog, and the sort dialog is handed
 * the current list.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.SongAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSearchSong;
import com.alvidor.guitarsongbook.presentation.dialogs.SongsSortDialog;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying list of songs.
 * <p/>
 * Must be created by using static method {@link #newInstance(com.alvidor.guitarsongbook.enums.ContentType)}.
 */
public class SongsFragment extends AbstractListFragment<LWSong> {

    /**
     * Each receiver is kept in a field only so unregisterReceivers can release the same instance;
     * all are assigned in registerReceivers.
     */
    private BroadcastReceiver downloadUserSongsReceiver;
    private BroadcastReceiver downloadAllSongsReceiver;
    private BroadcastReceiver downloadUserSongsBySearchReceiver;
    private BroadcastReceiver downloadAllSongsBySearchReceiver;
    private BroadcastReceiver getOfflineSongsReceiver;
    private BroadcastReceiver getOfflineSongsBySearchReceiver;
    private BroadcastReceiver deleteOfflineSongReceiver;
    private BroadcastReceiver sortSongReceiver;
    private BroadcastReceiver advancedSearchReceiver;
    private BroadcastReceiver updateAfterDeleteReceiver;
    private BroadcastReceiver updateAfterCancelRetakeReceiver;

    public SongsFragment() {
    }

    /**
     * @return true if content of this fragment's type is being downloaded, false otherwise
     */
    @Override
    protected boolean isDownloading() {
        // Only the three plain list actions are checked, so a search still running for this type
        // is not reported here; any other content type leaves the result false.
        SongbookApp app = SongbookApp.getInstance();
        boolean downloading = false;
        switch (getContentType()) {
            case USER_ONLINE:
                downloading = app.isDownloading(SongsActionHandler.ACTION_DOWNLOAD_USER_SONGS);
                break;
            case PUBLIC_ONLINE:
                downloading = app.isDownloading(SongsActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGS);
                break;
            case OFFLINE:
                downloading = app.isDownloading(SongsActionHandler.ACTION_GET_OFFLINE_SONGS);
                break;
        }
        return downloading;
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        downloadUserSongsReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_DOWNLOAD_USER_SONGS);
        downloadAllSongsReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGS);
        downloadUserSongsBySearchReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_DOWNLOAD_USER_SONGS_BY_SEARCH);
        downloadAllSongsBySearchReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGS_BY_SEARCH);
        getOfflineSongsReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_GET_OFFLINE_SONGS);
        getOfflineSongsBySearchReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_GET_OFFLINE_SONGS_BY_SEARCH);
        // ACTION_DELETE_SONG gets two receivers, one from createAndRegisterDownloadReceiver here
        // and one from createAndRegisterUpdateReceiver below.
        deleteOfflineSongReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_DELETE_SONG);
        sortSongReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_SORT_SONGS);
        advancedSearchReceiver = createAndRegisterDownloadReceiver(SongsActionHandler.ACTION_DOWNLOAD_SONGS_BY_ADVANCED_SEARCH);
        updateAfterDeleteReceiver = createAndRegisterUpdateReceiver(SongsActionHandler.ACTION_DELETE_SONG);
        updateAfterCancelRetakeReceiver = createAndRegisterUpdateReceiver(SongsActionHandler.ACTION_CANCEL_RETAKE_SONG);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Release order does not matter, but every receiver created in registerReceivers must
        // appear here too, so a new action needs a field, a registration and a line in this list.
        unregisterReceiver(downloadAllSongsReceiver);
        unregisterReceiver(downloadUserSongsReceiver);
        unregisterReceiver(downloadUserSongsBySearchReceiver);
        unregisterReceiver(downloadAllSongsBySearchReceiver);
        unregisterReceiver(getOfflineSongsReceiver);
        unregisterReceiver(getOfflineSongsBySearchReceiver);
        unregisterReceiver(deleteOfflineSongReceiver);
        unregisterReceiver(sortSongReceiver);
        unregisterReceiver(advancedSearchReceiver);
        unregisterReceiver(updateAfterDeleteReceiver);
        unregisterReceiver(updateAfterCancelRetakeReceiver);
    }

    /**
     * Requests {@link com.alvidor.guitarsongbook.presentation.services.DownloaderService} for downloading content of this fragment's type.
     */
    @Override
    public void downloadContent() {
        // Each content type maps to the same action that isDownloading checks; any other type
        // starts no service.
        switch (getContentType()) {
            case USER_ONLINE:
                getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_USER_SONGS));
                break;
            case PUBLIC_ONLINE:
                getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGS));
                break;
            case OFFLINE:
                getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_GET_OFFLINE_SONGS));
                break;
        }
    }

    @Override
    protected void downloadContentBySearch(String name) {
        // The intent stays null for an unknown content type, so nothing is started; otherwise the
        // query travels as the SEARCH_QUERY_EXTRA extra.
        Intent intent = null;
        switch (getContentType()) {
            case USER_ONLINE:
                intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_USER_SONGS_BY_SEARCH);
                break;
            case PUBLIC_ONLINE:
                intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGS_BY_SEARCH);
                break;
            case OFFLINE:
                intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_GET_OFFLINE_SONGS_BY_SEARCH);
                break;
        }
        if (intent != null) {
            intent.putExtra(SEARCH_QUERY_EXTRA, name);
            getActivity().startService(intent);
        }
    }

    @Override
    protected List<LWSong> getContent() {
        // Reads the lists already held in the shared container rather than fetching them; an
        // unknown content type yields a new empty list.
        List<LWSong> data;
        SongbookApp app = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            data = app.getSongbookContainer().getSongsByUser();
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            data = app.getSongbookContainer().getPublicSongs();
        } else if (getContentType() == ContentType.OFFLINE) {
            data = app.getSongbookContainer().getOfflineSongs();
        } else {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public FilterableAdapter<LWSong, ?> createAdapter() {
        return new SongAdapter(getActivity(), getContentType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not called
        // for the song menu.
        setHasOptionsMenu(true);

        loginRequired = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_songs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.action_advanced_search:
                DialogSearchSong dialogSearchSong = DialogSearchSong.newInstance(getContentType());
                dialogSearchSong.show(getActivity().getFragmentManager(), "search");
                return true;
            case R.id.action_sort:
                // For the user's own songs with no stored session, the item is consumed without
                // opening the sort dialog.
                if (PreferenceHelper.getSession() == null && getContentType() == ContentType.USER_ONLINE)
                    return true; // user is logged out
                List<LWSong> data = getContent();
                // A null list means nothing is loaded, so there is nothing to sort; the click is
                // still reported as handled.
                if (data == null)
                    return true;
                SongsSortDialog songsSortDialog = SongsSortDialog.newInstance(data, getContentType());
                songsSortDialog.show(getActivity().getFragmentManager(), "sort");
                return true;
        }

        // Menu items other than search and sort are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The content type goes into the arguments Bundle rather than a field so that it survives the
     * system re-creating the fragment, as the class comment requires.
     */
    public static SongsFragment newInstance(ContentType contentType) {
        SongsFragment fragment = new SongsFragment();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        fragment.setArguments(args);

        return fragment;
    }
}
