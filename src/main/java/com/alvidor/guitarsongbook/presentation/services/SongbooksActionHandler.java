/*
 * Carries out songbook requests for a DownloaderService: each action reads its inputs from the
 * intent and calls the songbook manager, or the taking and copying managers from ManagersFactory.
 * Most actions then write the result into the inherited songbookContainer before telling the
 * service the action succeeded, so screens read most lists from the container. The two by-id
 * actions also send the songs or the songbook in the result itself. Sorting compares the chosen
 * field with the sort type held in the container, so choosing the same field again toggles the
 * direction. Actions it does not recognise return false.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;
import android.util.Log;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.interfaces.ISongbookManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.EditSongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSearchSongbook;
import com.alvidor.guitarsongbook.presentation.dialogs.SongbookSortDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class SongbooksActionHandler extends AbstractServiceActionHandler {

    public static final String ACTION_GET_OFFLINE_SONGBOOKS = "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_SONGBOOKS";
    public static final String ACTION_DOWNLOAD_USER_SONGBOOKS = "com.alvidor.guitarsongbook.DOWNLOAD_USER_SONGBOOKS";
    public static final String ACTION_DOWNLOAD_PUBLIC_SONGBOOKS = "com.alvidor.guitarsongbook.DOWNLOAD_PUBLIC_SONGBOOKS";
    public static final String ACTION_DOWNLOAD_PUBLIC_SONGBOOKS_BY_SEARCH = "com.alvidor.guitarsongbook.DOWNLOAD_PUBLIC_SONGBOOKS_BY_SEARCH";
    public static final String ACTION_DOWNLOAD_USER_SONGBOOKS_BY_SEARCH = "com.alvidor.guitarsongbook.DOWNLOAD_USER_SONGBOOKS_BY_SEARCH";
    public static final String ACTION_DOWNLOAD_SONGBOOKS_BY_ADVANCED_SEARCH = "com.alvidor.guitarsongbook.DOWNLOAD_SONGBOOKS_BY_ADVANCED_SEARCH";
    public static final String ACTION_GET_OFFLINE_SONGBOOKS_BY_SEARCH = "com.alvidor.guitarsongbook.ACTION_GET_OFFLINE_SONGBOOKS_BY_SEARCH";

    public static final String ACTION_SORT_SONGBOOKS = "com.alvidor.guitarsongbook.ACTION_SORT_SONGBOOKS";
    public static final String ACTION_ADD_OR_EDIT_SONGBOOK = "com.alvidor.guitarsongbook.ACTION_ADD_OR_EDIT_SONGBOOK";

    public static final String ACTION_DELETE_SONGBOOK = "com.alvidor.guitarsongbook.ACTION_DELETE_SONGBOOK";
    public static final String ACTION_DOWNLOAD_SONGBOOK = "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_SONGBOOK";
    public static final String ACTION_RETAKE_SONGBOOK = "com.alvidor.guitarsongbook.ACTION_RETAKE_SONGBOOK";
    public static final String ACTION_CANCEL_RETAKE_SONGBOOK = "com.alvidor.guitarsongbook.ACTION_CANCEL_RETAKE_SONGBOOK";
    public static final String ACTION_COPY_SONGBOOK = "com.alvidor.guitarsongbook.ACTION_COPY_SONGBOOK";

    public static final String ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID = "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID";
    public static final String ACTION_DOWNLOAD_SONGBOOK_BY_ID = "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_SONGBOOK_BY_ID";

    /**
     * Fetched once in the constructor and reused for every request this instance handles.
     */
    private final ISongbookManager songbookManager;

    public SongbooksActionHandler(DownloaderService service) {
        super(service);
        songbookManager = ManagersFactory.getSongbookManager();
    }

    @Override
    public boolean doHandle(Intent intent, String action) throws InterruptedException, ExecutionException, JSONException {
        int id;
        switch (action) {
            case ACTION_GET_OFFLINE_SONGBOOKS: {
                List<Songbook> offline = songbookManager.getByPage(1, ContentType.OFFLINE);
                // Replaces the offline list in the container; the service gets only an OK, so
                // readers must take the list from the container.
                songbookContainer.setOfflineSongbooks(offline);
                service.sendOkResult(action);
                break;
            }
            case ACTION_DOWNLOAD_PUBLIC_SONGBOOKS: {
                List<Songbook> songbooks = songbookManager.getByPage(0, ContentType.PUBLIC_ONLINE);
                songbookContainer.setPublicSongbooks(songbooks);
                service.sendOkResult(action);
                break;
            }

            case ACTION_DOWNLOAD_SONGBOOKS_BY_ADVANCED_SEARCH: {
                // Tags arrive as an untyped parcelable list and are passed to getBySearch together
                // with the name and the content type.
                ArrayList tags = intent.getParcelableArrayListExtra(DialogSearchSongbook.ARG_TAGS);
                ContentType type = (ContentType) intent.getSerializableExtra(DialogSearchSongbook.ARG_TYPE);
                List<Songbook> songbooks = songbookManager.getBySearch(intent.getStringExtra(DialogSearchSongbook.ARG_NAME),
                        tags, type);
                // The type decides which container list receives the results; for example, a
                // USER_ONLINE search replaces the user songbooks. The extra must be present,
                // because switching on a null enum throws NullPointerException. A type value
                // outside these three cases leaves the container as it was and still sends OK.
                switch (type) {
                    case OFFLINE:
                        songbookContainer.setOfflineSongbooks(songbooks);
                        break;
                    case PUBLIC_ONLINE:
                        songbookContainer.setPublicSongbooks(songbooks);
                        break;
                    case USER_ONLINE:
                        songbookContainer.setUserSongbooks(songbooks);
                        break;
                }
                service.sendOkResult(action);
                break;
            }
            case ACTION_GET_OFFLINE_SONGBOOKS_BY_SEARCH: {
                // The three quick-search cases differ only in the content type given to
                // getByAllFieldsSearch and in the container list they overwrite.
                String query = intent.getStringExtra(AbstractListFragment.SEARCH_QUERY_EXTRA);
                List<Songbook> songbooks = songbookManager.getByAllFieldsSearch(query, ContentType.OFFLINE);
                songbookContainer.setOfflineSongbooks(songbooks);
                service.sendOkResult(action);
                break;
            }
            case ACTION_DOWNLOAD_PUBLIC_SONGBOOKS_BY_SEARCH: {
                String query = intent.getStringExtra(AbstractListFragment.SEARCH_QUERY_EXTRA);
                List<Songbook> songbooks = songbookManager.getByAllFieldsSearch(query, ContentType.PUBLIC_ONLINE);
                songbookContainer.setPublicSongbooks(songbooks);
                service.sendOkResult(action);
                break;
            }
            case ACTION_DOWNLOAD_USER_SONGBOOKS_BY_SEARCH: {
                String query = intent.getStringExtra(AbstractListFragment.SEARCH_QUERY_EXTRA);
                List<Songbook> songbooks = songbookManager.getByAllFieldsSearch(query, ContentType.USER_ONLINE);
                songbookContainer.setUserSongbooks(songbooks);
                service.sendOkResult(action);
                break;
            }

            case ACTION_DOWNLOAD_USER_SONGBOOKS: {
                List<Songbook> songbooks = songbookManager.getByPage(0, ContentType.USER_ONLINE);
                songbookContainer.setUserSongbooks(songbooks);
                service.sendOkResult(action);
                break;
            }
            case ACTION_ADD_OR_EDIT_SONGBOOK: {
                Songbook songbook = intent.getParcelableExtra(EditSongbookActivity.EXTRA_SONGBOOK);
                // A positive id marks an existing songbook, which is edited as USER_ONLINE; an id
                // of 0 or less is added as new. For example, id 12 edits and id 0 adds.
                if (songbook.getId() > 0) {
                    songbookManager.editSongbook(songbook, ContentType.USER_ONLINE);
                } else {
                    songbookManager.addSongbook(songbook);
                }

                // The OK result carries no content, and the changed songbook is not written into
                // the container here.
                service.sendOkResult(action);
                break;
            }
            case ACTION_DELETE_SONGBOOK: {

                // Here and in the retake, copy and cancel cases, the id comes from the plain "id"
                // extra, is -1 when absent, and is passed on without a check.
                id = intent.getIntExtra("id", -1);
                Log.d("DownloaderSrvice", "Songbooks id: " + id);
                ContentType type = (ContentType) intent.getSerializableExtra(DownloaderService.ARGS_CONTENT_TYPE);
                songbookManager.deleteSongbook(id, type);
                service.sendOkResult(action);
                break;
            }
            case ACTION_DOWNLOAD_SONGBOOK: {
                id = intent.getIntExtra("id", -1);
                ContentType type = (ContentType) intent.getSerializableExtra(DownloaderService.ARGS_CONTENT_TYPE);
                boolean isPublic = type == ContentType.USER_ONLINE;
                songbookManager.downloadSongbook(id, isPublic);
                break;
            }

            case ACTION_SORT_SONGBOOKS: {
                handleSongbookSort(intent);
                service.sendOkResult(action);
                break;
            }
            case ACTION_RETAKE_SONGBOOK: {
                id = intent.getIntExtra("id", -1);
                // Retake and copy act on PUBLIC_ONLINE content, while cancelling a retake passes
                // USER_ONLINE.
                ManagersFactory.getTakingManager().take(id, false, ContentType.PUBLIC_ONLINE);
                service.sendOkResult(action);
                break;
            }

            case ACTION_COPY_SONGBOOK: {
                id = intent.getIntExtra("id", -1);
                ManagersFactory.getCopyingManager().copy(id, false, ContentType.PUBLIC_ONLINE);
                service.sendOkResult(action);
                break;
            }
            case ACTION_CANCEL_RETAKE_SONGBOOK: {
                id = intent.getIntExtra("id", -1);
                ManagersFactory.getTakingManager().cancelTaking(id, false, ContentType.USER_ONLINE);
                service.sendOkResult(action);
                break;
            }

            case ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID: {
                // The by-id requests default the id to 0 when the extra is missing, not to -1 as
                // in the delete and copy cases.
                id = intent.getIntExtra(SongbookActivity.EXTRA_SONGBOOK_ID, 0);
                ContentType songbookType = (ContentType) intent.getSerializableExtra(SongbookActivity.EXTRA_SONGBOOK_TYPE);
                List songs = songbookManager.getSongs(id, songbookType);
                // The songs go both into the container and into the result, so a receiver can use
                // either.
                songbookContainer.setSongsBySongbook(songs);
                service.sendOkResultWithListContent(action, songs);
                break;
            }

            case ACTION_DOWNLOAD_SONGBOOK_BY_ID: {
                id = intent.getIntExtra(SongbookActivity.EXTRA_SONGBOOK_ID, 0);
                ContentType songbookType = (ContentType) intent.getSerializableExtra(SongbookActivity.EXTRA_SONGBOOK_TYPE);
                // As with the songs above, the songbook is both stored in the container and
                // returned with the result.
                Songbook songbook = songbookManager.getByID(id, songbookType);
                songbookContainer.setSongbook(songbook);
                service.sendOkResultWithContent(action, songbook);
                break;
            }

            default:
                return false;
        }
        return true;
    }

    /**
     * Sorts the list sent in the intent and stores it in the container list chosen by the content
     * type. The container must already hold a sort type, since equals is called on it.
     */
    private void handleSongbookSort(Intent intent) {
        ArrayList<Songbook> toSort = intent.getParcelableArrayListExtra(SongbookSortDialog.EXTRA_CONTENT);
        ContentType type = (ContentType) intent.getSerializableExtra(SongbookSortDialog.EXTRA_CONTENT_TYPE);
        SortByFieldType sortByFieldType = (SortByFieldType) intent.getSerializableExtra(SongbookSortDialog.EXTRA_SORT_BY_FIELD);

        SortByFieldType currentSortType = songbookContainer.getSongbookSortType();
        // Choosing the field already in use toggles the direction on the object returned by the
        // container and sorts with that object, without calling setSongbookSortType. Choosing
        // another field resets that field to ascending and stores it as the sort type. For
        // example, field A ascending followed by A again gives A descending; choosing field B next
        // gives B ascending.
        if (currentSortType.equals(sortByFieldType)) {
            currentSortType.toggleAscending();
            sortByFieldType = currentSortType;
        } else {
            sortByFieldType.setAscendingTrue();
            songbookContainer.setSongbookSortType(sortByFieldType);
        }

        // Sorting uses the sort type just updated, so the direction applied is the one decided
        // above.
        List<Songbook> sorted = songbookManager.sortBy(toSort, sortByFieldType);
        // As in the advanced search, a type outside these three cases leaves every container list
        // unchanged.
        switch (type) {
            case OFFLINE:
                songbookContainer.setOfflineSongbooks(sorted);
                break;
            case PUBLIC_ONLINE:
                songbookContainer.setPublicSongbooks(sorted);
                break;
            case USER_ONLINE:
                songbookContainer.setUserSongbooks(sorted);
                break;
        }
    }

}
