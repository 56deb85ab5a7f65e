/*
 * Serves song lookups, searches, paging and deletion from either a REST song DAO or a local
 * database song DAO, chosen per call by ContentType: USER_ONLINE and PUBLIC_ONLINE go to REST, and
 * OFFLINE goes to the database. Unmatched types give an empty list, or null from getByID.
 * Downloading combines both backends. It fetches the song over REST, then either links an equal
 * local copy into a songbook or inserts the fetched song into the database.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.data.implementation.db.DBSongDAO;
import com.alvidor.guitarsongbook.data.implementation.rest.RestSongDAO;
import com.alvidor.guitarsongbook.data.interfaces.ISongDAO;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class SongDAO implements ISongDAO {

    private final DBSongDAO dbSongDAO;
    private final RestSongDAO restSongDAO;

    public SongDAO() {
        dbSongDAO = new DBSongDAO();
        restSongDAO = new RestSongDAO();
    }

    public void setOnline(boolean isOnline) {

    }

    public List<DSong> getByPage(int page) {
        return new ArrayList<>();

    }

    public List<DSong> getBySearch(String title, String artist, Calendar acquisitionDate, List<DTag> tags, ContentType contentType) {
        return new ArrayList<>();
    }

    /**
     * The online search also receives the content type, so the REST delegate can tell user content
     * from public content. The offline search takes only the query.
     */
    @Override
    public List<DSong> getByAllFieldsSearch(String query, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE){
            return restSongDAO.getByAllFieldsSearch(query, contentType);
        }if (contentType == ContentType.OFFLINE){
            return dbSongDAO.getByAllFieldsSearch(query);
        }
        return Collections.emptyList();
    }

    /**
     * Delegates with songbook id 0 and drops the boolean result. The song is linked or inserted
     * under id 0, the same id that offline deleteSong uses.
     */
    @Override
    public void downloadSong(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        downloadSong(id, 0, contentType);
    }

    /**
     * Always fetches from REST whatever contentType is; the type is only forwarded to the REST
     * getByID. It expects a non-null song back, since getId is called on it directly. It returns
     * true when an equal local song already existed and was only linked to songbookId. It returns
     * false when the fetched song had to be inserted.
     */
    @Override
    public boolean downloadSong(int id, int songbookId, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        DSong songfromWeb = restSongDAO.getByID(id, contentType);
        List<DSong> songsFromLocalDB;
        //searching for song in local database
        boolean hasDBsong = false;
        // The local lookup is keyed by the fetched song's own id and can return several rows to
        // check.
        songsFromLocalDB = dbSongDAO.getByServerId(songfromWeb.getId());

        for (DSong song : songsFromLocalDB) {
            //matching song already stored - only adding it to the songbook
            if(songfromWeb.equals(song)){
                dbSongDAO.makeEntryToCollections(song.getId(), songbookId);
                hasDBsong = true;
                break;
            }
        }
        //no appropriate song, writing downloaded to db
        if (!hasDBsong) {
            // The songbook id goes to the insert together with the song.
            dbSongDAO.insertToDB(songfromWeb, songbookId);
        }
        return hasDBsong;
    }

    /**
     * Online deletion calls REST with the song id only. Offline deletion removes the song from
     * songbook 0, the id that the one-argument downloadSong links into.
     */
    @Override
    public void deleteSong(long songId, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.PUBLIC_ONLINE || contentType == ContentType.USER_ONLINE){
            restSongDAO.deleteSong(songId);
        }
        if (contentType == ContentType.OFFLINE){
            dbSongDAO.deleteSongFromSongbook(songId, 0L);
        }
    }

    @Override
    public List<DTag> getTags(int id, Sources saveMode) {
        return new ArrayList<>();
    }

    @Override
    public void addTag(int id, DTag tag, Sources saveMode) {
    }

    @Override
    public void deleteTag(int id, int tagId, Sources saveMode) {
    }

    /**
     * The two online types take separate branches but make the same REST call with the type passed
     * on. Unmatched types return null, so callers must check the result.
     */
    @Override
    public DSong getByID(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {

        if (contentType == ContentType.PUBLIC_ONLINE) {
            return restSongDAO.getByID(id, contentType);
        }
        if (contentType == ContentType.USER_ONLINE) {
            return restSongDAO.getByID(id, contentType);
        }
        if (contentType == ContentType.OFFLINE)
        {
            return dbSongDAO.getByID(id);
        }
        return null;
    }

    /**
     * The page number passes unchanged to either backend. Unmatched types get a new mutable
     * ArrayList, unlike the searches, which return the immutable Collections.emptyList().
     */
    @Override
    public List<DSong> getByPage(int page, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.PUBLIC_ONLINE || contentType == ContentType.USER_ONLINE) {
            return restSongDAO.getByPage(page, contentType);
        }
        if (contentType == ContentType.OFFLINE){
            return dbSongDAO.getByPage(page);
        }
        return new ArrayList<>();
    }

    /**
     * The offline branch also forwards contentType, which is always OFFLINE when that branch runs.
     */
    @Override
    public List<DSong> getBySearch(String title, String artist, int difficulty, String key, List<DTag> tags, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            return restSongDAO.getBySearch(title, artist, difficulty, key, tags, contentType);
        }
        if (contentType == ContentType.OFFLINE) {
            return dbSongDAO.getBySearch(title, artist, difficulty, key, tags, contentType);
        }
        return Collections.emptyList();
    }
}
