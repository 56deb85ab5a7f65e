/*
 * Serves songbook reads, searches, paging and deletion from a REST songbook DAO or from local
 * database DAOs, chosen per call by ContentType: USER_ONLINE and PUBLIC_ONLINE go to REST, and
 * OFFLINE goes to the database. Adding and editing always go to REST, and inserting always goes to
 * the database, whatever the type. Offline deletion needs two local DAOs: each song is removed
 * from the songbook through the song DAO before the songbook itself is deleted.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.data.implementation.db.DBSongDAO;
import com.alvidor.guitarsongbook.data.implementation.db.DBSongbookDAO;
import com.alvidor.guitarsongbook.data.implementation.rest.RestSongbookDAO;
import com.alvidor.guitarsongbook.data.interfaces.ISongbookDAO;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class SongbookDAO implements ISongbookDAO {

    private final RestSongbookDAO restSongBookDAO;
    private final DBSongbookDAO dbSongbookDAO;
    private final DBSongDAO dbSongDAO;

    public SongbookDAO() {
        restSongBookDAO = new RestSongbookDAO();
        dbSongbookDAO = new DBSongbookDAO();
        dbSongDAO = new DBSongDAO();
    }

    /**
     * Returns the int the REST delegate gives back for the new songbook; nothing is written
     * locally here.
     */
    @Override
    public int addSongbook(DSongbook songbook) throws InterruptedException, ExecutionException, JSONException {
        return restSongBookDAO.addSongbook(songbook);
    }

    public void deleteSongbook(int id, Sources saveMode) {

    }

    /**
     * contentType is not consulted, so every edit goes to REST, even for offline songbooks.
     */
    @Override
    public void editSongbook(DSongbook songbook, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        restSongBookDAO.editSongbook(songbook);
    }

    @Override
    public void addSong(DSong song, int id) {
    }

    @Override
    public void addTag(DTag tag, int id, Sources saveMode) {
    }

    /**
     * The REST call takes a boolean instead of the type: true for USER_ONLINE and false for
     * PUBLIC_ONLINE. Unmatched types return null.
     */
    @Override
    public DSongbook getByID(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if(contentType == ContentType.PUBLIC_ONLINE ||  contentType == ContentType.USER_ONLINE)
        {
            return restSongBookDAO.getByID(id, contentType == ContentType.USER_ONLINE);
        }
        if(contentType == ContentType.OFFLINE){
            return dbSongbookDAO.getByID(id);
        }
        return null;
    }

    /**
     * Unmatched types get a new mutable ArrayList.
     */
    @Override
    public List<DSongbook> getByPage(int page, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (ContentType.PUBLIC_ONLINE == contentType || ContentType.USER_ONLINE == contentType) {
            return restSongBookDAO.getByPage(page, contentType);
        } else if (ContentType.OFFLINE == contentType) {
            return dbSongbookDAO.getByPage(page);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The offline search takes the text and tags but not the type. Unmatched types get the
     * immutable Collections.emptyList(), so adding to that result throws.
     */
    @Override
    public List<DSongbook> getBySearch(String searchText, List<DTag> tags, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (ContentType.USER_ONLINE == contentType || ContentType.PUBLIC_ONLINE == contentType) {
            return restSongBookDAO.getBySearch(searchText, tags, contentType);
        } else if (ContentType.OFFLINE == contentType) {
            return dbSongbookDAO.getBySearch(searchText, tags);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same routing as getByPage; the offline branch receives only the query.
     */
    @Override
    public List<DSongbook> getByAllFieldsSearch(String query, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (ContentType.PUBLIC_ONLINE == contentType || ContentType.USER_ONLINE == contentType) {
            return restSongBookDAO.getByAllFieldsSearch(query, contentType);
        } else if (ContentType.OFFLINE == contentType) {
            return dbSongbookDAO.getByAllFieldsSearch(query);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * As in getByID, REST is given true only for USER_ONLINE, so PUBLIC_ONLINE asks with false.
     * result is assigned on every branch before the single return.
     */
    @Override
    public List<DSong> getSongs(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        List<DSong> result;
        if (ContentType.USER_ONLINE == contentType || ContentType.PUBLIC_ONLINE == contentType) {
            result = restSongBookDAO.getSongs(id, contentType == ContentType.USER_ONLINE);
        } else if (ContentType.OFFLINE == contentType) {
            result = dbSongbookDAO.getSongs(id);
        }
        else
        {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public List<DTag> getTags(int id, Sources saveMode) {
        return new ArrayList<>();
    }

    @Override
    public void removeSong(int songId, int songbookId, Sources saveMode) {
    }

    @Override
    public void deleteTag(int songId, int tagId, Sources saveMode) {
    }

    /**
     * Online deletion is a single REST call. Unmatched types do nothing.
     */
    @Override
    public void deleteSongbook(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (ContentType.USER_ONLINE == contentType || ContentType.PUBLIC_ONLINE == contentType) {
            restSongBookDAO.deleteSongbook(id);
        } else if (ContentType.OFFLINE == contentType) {
            // Song ids are collected while the songbook still exists, each is detached with this
            // songbook's id, and only then is the songbook deleted. For songs 4 and 9 in songbook
            // 7, the calls are deleteSongFromSongbook(4, 7), deleteSongFromSongbook(9, 7) and then
            // deleteSongbook(7).
            List<Integer> ids = dbSongbookDAO.getSongsIds(id);
            for (int songId : ids) {
                dbSongDAO.deleteSongFromSongbook(songId, id);
            }
            dbSongbookDAO.deleteSongbook(id);
        }
    }

    /**
     * Writes to the local database only and returns the long that the database DAO produces.
     */
    @Override
    public long insertSongbookToDB(DSongbook songbook) {
       return dbSongbookDAO.insertToDB(songbook);
    }
}
