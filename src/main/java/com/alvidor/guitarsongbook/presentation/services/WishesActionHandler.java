/*
 * Runs wish-list service actions in the same way as the song handler. doHandle matches the action
 * string, reads an id, content type or wish from the intent, calls the wish-list manager from
 * ManagersFactory and signals success through the owning service. Fetched lists, a fetched wish
 * and the wish sort type are kept in the inherited songbookContainer rather than returned. Adding
 * a wish relies on an earlier step having stored the edited wish in the container, and adding a
 * USER_ONLINE wish first checks connectivity.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.business.ConnectionChecker;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.business.interfaces.IWishListManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.dialogs.WishSortDialog;
import com.alvidor.guitarsongbook.presentation.fragments.WishBaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.WishEditFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class WishesActionHandler extends AbstractServiceActionHandler {

    public static final String ACTION_DOWNLOAD_WISHLIST_BY_PAGE = "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_WISHLIST_BY_PAGE";

    public static final String ACTION_GET_OFFLINE_WISHLIST = "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_WISHLIST";

    public static final String ACTION_UPLOAD_WISHLIST = "com.alvidor.guitarsongbook.ACTION_UPLOAD_WISHLIST";

    public static final String ACTION_UPLOAD_WISH = "com.alvidor.guitarsongbook.ACTION_UPLOAD_WISH";

    public static final String ACTION_DELETE_WISH = "com.alvidor.guitarsongbook.ACTION_DELETE_WISH";

    public static final String ACTION_EDIT_WISH = "com.alvidor.guitarsongbook.ACTION_EDIT_WISH";

    public static final String ACTION_ADD_WISH = "com.alvidor.guitarsongbook.ACTION_ADD_WISH";

    public WishesActionHandler(DownloaderService service) {
        super(service);
    }

    @Override
    public boolean doHandle(Intent intent, String action) throws InterruptedException, ExecutionException, JSONException {
        List<Wish> wishes;
        ContentType contentType;
        // This manager is used by the delete, edit, upload, lookup-by-id and sort-independent
        // cases; the list, add and sort paths call ManagersFactory again.
        IWishListManager wishListManager = ManagersFactory.getWishListManager();
        switch (action) {
            case ACTION_DOWNLOAD_WISHLIST_BY_PAGE:
                wishes = ManagersFactory.getWishListManager().getByPage(0, ContentType.PUBLIC_ONLINE);
                songbookContainer.setOnlineWishlist(wishes);
                service.sendOkResult(action);
                break;
            case ACTION_GET_OFFLINE_WISHLIST:
                wishes = ManagersFactory.getWishListManager().getByPage(0, ContentType.OFFLINE);
                songbookContainer.setOfflineWishlist(wishes);
                service.sendOkResult(action);
                break;
            case ACTION_UPLOAD_WISHLIST:
                ManagersFactory.getWishListManager().updateWishlist();
                // After updateWishlist, the container's offline list is replaced with an empty
                // list rather than reloaded.
                songbookContainer.setOfflineWishlist(new ArrayList<>());
                service.sendOkResult(action);
                break;
            case ACTION_DELETE_WISH: contentType = getContentTypeFromIntent(intent);
                int wishId = getIdFromIntent(intent);
                wishListManager.deleteWish(wishId, contentType);
                service.sendOkResult(action);
                break;
            case ACTION_EDIT_WISH:
                Wish wish = getParcelableContent(intent);
                contentType = getContentTypeFromIntent(intent);
                wishListManager.editWish(wish, contentType);
                service.sendOkResult(action);
                break;
            // Reuses the wishId local declared in the delete case, since all cases share one
            // scope; the value is assigned fresh here.
            case ACTION_UPLOAD_WISH: wishId = getIdFromIntent(intent);
                wishListManager.uploadWish(wishId);
                service.sendOkResult(action);
                break;
            case ACTION_ADD_WISH: contentType = (ContentType) intent.getSerializableExtra(WishEditFragment.ARG_CONTENT_TYPE);
                // Only USER_ONLINE wishes need the network check; for other types the wish is
                // added directly.
                if(contentType == ContentType.USER_ONLINE){
                    if(!ConnectionChecker.isConnectionAvailable(service)){
                        // Without a connection, a NO_CONNECTION result is broadcast instead of the
                        // OK result. The break leaves the whole switch, so the edited wish stays
                        // in the container for a later attempt.
                        LocalBroadcastManager.getInstance(service).sendBroadcast
                                (DownloaderService.createResultIntent(
                                        action, DownloaderService.DownloadResult.NO_CONNECTION));
                        break;
                    }
                }
                // The wish to add comes from the container, not the intent, so it must have been
                // stored there first. Clearing it afterwards stops the next add from reusing it.
                ManagersFactory.getWishListManager().addWish(songbookContainer.getEditedWish(), contentType);
                songbookContainer.setEditedWish(null);
                service.sendOkResult(action);
                break;
            // These two action names are defined by their senders, WishBaseFragment and
            // WishSortDialog.
            case WishBaseFragment.Constants.ACTION_DOWNLOAD_WISH_BY_ID: contentType = getContentTypeFromIntent(intent);
                Wish downloadedWish = wishListManager.getByID(
                        getIdFromIntent(intent), contentType);
                songbookContainer.setWish(downloadedWish);
                service.sendOkResult(action);
                break;
            case WishSortDialog.ACTION_SORT_WISHES: handleWishSort(intent);
                service.sendOkResult(action);
                break;
            default: return false;
        }
         return true;
    }

    /**
     * Uses the same toggle as the song sort: repeating the stored field flips its direction, while
     * a new field starts ascending and becomes the stored type. The list to sort is taken from the
     * intent.
     */
    private void handleWishSort(Intent intent) {
        List<Wish> wishes;
        ArrayList content = intent.getParcelableArrayListExtra(WishSortDialog.EXTRA_CONTENT);
        ContentType contentType = (ContentType)intent.getSerializableExtra(WishSortDialog.EXTRA_CONTENT_TYPE);
        SortByFieldType sortByFieldType = (SortByFieldType)intent.getSerializableExtra(WishSortDialog.EXTRA_SORT_BY_FIELD);
        SortByFieldType actualWishType = songbookContainer.getWishSortType();
        // Sorting again by the same field flips the direction; a new field starts ascending.
        if(actualWishType.equals(sortByFieldType)){
            actualWishType.toggleAscending();
            sortByFieldType = actualWishType;
        } else {
            sortByFieldType.setAscendingTrue();
            songbookContainer.setWishSortType(sortByFieldType);
        }
        IWishListManager wishListManager = ManagersFactory.getWishListManager();
        wishes = wishListManager.sortBy(content, sortByFieldType);
        // Only USER_ONLINE results go to the online wishlist; any other content type is stored as
        // the offline wishlist.
        if(contentType == ContentType.USER_ONLINE)
            songbookContainer.setOnlineWishlist(wishes);
        else
            songbookContainer.setOfflineWishlist(wishes);
    }
}
