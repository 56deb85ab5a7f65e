/*
 * Declares songbook operations: creating, editing and deleting songbooks, adding and removing
 * songs, tag handling per Sources, paged and search queries, and lookup by id together with its
 * song list. It also covers download, sorting and saving to offline storage. Every call that takes
 * a ContentType, plus addSongbook and downloadSongbook, throws InterruptedException,
 * ExecutionException and JSONException. The song, tag, sort, online and offline-save calls declare
 * none.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface ISongbookManager {
    public void addSongbook(Songbook songbook) throws InterruptedException, ExecutionException, JSONException;
    /**
     * Identifies the song by an LWSong object and the songbook by int id, and takes no Sources,
     * unlike removeSong.
     */
    public void addSong(LWSong song, int idSongbook);
    public void addTag(Tag tag, int idSongbook, Sources sources);
    public void removeSong(int idSong, int idSongbook, Sources sources);
    public void deleteTag(int idTag, int idSongbook, Sources sources);
    public List<Tag> getTags(int idSongbook, Sources sources);
    /**
     * Selects the songbook by a long id and a my flag instead of a ContentType.
     */
    public void downloadSongbook(long id, boolean my) throws InterruptedException, ExecutionException, JSONException;
    public List<Songbook> getByPage(int page, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public List<Songbook> getByAllFieldsSearch(String search, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public List<Songbook> getBySearch(String name, List<Tag> tags, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public void deleteSongbook(int id, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public List<LWSong> getSongs(int id, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public Songbook getByID(int id, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public void editSongbook(Songbook songbook, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public void setOnline(boolean isOnline);
    public List<SortByFieldType> getValidSortTypes();
    public List<Songbook> sortBy(List<Songbook> sort, SortByFieldType field);
    /**
     * Takes a whole Songbook and declares no checked exceptions.
     */
    public void saveToOffline(Songbook songbook);
}
