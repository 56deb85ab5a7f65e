/*
 * Business layer for songbooks: each method gets the songbook DAO from DAOFactory, converts
 * between Songbook, LWSong and Tag objects and their D-prefixed data entities, and forwards the
 * call with a ContentType that picks the data source. Lists read back are converted one by one and
 * then reordered by sortBy. The sort type comes from the app-wide songbook container, so the order
 * follows whatever choice is stored there. Downloading chains the songbook and song DAOs: the
 * songbook is stored locally first, and its new local id is then passed to every song download.
 */
package com.alvidor.guitarsongbook.business.implementation;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.ComparatorFactory;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.business.interfaces.ISongbookManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.data.interfaces.ISongDAO;
import com.alvidor.guitarsongbook.data.interfaces.ISongbookDAO;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class SongbookManager implements ISongbookManager {

    @Override
    public void saveToOffline(Songbook newSongbook) {

    }

    /**
     * Creation takes a second step when the songbook already lists songs. The first call stores
     * the songbook and returns its new id. That id is written back into newSongbook (narrowed to
     * int), and the songbook is saved again as USER_ONLINE, so the second entity carries the id
     * the DAO just assigned. With an empty song list the second call is skipped. newSongbook
     * itself is modified by this call.
     */
    @Override
    public void addSongbook(Songbook newSongbook) throws InterruptedException, ExecutionException, JSONException {
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();

        DSongbook newDSongbook = newSongbook.toDSongbook();
        long songbookID = songbookDAO.addSongbook(newDSongbook);
        if (! newSongbook.getSongIds().isEmpty()) {
            newSongbook.setId((int) songbookID);
            songbookDAO.editSongbook(newSongbook.toDSongbook(), ContentType.USER_ONLINE);
        }
    }

    @Override
    public void editSongbook(Songbook editedSongbook, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();
        DSongbook newDSongbook = editedSongbook.toDSongbook();
        songbookDAO.editSongbook(newDSongbook, contentType);
    }

    @Override
    public void deleteSongbook(int songbookID, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();
        songbookDAO.deleteSongbook(songbookID, contentType);
    }

    @Override
    public void downloadSongbook(long id, boolean fromUsers) throws InterruptedException, ExecutionException, JSONException {
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();
        ISongDAO songDAO = DAOFactory.getSongDAO();
        // fromUsers chooses the source: true reads the songbook from USER_ONLINE and false from
        // PUBLIC_ONLINE. The same type is then used for every song.
        ContentType ct = fromUsers ? ContentType.USER_ONLINE : ContentType.PUBLIC_ONLINE;
        DSongbook d = songbookDAO.getByID((int) id, ct);
        // The songbook row must exist before the loop, because each song download is linked to the
        // local id returned here (narrowed to int).
        long newId = songbookDAO.insertSongbookToDB(d);
        for (Integer songId : d.getSongs()) {
            songDAO.downloadSong(songId, (int) newId, ct);
        }
    }

    @Override
    public Songbook getByID(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();
        DSongbook dSongbook = songbookDAO.getByID(id, contentType);
        return Songbook.convert(dSongbook);
    }

    @Override
    public List<Songbook> getByPage(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();
        List<DSongbook> dtoList = songbookDAO.getByPage(id, contentType);
        // A null page from the DAO becomes an empty list, so callers never get null here.
        if (dtoList == null) {
            return new ArrayList<>();
        }
        List<Songbook> result = new ArrayList<>(dtoList.size());
        for (DSongbook dSongbook: dtoList) {
            result.add(Songbook.convert(dSongbook));
        }
        // The order comes from the shared container at call time, not from a parameter. Changing
        // the stored sort type changes the next result.
        SortByFieldType sortType =
                SongbookApp.getInstance().getSongbookContainer().getSongbookSortType();
        return sortBy(result, sortType);
    }

    @Override
    public List<Songbook> getBySearch(String searchQuery, List<Tag> tags, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        // A null tag list reaches the DAO as an empty DTag list.
        List<DTag> dTags = new ArrayList<>();
        if (tags != null)
            for (Tag t: tags) {
                dTags.add(t.toDTag());
            }
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();
        List<DSongbook> resultList = songbookDAO.getBySearch(searchQuery, dTags, contentType);
        ArrayList<Songbook> songbooks = new ArrayList<>();
        for (DSongbook dSongbook: resultList) {
            songbooks.add(Songbook.convert(dSongbook));
        }
        SortByFieldType sortType = SongbookApp.getInstance().getSongbookContainer().getSongbookSortType();
        return sortBy(songbooks, sortType);
    }

    @Override
    public List<Songbook> getByAllFieldsSearch(String searchQuery, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        List<DSongbook> dtoList = DAOFactory.getSongbookDAO().getByAllFieldsSearch(searchQuery, contentType);
        if (dtoList == null) {
            return new ArrayList<>();
        }
        List<Songbook> result = new ArrayList<>(dtoList.size());
        for (DSongbook dSongbook: dtoList) {
            result.add(Songbook.convert(dSongbook));
        }
        SortByFieldType sortType =
                SongbookApp.getInstance().getSongbookContainer().getSongbookSortType();
        return sortBy(result, sortType);
    }

    @Override
    public List<LWSong> getSongs(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        ISongbookDAO songbookDAO = DAOFactory.getSongbookDAO();
        List<DSong> dSongList = songbookDAO.getSongs(id, contentType);
        if (dSongList == null) {
            return new ArrayList<>();
        }
        List<LWSong> songs = new ArrayList<>(dSongList.size());
        for (DSong dSong: dSongList) {
            LWSong song = new LWSong(dSong);
            // Every content type except OFFLINE marks the songs as online; for example,
            // USER_ONLINE or PUBLIC_ONLINE gives setOnline(true).
            song.setOnline(!ContentType.OFFLINE.equals(contentType));
            songs.add(song);
        }
        return songs;
    }

    @Override
    public void addSong(LWSong addedSong, int songbookID) {

    }

    @Override
    public void removeSong(int songbookID, int songID, Sources s) {

    }

    @Override
    public void addTag(Tag newTag, int songbookID, Sources s) {

    }

    @Override
    public List<Tag> getTags(int songbookID, Sources s) {
        return new ArrayList<>();
    }

    @Override
    public void deleteTag(int songbookID, int tagID, Sources s) {

    }

    /**
     * Sorts a new ArrayList copy, so the list passed in keeps its order and may be unmodifiable.
     * Collections.sort is stable, so songbooks that compare equal keep their incoming order.
     */
    @Override
    public List<Songbook> sortBy(List<Songbook> songbooks, SortByFieldType type) {
        ArrayList<Songbook> result = new ArrayList<>(songbooks);
        Collections.sort(result, ComparatorFactory.getSongbookComparator(type));
        return result;
    }

    @Override
    public void setOnline(boolean online) {}

    @Override
    public List<SortByFieldType> getValidSortTypes() {
        // Only name and creation date are offered as sort choices. Arrays.asList gives a
        // fixed-size list, so callers cannot add to it.
        return Arrays.asList(SortByFieldType.NAME, SortByFieldType.DATE_OF_CREATION);
    }
}
