/*
 * Declares song operations: paged, field and free-text search, lookup by id, download and delete,
 * tag editing per Sources, sorting and transposing. Every method that takes a ContentType, plus
 * getSongsForWish, throws InterruptedException, ExecutionException and JSONException. The tag,
 * sort, transpose and online-state calls declare none.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface ISongManager {
    public void addTag(Tag tag, int songId, Sources source);
    public void deleteTag(int tagId, int songId, Sources source);
    public List<Tag> getTags(int songId, Sources source);
    public void downloadSong(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException;
    public List<LWSong> getByPage(int page, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    /**
     * Returns the transposed Song to the caller instead of void.
     */
    public Song transposeSong(Song song, int fret);
    public List<LWSong> sortBy(List<LWSong> sort, SortByFieldType field);
    /**
     * Combines name, artist, difficulty, key and tag filters with a ContentType in one search
     * call.
     */
    public List<LWSong> getBySearch(String name, String tabArtist, int difficulty, String key, List<Tag> tabTag, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public Song getByID(int tabId, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public List<LWSong> getByAllFieldsSearch(String tabSearch, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public List<LWSong> getSongsForWish(String title, String author) throws InterruptedException, ExecutionException, JSONException;
    public void setOnline(boolean isOnline);
    /**
     * Takes a long id while the other song lookups take an int.
     */
    public void deleteSong(long id, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public List<SortByFieldType> getValidSortTypes();

}
