/*
 * Lists the user's wishes in one of two modes, user online or offline, and rejects the public
 * online mode at creation. The content type chooses which service action loads the list, which
 * list in the app's songbook container is shown and which action counts as a running download.
 * Loading and sorting results come back through download receivers, while uploads and deletions
 * come back through update receivers whose broadcasts update() filters by mode. The menu adds
 * wishes, opens a sort dialog and, in offline mode only, uploads the whole wishlist.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.exceptions.FragmentException;
import com.alvidor.guitarsongbook.presentation.activities.EditWishActivity;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.WishlistAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.WishSortDialog;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.WishesActionHandler;

import java.util.ArrayList;
import java.util.List;

public class WishlistFragment extends AbstractListFragment<Wish> {

    /**
     * Each field holds the instance the base helper returned in registerReceivers, so the same
     * object can be unregistered later.
     */
    private BroadcastReceiver downloadWishlistByPageReceiver;
    private BroadcastReceiver getOfflineWishlistReceiver;
    private BroadcastReceiver sortWishesReceiver;
    private BroadcastReceiver uploadWishlistReceiver;
    private BroadcastReceiver uploadSingleWishReceiver;
    private BroadcastReceiver deleteWishlistreceiver;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_wishlist) {
            Intent intent = new Intent(getActivity(), EditWishActivity.class);
            // The current content type is passed to the editor under the wish fragment's key.
            intent.putExtra(WishBaseFragment.PARAM_CONTENT_TYPE, getContentType());
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_sort) {
            // Online mode without a session ends here with the event consumed, so no dialog opens;
            // offline sorting needs no session.
            if (PreferenceHelper.getSession() == null && getContentType() == ContentType.USER_ONLINE){
                // Online wishlist can't be sorted when not logged in.
                return true;
            }
            List<Wish> contentToSort = getContent();
            // A null list also consumes the event without a dialog; an empty list still opens it.
            if (contentToSort == null) {
                return true;
            }
            // The dialog gets the current list; the ACTION_SORT_WISHES broadcast is registered
            // below through the download receiver helper.
            WishSortDialog dialog = WishSortDialog.newInstance(contentToSort, getContentType());
            dialog.show(getActivity().getFragmentManager(), "sort");
            return true;
        }
        if (id == R.id.action_upload_wishlist) {
            // The matching ACTION_UPLOAD_WISHLIST broadcast is handled by the update receiver
            // registered below.
            final Intent uploadIntent = DownloaderService.getDownloaderServiceIntent(getActivity(), WishesActionHandler.ACTION_UPLOAD_WISHLIST);
            getActivity().startService(uploadIntent);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_wishlist, menu);
        // Search is hidden in every mode, matching the empty downloadContentBySearch.
        menu.findItem(R.id.action_search).setVisible(false);
        boolean isOffline = ContentType.OFFLINE.equals(getContentType());
        // Computed each time the menu is built, which is why setContentType invalidates the menu.
        menu.findItem(R.id.action_upload_wishlist).setVisible(isOffline);
    }

    @Override
    public void setContentType(ContentType contentType) {
        super.setContentType(contentType);
        // Requires an attached activity, since getActivity() is used without a check.
        getActivity().invalidateOptionsMenu(); // Upload button is shown only in offline mode.
    }

    public static WishlistFragment newInstance(ContentType contentType) {
        WishlistFragment fragment = new WishlistFragment();
        Bundle arguments = new Bundle();
        // Checked before the arguments are set, so no fragment is returned for PUBLIC_ONLINE; a
        // null type passes this check because equals is called on the constant.
        if (ContentType.PUBLIC_ONLINE.equals(contentType)) {
            throw new FragmentException("Wishlist fragment should never be created with PUBLIC_ONLINE ContentType");
        }
        arguments.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void createFooter(ViewGroup parent) {
        List<ContentType> buttons = new ArrayList<>();
        // The list handed to SourceControlButtons holds only PUBLIC_ONLINE, and the USER_ONLINE
        // button is relabelled with the online string.
        buttons.add(ContentType.PUBLIC_ONLINE);
        SourceControlButtons.createButtons(this, parent, buttons)
                            .setButtonText(getString(R.string.online), ContentType.USER_ONLINE);
    }

    @Override
    public FilterableAdapter<Wish, ?> createAdapter() {
        return new WishlistAdapter(getActivity(), getContentType());
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // Sorting shares the download receiver helper with both loading actions, so a sorted list
        // goes through the same handling as a freshly loaded one.
        downloadWishlistByPageReceiver = createAndRegisterDownloadReceiver(WishesActionHandler.ACTION_DOWNLOAD_WISHLIST_BY_PAGE);
        getOfflineWishlistReceiver = createAndRegisterDownloadReceiver(WishesActionHandler.ACTION_GET_OFFLINE_WISHLIST);
        sortWishesReceiver = createAndRegisterDownloadReceiver(WishSortDialog.ACTION_SORT_WISHES);
        uploadWishlistReceiver = createAndRegisterUpdateReceiver(WishesActionHandler.ACTION_UPLOAD_WISHLIST);
        deleteWishlistreceiver = createAndRegisterUpdateReceiver(WishesActionHandler.ACTION_DELETE_WISH);
        uploadSingleWishReceiver = createAndRegisterUpdateReceiver(WishesActionHandler.ACTION_UPLOAD_WISH);

    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        unregisterReceiver(downloadWishlistByPageReceiver);
        unregisterReceiver(getOfflineWishlistReceiver);
        unregisterReceiver(sortWishesReceiver);
        unregisterReceiver(uploadWishlistReceiver);
        unregisterReceiver(uploadSingleWishReceiver);
        unregisterReceiver(deleteWishlistreceiver);
    }

    @Override
    public void downloadContent() {
        // Any other content type starts no service; only USER_ONLINE and OFFLINE have a load
        // action.
        if (getContentType() == ContentType.USER_ONLINE) {
            getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(),
                    WishesActionHandler.ACTION_DOWNLOAD_WISHLIST_BY_PAGE));
        } else if (getContentType() == ContentType.OFFLINE) {
            getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(),
                    WishesActionHandler.ACTION_GET_OFFLINE_WISHLIST));
        }
    }

    @Override
    protected List<Wish> getContent() {
        SongbookApp songbookApp = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            // Both lists come from the app-wide songbook container; any other type gets a new
            // empty list rather than null.
            return songbookApp.getSongbookContainer().getOnlineWishlist();
        } else if (getContentType() == ContentType.OFFLINE) {
            return songbookApp.getSongbookContainer().getOfflineWishlist();
        }
        return new ArrayList<>();
    }

    @Override
    protected boolean isDownloading() {
        SongbookApp app = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            // Checks the same action that downloadContent starts for this mode; other types are
            // never reported as downloading.
            return app.isDownloading(WishesActionHandler.ACTION_DOWNLOAD_WISHLIST_BY_PAGE);
        } else if (getContentType() == ContentType.OFFLINE) {
            return app.isDownloading(WishesActionHandler.ACTION_GET_OFFLINE_WISHLIST);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The options menu is enabled for this fragment and the base's loginRequired flag is set.
        loginRequired = true;
    }

    @Override
    protected void downloadContentBySearch(String searchCriterium) {
        // not used in here
    }

    @Override
    public void update(Intent intent) {
        // In offline mode every update passes to the base; online, only wish deletions do. For
        // example, ACTION_UPLOAD_WISH in USER_ONLINE is dropped, while ACTION_DELETE_WISH in
        // USER_ONLINE is handled.
        if (getContentType().equals(ContentType.OFFLINE) ||
            intent.getAction().equals(WishesActionHandler.ACTION_DELETE_WISH)) {
            super.update(intent);
        }
    }
}
