/*
 * Lists songbooks of one content type, user online, public online or offline, chosen in
 * newInstance and read back through getContentType. Each type maps to its own
 * SongbooksActionHandler actions for the full download, the search download and the in-progress
 * check; other types start nothing and report no download. The songbooks themselves are read from
 * SongbookApp's songbook container for that type, in getContent and refresh, not taken from the
 * broadcast intent. Receivers are registered for every songbook action, whatever the type, and the
 * options menu offers adding, advanced search and sorting.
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
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.EditSongbookActivity;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.SongbookAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSearchSongbook;
import com.alvidor.guitarsongbook.presentation.dialogs.SongbookSortDialog;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongbooksActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment containing {@link android.widget.ListView} filled with songbooks.
 */
public class SongbooksFragment extends AbstractListFragment<Songbook> {

    /**
     * One field per receiver created in registerReceivers; each one is handed back in
     * unregisterReceivers, so adding an action means changing both methods.
     */
    private BroadcastReceiver downloadUserSongbooksReceiver;
    private BroadcastReceiver downloadPublicSongbooksReceiver;
    private BroadcastReceiver downloadUserSongbooksbySearchReceiver;
    private BroadcastReceiver downloadPublicSongbooksbySearchReceiver;
    private BroadcastReceiver getOfflineSongbooksReceiver;
    private BroadcastReceiver editDone;
    private BroadcastReceiver deleteOfflineSongbookReceiver;
    private BroadcastReceiver downloadOfflineSongbooksbySearchReceiver;
    private BroadcastReceiver sortSongbookReceiver;
    private BroadcastReceiver advancedSearchReceiver;
    private BroadcastReceiver cancelRetakeUpdateReceiver;
    private BroadcastReceiver copyUpdateReceiver;
    private BroadcastReceiver deleteUpdateReceiver;

    /**
     * Creates new instance of songbooks fragment.
     *
     * @param contentType
     *            Type of content.
     */
    public static SongbooksFragment newInstance(final ContentType contentType) {
        final SongbooksFragment fragment = new SongbooksFragment();

        final Bundle args = new Bundle();
        // The content type is stored under the base class's key, where getContentType finds it.
        args.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the songbook menu is never created or handled.
        setHasOptionsMenu(true);

        // The base class's loginRequired flag is set here in onCreate, which runs before the
        // fragment's view is created.
        loginRequired = true;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_songbooks, menu);

        // Visibility depends on the login state when the menu is created; the add item is hidden
        // for users who are not logged in.
        menu.findItem(R.id.action_add_songbook).setVisible(ManagersFactory.getUserManager().isLoggedIn());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == R.id.action_add_songbook) {
            startActivity(new Intent(getActivity(), EditSongbookActivity.class));

            return true;
        } else if (id == R.id.action_advanced_songbook_search) {
            // The search dialog receives the current content type so its search targets the same
            // list.
            final DialogSearchSongbook searchDialog = DialogSearchSongbook.newInstance(getContentType());
            searchDialog.show(getActivity().getFragmentManager(), "search");

            return true;
        } else if (id == R.id.action_sort) {

            // Sorting the user's online songbooks without a session is refused; returning true
            // still marks the click as handled, but no dialog opens.
            boolean deny = (PreferenceHelper.getSession() == null && getContentType() == ContentType.USER_ONLINE);
            if (deny) {
                return true;
            }

            final List<Songbook> songbooks = getContent();
            // The container may hold no list yet for this type; the click is handled without
            // opening the dialog.
            if (songbooks == null) {
                return true;
            }

            // The dialog gets the list currently in the container together with the type, so the
            // sort applies to the songbooks on screen.
            final SongbookSortDialog sortDialog = SongbookSortDialog.newInstance(songbooks, getContentType());
            sortDialog.show(getActivity().getFragmentManager(), "sort");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public FilterableAdapter<Songbook, ?> createAdapter() {
        return new SongbookAdapter(getActivity(), getContentType());
    }

    @Override
    protected boolean isDownloading() {

        SongbookApp app = SongbookApp.getInstance();
        // Each type checks its own full download action; for example OFFLINE checks
        // ACTION_GET_OFFLINE_SONGBOOKS. The search actions are not checked here, and any other
        // type returns false.
        if (getContentType() == ContentType.USER_ONLINE) {
            return app.isDownloading(SongbooksActionHandler.ACTION_DOWNLOAD_USER_SONGBOOKS);
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            return app.isDownloading(SongbooksActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGBOOKS);
        } else if (getContentType() == ContentType.OFFLINE) {
            return app.isDownloading(SongbooksActionHandler.ACTION_GET_OFFLINE_SONGBOOKS);
        }

        return false;
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // Receivers for all actions are registered whatever the content type, so this fragment
        // also reacts to actions sent for the other lists.
        downloadUserSongbooksReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_USER_SONGBOOKS);
        downloadUserSongbooksbySearchReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_USER_SONGBOOKS_BY_SEARCH);
        downloadPublicSongbooksReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGBOOKS);
        downloadPublicSongbooksbySearchReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGBOOKS_BY_SEARCH);
        getOfflineSongbooksReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_GET_OFFLINE_SONGBOOKS);
        editDone = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_ADD_OR_EDIT_SONGBOOK);
        // ACTION_DELETE_SONGBOOK gets a download receiver here and an update receiver further
        // down.
        deleteOfflineSongbookReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DELETE_SONGBOOK);
        downloadOfflineSongbooksbySearchReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_GET_OFFLINE_SONGBOOKS_BY_SEARCH);
        sortSongbookReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_SORT_SONGBOOKS);
        advancedSearchReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOKS_BY_ADVANCED_SEARCH);

        // These actions change the list, so they are registered with update receivers that reload it.
        cancelRetakeUpdateReceiver = createAndRegisterUpdateReceiver(SongbooksActionHandler.ACTION_CANCEL_RETAKE_SONGBOOK);
        copyUpdateReceiver = createAndRegisterUpdateReceiver(SongbooksActionHandler.ACTION_COPY_SONGBOOK);
        deleteUpdateReceiver = createAndRegisterUpdateReceiver(SongbooksActionHandler.ACTION_DELETE_SONGBOOK);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();

        // The order differs from the registration order, but each of the thirteen fields is
        // unregistered once.
        unregisterReceiver(downloadUserSongbooksReceiver);
        unregisterReceiver(downloadPublicSongbooksReceiver);
        unregisterReceiver(downloadPublicSongbooksbySearchReceiver);
        unregisterReceiver(downloadUserSongbooksbySearchReceiver);
        unregisterReceiver(getOfflineSongbooksReceiver);
        unregisterReceiver(editDone);
        unregisterReceiver(deleteOfflineSongbookReceiver);
        unregisterReceiver(downloadOfflineSongbooksbySearchReceiver);
        unregisterReceiver(sortSongbookReceiver);
        unregisterReceiver(advancedSearchReceiver);
        unregisterReceiver(cancelRetakeUpdateReceiver);
        unregisterReceiver(copyUpdateReceiver);
        unregisterReceiver(deleteUpdateReceiver);
    }

    @Override
    protected void downloadContentBySearch(final String query) {
        // Stays null for types other than the three handled below, in which case no service is
        // started.
        Intent intent = null;
        switch (getContentType()) {
        case USER_ONLINE:
            intent = DownloaderService.getDownloaderServiceIntent(getActivity(),
                    SongbooksActionHandler.ACTION_DOWNLOAD_USER_SONGBOOKS_BY_SEARCH);
            break;
        case PUBLIC_ONLINE:
            intent = DownloaderService.getDownloaderServiceIntent(getActivity(),
                    SongbooksActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGBOOKS_BY_SEARCH);
            break;
        case OFFLINE:
            intent = DownloaderService.getDownloaderServiceIntent(getActivity(),
                    SongbooksActionHandler.ACTION_GET_OFFLINE_SONGBOOKS_BY_SEARCH);
            break;
        default:
            break;
        }
        if (intent != null) {
            // The query goes under the base class's SEARCH_QUERY_EXTRA key, next to the type's
            // search action.
            intent.putExtra(SEARCH_QUERY_EXTRA, query);
            getActivity().startService(intent);
        }
    }

    @Override
    protected List<Songbook> getContent() {

        SongbookApp app = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            // Each type reads its own list from the shared container in SongbookApp, so the list
            // outlives this fragment.
            return app.getSongbookContainer().getUserSongbooks();
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            return app.getSongbookContainer().getPublicSongbooks();
        } else if (getContentType() == ContentType.OFFLINE) {
            return app.getSongbookContainer().getOfflineSongbooks();
        }
        // Any other type gets an empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    public void refresh(final Intent intent) {

        // The content area is shown before the null check, so it is shown even when the container
        // has no list and the adapter is left unchanged.
        loginAndProgressComponents.showContent(true);

        // Try to get the elements and check they are not null.
        final List<Songbook> content = getContent();

        if (content == null) {
            return;
        }

        // The intent is not read; the adapter is refilled with the container's current list for
        // this type.
        getAdapter().refreshNoFilter(content);
    }

    @Override
    public void downloadContent() {
        // The action depends only on the content type; any other type starts no service.
        if (getContentType() == ContentType.USER_ONLINE) {
            final Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(),
                    SongbooksActionHandler.ACTION_DOWNLOAD_USER_SONGBOOKS);
            getActivity().startService(intent);
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            final Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(),
                    SongbooksActionHandler.ACTION_DOWNLOAD_PUBLIC_SONGBOOKS);
            getActivity().startService(intent);
        } else if (getContentType() == ContentType.OFFLINE) {
            final Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(),
                    SongbooksActionHandler.ACTION_GET_OFFLINE_SONGBOOKS);
            getActivity().startService(intent);
        }
    }

}
