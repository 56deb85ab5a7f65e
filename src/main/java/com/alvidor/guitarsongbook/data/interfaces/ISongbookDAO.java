package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * The methods mix two store selectors. addTag, deleteTag, removeSong and getTags take the
 * deprecated Sources enum, while the lookup, edit, delete and listing methods take ContentType.
 * addSong and addSongbook take neither. addSong, removeSong and the tag methods declare no checked
 * exceptions, so their failures cannot be caught as such by callers. The other methods declare
 * InterruptedException, ExecutionException and JSONException.
 */
public interface ISongbookDAO {

    /**
     * Returns Songbook of the given id from the specified content type
     *
     * @param id  Id of the Songbook to get
     * @param src Content type to be used
     * @return Songbook of the given id from the specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    DSongbook getByID(int id, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Returns Songbooks by the specified query, tags of the specified content type
     *
     * @param query Is used for search
     * @param tags  Tags of the Songbooks
     * @param src   Content type to be used
     * @return Songbooks of the given query, tags of the specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    List<DSongbook> getBySearch(String query, List<DTag> tags, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Adds given tag to the Songbook with given id, from the wanted source
     *
     * @param tag        Tag of the Songbook
     * @param songbookId Id of the Songbook to used
     * @param src        Source to be used
     */
    void addTag(DTag tag, int songbookId, Sources src);

    /**
     * Deletes given tag from the Songbook with the given id of the wanted source
     *
     * @param songbookId Id of the Songbook used
     * @param tagId      Id of the tag to be deleted
     * @param src        Source to be used
     */
    void deleteTag(int songbookId, int tagId, Sources src);

    /**
     * Edits given Songbook of the specified content type
     *
     * @param songbook Songbook to edit
     * @param src      Content type to be used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void editSongbook(DSongbook songbook, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Deletes Songbook with the given id from the specified content type
     *
     * @param songbookId Id of the Songbook to be deleted
     * @param src        Content type to be used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void deleteSongbook(int songbookId, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Adds the given Songbook
     *
     * @param songbook New Songbook to be added
     * @return Id of the new Songbook
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    int addSongbook(DSongbook songbook) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Returns the Songs of the Songbook with the given id for the given content type
     *
     * @param songbookId Id of the Songbook to use
     * @param src        Content type to be used
     * @return Songs of the Songbook with the given id for the given content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    List<DSong> getSongs(int songbookId, ContentType src) throws InterruptedException, ExecutionException, JSONException;


    /**
     * Adds Song to the Songbook with the given id
     *
     * @param song       Song to add
     * @param songbookId Id of the Songbook to use
     */
    void addSong(DSong song, int songbookId);

    /**
     * Removes Song from the Songbook with the given id
     *
     * @param songId     Id of the Song to remove
     * @param songbookId Id of the Songbook to use
     * @param src        Source to be used
     */
    void removeSong(int songId, int songbookId, Sources src);

    /**
     * Selects the store by Sources and declares no checked exceptions, unlike most songbook reads.
     */
    List<DTag> getTags(int songbookId, Sources source);

    /**
     * Returns one page of songbooks for the given ContentType.
     */
    List<DSongbook> getByPage(int page, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Matches a single query across all fields with no tag filter, unlike getBySearch.
     */
    List<DSongbook> getByAllFieldsSearch(String query, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Returns a long, while addSongbook returns an int id, so passing this id to the int-taking
     * methods needs an explicit narrowing cast.
     */
    long insertSongbookToDB(DSongbook songbook);

}
