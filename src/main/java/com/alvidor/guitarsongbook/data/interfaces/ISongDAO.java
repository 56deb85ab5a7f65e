package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Most methods choose the store by ContentType, but the tag methods take the deprecated Sources
 * enum instead.
 */
public interface ISongDAO {

    /**
     * Returns song with the specified id from the specified content type
     *
     * @param songId Id of the song to get
     * @param src    Content type to be used
     * @return Song of the song id from the specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    DSong getByID(int songId, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Returns songs by the specified name, interpreter, year, album and tags
     *
     * @param name        Name of the song
     * @param interpreter Interpreter of the song
     * @param year        Year the song was released
     * @param album       Album the song was released to
     * @param tags        Tags of the song
     * @param src         Content type to be used
     * @return Songs with the given name, interpreter, year, album and tags of the specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    List<DSong> getBySearch(String name, String interpreter, int year, String album, List<DTag> tags, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Downloads the song of the given id and the content type
     *
     * @param songId Id of the song to be downloaded
     * @param src    Content type to be used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void downloadSong(int songId, ContentType src) throws InterruptedException, ExecutionException, JSONException;


    /**
     * Returns one page of songs for the given ContentType and declares the three checked
     * exceptions.
     */
    List<DSong> getByPage(int page, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Matches one query string against all fields, whereas getBySearch filters each field
     * separately.
     */
    List<DSong> getByAllFieldsSearch(String query, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Tag methods take Sources, not ContentType, and declare no checked exceptions.
     */
    List<DTag> getTags(int id, Sources source);

    void deleteTag(int songId, int tagId, Sources source);

    void addTag(int songId, DTag tag, Sources source);

    /**
     * The id is a long here, while every other song method takes an int.
     */
    void deleteSong(long id, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * This overload also names a target songbook and reports the outcome as a boolean, while the
     * two-argument downloadSong returns void.
     */
    boolean downloadSong(int songId, int songbookId, ContentType src) throws InterruptedException, ExecutionException, JSONException;
}
