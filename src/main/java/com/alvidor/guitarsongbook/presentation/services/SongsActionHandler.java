/*
 * Runs song-related service actions. doHandle matches an intent's action string against the
 * constants declared here and reads that action's extras. It then calls the song manager, or the
 * taking or copying manager from ManagersFactory, and reports success through the owning service.
 * Song lists are not sent back in the result; they are stored in the inherited songbookContainer
 * under the slot for their content type. Only the song fetched by id and the transposed song
 * travel with the result itself. Sorting keeps state across calls, because the current sort field
 * and its direction live in the container.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.interfaces.ISongManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSearchSong;
import com.alvidor.guitarsongbook.presentation.dialogs.SongsSortDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class SongsActionHandler extends AbstractServiceActionHandler {

    /**
     * Prefix shared by most action names below. Senders must use these exact constants, or
     * doHandle's switch falls through to its default.
     */
    private static final String COM_ALVIDOR_GUITARSONGBOOK = "com.alvidor.guitarsongbook.";

    public final static String ACTION_DOWNLOAD_SONG_BY_ID = COM_ALVIDOR_GUITARSONGBOOK + "DOWNLOAD_SONG_BY_ID";

    public final static String ACTION_DOWNLOAD_PUBLIC_SONGS = COM_ALVIDOR_GUITARSONGBOOK + "DOWNLOAD_PUBLIC_SONGS";

    public final static String ACTION_DOWNLOAD_OTHER_USER_SONGS = COM_ALVIDOR_GUITARSONGBOOK +  "ACTION_DOWNLOAD_OTHER_USER_SONGS";

    public final static String ACTION_DOWNLOAD_USER_SONGS = COM_ALVIDOR_GUITARSONGBOOK +  "DOWNLOAD_USER_SONGS";

    public final static String ACTION_GET_OFFLINE_SONGS = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_GET_OFFLINE_SONGS";

    public final static String ACTION_GET_OFFLINE_SONGS_BY_SEARCH = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_GET_OFFLINE_SONGS_BY_SEARCH";

    public final static String ACTION_DOWNLOAD_PUBLIC_SONGS_BY_SEARCH = COM_ALVIDOR_GUITARSONGBOOK +  "DOWNLOAD_PUBLIC_SONGS_BY_SEARCH";

    public final static String ACTION_DOWNLOAD_SONGS_BY_ADVANCED_SEARCH = COM_ALVIDOR_GUITARSONGBOOK +  "DOWNLOAD_SONGS_BY_ADVANCED_SEARCH";

    public final static String ACTION_DOWNLOAD_USER_SONGS_BY_SEARCH = COM_ALVIDOR_GUITARSONGBOOK +  "DOWNLOAD_USER_SONGS_BY_SEARCH";

    public final static String ACTION_DOWNLOAD_SONG_TO_OFFLINE = COM_ALVIDOR_GUITARSONGBOOK +  "ACTION_DOWNLOAD_SONG_TO_OFFLINE";

    public static final String ACTION_DELETE_SONG = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_DELETE_SONG";

    public static final String ACTION_RETAKE_SONG = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_RETAKE_SONG";

    public static final String ACTION_CANCEL_RETAKE_SONG = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_CANCEL_RETAKE_SONG";

    public static final String ACTION_COPY_SONG = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_COPY_SONG";

    public static final String ACTION_TRANSPOSE_SONG = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_TRANSPOSE_SONG";

    /**
     * Unlike its neighbours, this name is not built from the shared prefix but spelled out under
     * the fragments package, so senders must match this full string.
     */
    public static final String ACTION_DOWNLOAD_SONGS_FOR_WISH = "com.alvidor.guitarsongbook.presentation.fragments.ACTION_DOWNLOAD_SONGS_FOR_WISH";

    public static final String ACTION_SORT_SONGS = COM_ALVIDOR_GUITARSONGBOOK + "ACTION_SORT_SONGS";

    /**
     * Resolved once in the constructor and reused by every song action except retake,
     * cancel-retake and copy, which use their own managers from ManagersFactory.
     */
    ISongManager songManager;

    public SongsActionHandler(DownloaderService service){
        super(service);
        songManager = ManagersFactory.getSongManager();
    }

    /**
     * Returns true once a listed action has been processed and reported, and false for any other
     * action, with nothing done or sent. An exception from a manager propagates before
     * sendOkResult runs, so a failed action sends no OK result.
     */
    @Override
    public boolean doHandle(Intent intent, String action) throws InterruptedException, ExecutionException, JSONException {
        List<LWSong> songList;
        switch (action){
            case ACTION_SORT_SONGS:
                // The sorted list is stored in the container rather than returned, so only a plain
                // OK result is sent.
                handleSongSort(intent, songManager);
                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_PUBLIC_SONGS:
                songList = songManager.getByPage(1, ContentType.PUBLIC_ONLINE);
                songbookContainer.setPublicSongs(songList);
                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_USER_SONGS:
                songList = songManager.getByPage(0, ContentType.USER_ONLINE);
                songbookContainer.setSongsByUser(songList);
                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_OTHER_USER_SONGS:
                songList = songManager.getByPage(1, ContentType.PUBLIC_ONLINE);
                songbookContainer.setOtherUserSongs(songList);
                service.sendOkResult(action);
                break;
            case ACTION_GET_OFFLINE_SONGS:
                // Offline songs come through the same paged lookup as the online lists, differing
                // only in content type, and replace the container's offline list.
                songList = songManager.getByPage(1, ContentType.OFFLINE);
                songbookContainer.setOfflineSongs(songList);
                service.sendOkResult(action);
                break;
            case ACTION_GET_OFFLINE_SONGS_BY_SEARCH:
                // A missing search extra gives a null query, which is passed to the manager
                // unchanged.
                String searchQuery = intent.getStringExtra(AbstractListFragment.SEARCH_QUERY_EXTRA);
                songList = songManager.getByAllFieldsSearch(searchQuery, ContentType.OFFLINE);
                songbookContainer.setOfflineSongs(songList);
                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_SONG_BY_ID:
                // The id defaults to 0 when the extra is absent. The cast below throws
                // ClassCastException if that extra holds something other than a ContentType.
                int songId = intent.getIntExtra(SongActivity.EXTRA_SONG_ID, 0);
                ContentType songType = (ContentType) intent.getSerializableExtra(SongActivity.EXTRA_SONG_TYPE);
                Song songById = songManager.getByID(songId, songType);
                // Unlike the list actions, this result carries the fetched song itself instead of
                // storing it in the container.
                service.sendOkResultWithContent(action, songById);
                break;
            case ACTION_DOWNLOAD_PUBLIC_SONGS_BY_SEARCH:
                searchQuery = intent.getStringExtra(AbstractListFragment.SEARCH_QUERY_EXTRA);
                songList = songManager.getByAllFieldsSearch(searchQuery, ContentType.PUBLIC_ONLINE);
                songbookContainer.setPublicSongs(songList);
                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_USER_SONGS_BY_SEARCH:
                searchQuery = intent.getStringExtra(AbstractListFragment.SEARCH_QUERY_EXTRA);
                songList = songManager.getByAllFieldsSearch(searchQuery, ContentType.USER_ONLINE);
                songbookContainer.setSongsByUser(songList);
                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_SONGS_FOR_WISH:
                // These extras use literal keys rather than shared constants, so senders must use
                // exactly these strings.
                String name = intent.getStringExtra("name");
                String interpret = intent.getStringExtra("interpret");
                songList = songManager.getSongsForWish(name, interpret);
                songbookContainer.setWishSongs(songList);
                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_SONGS_BY_ADVANCED_SEARCH:
                String searchName = intent.getStringExtra(DialogSearchSong.ARG_NAME);
                String searchInterpret = intent.getStringExtra(DialogSearchSong.ARG_INTERPRET);
                ArrayList tags = intent.getParcelableArrayListExtra(DialogSearchSong.ARG_TAGS);
                ContentType type = (ContentType) intent.getSerializableExtra(DialogSearchSong.ARG_TYPE);
                int year = intent.getIntExtra(DialogSearchSong.ARG_YEAR, 0);
                String album = intent.getStringExtra(DialogSearchSong.ARG_ALBUM);
                songList = songManager.getBySearch(searchName, searchInterpret, year, album, tags, type);
                // The result replaces the container list that matches the requested type; for
                // example, an advanced search over OFFLINE overwrites the offline list. Any type
                // outside these three cases is stored nowhere, yet the OK result is still sent.
                switch (type){
                    case PUBLIC_ONLINE: songbookContainer.setPublicSongs(songList);break;
                    case USER_ONLINE: songbookContainer.setSongsByUser(songList); break;
                    case OFFLINE: songbookContainer.setOfflineSongs(songList); break;
                }

                service.sendOkResult(action);
                break;
            case ACTION_DOWNLOAD_SONG_TO_OFFLINE:
                ContentType contentTypeToDownload = (ContentType) intent.getSerializableExtra(DownloaderService.ARGS_CONTENT_TYPE);
                // Unlike the lookup by id, a missing id defaults to -1 here and in the delete
                // case.
                int id = intent.getIntExtra(DownloaderService.ARGS_ID, -1);
                songManager.downloadSong(id, contentTypeToDownload);
                service.sendOkResult(action);
                break;
            case ACTION_DELETE_SONG:
                ContentType contentType = (ContentType) intent.getSerializableExtra(DownloaderService.ARGS_CONTENT_TYPE);
                int idForDelete = intent.getIntExtra(DownloaderService.ARGS_ID, -1);
                songManager.deleteSong(idForDelete, contentType);
                service.sendOkResult(action);
                break;
            case ACTION_RETAKE_SONG:
                int idSongRetaken = intent.getIntExtra(DownloaderService.ARGS_ID, 0);
                // Retake passes PUBLIC_ONLINE while cancel-retake below passes USER_ONLINE, both
                // with true as the second argument. A missing id defaults to 0 for both.
                ManagersFactory.getTakingManager().take(idSongRetaken, true, ContentType.PUBLIC_ONLINE);
                service.sendOkResult(action);
                break;
            case ACTION_CANCEL_RETAKE_SONG:
                int idSong = intent.getIntExtra(DownloaderService.ARGS_ID, 0);
                ManagersFactory.getTakingManager().cancelTaking(idSong, true, ContentType.USER_ONLINE);
                service.sendOkResult(action);
                break;
            case ACTION_COPY_SONG: int idSongCopied = intent.getIntExtra(DownloaderService.ARGS_ID, 0);
                // Copying reads its id the same way as retake and always passes PUBLIC_ONLINE.
                ManagersFactory.getCopyingManager().copy(idSongCopied, true, ContentType.PUBLIC_ONLINE);
                service.sendOkResult(action);
                break;
            case ACTION_TRANSPOSE_SONG:
                // The whole song arrives as a Parcelable extra and is replaced by the transposed
                // copy sent back in the result. With no transpose extra, the difference is 0.
                Song song = intent.getParcelableExtra(SongActivity.EXTRA_SONG);
                int toneDifference = intent.getIntExtra(SongActivity.EXTRA_TRANSPOSE_NUMBER, 0);
                song = songManager.transposeSong(song, toneDifference);
                service.sendOkResultWithContent(action, song);
                break;
            default: return false;
        }
        return true;
    }

    /**
     * Sorts the list carried in the intent and stores the result under its content type. If the
     * container's sort type equals the chosen one, that stored object's direction is flipped and
     * reused; otherwise the chosen field is set ascending and saved. The container must already
     * hold a sort type, because equals is called on it.
     */
    private void handleSongSort(Intent intent, ISongManager songManager) {
        List<LWSong> songList;
        ArrayList content = intent.getParcelableArrayListExtra(SongsSortDialog.EXTRA_CONTENT);
        ContentType contentType = (ContentType)intent.getSerializableExtra(SongsSortDialog.EXTRA_CONTENT_TYPE);
        SortByFieldType sortByFieldType = (SortByFieldType) intent.getSerializableExtra(SongsSortDialog.EXTRA_SORT_BY_FIELD);
        SortByFieldType actualSongType = songbookContainer.getSongSortType();
        // Sorting again by the same field flips the direction; a new field starts ascending.
        if(actualSongType.equals(sortByFieldType)){
            actualSongType.toggleAscending();
            sortByFieldType = actualSongType;
        } else {
            sortByFieldType.setAscendingTrue();
            songbookContainer.setSongSortType(sortByFieldType);
        }
        // The manager sorts the list passed in the intent, not the container's copy. Saving the
        // sort type afterwards lets the next request compare against it.
        songList = songManager.sortBy(content, sortByFieldType);
        songbookContainer.setSongSortType(sortByFieldType);
        // Only these three content types update a list; for any other type, the sorted result is
        // dropped.
        switch (contentType){
            case PUBLIC_ONLINE:
                songbookContainer.setPublicSongs(songList);
                break;
            case OFFLINE:
                songbookContainer.setOfflineSongs(songList);
                break;
            case USER_ONLINE:
                songbookContainer.setSongsByUser(songList);
                break;
        }
    }
}
