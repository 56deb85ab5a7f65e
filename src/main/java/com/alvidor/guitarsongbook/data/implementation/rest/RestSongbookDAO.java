/*
 * Builds server URLs from PreferenceHelper.getServer() plus /songbooks paths and sends songbook
 * create, read, update, delete and search calls through RestRequestUtils. It turns the JSON
 * replies into DSongbook, DSong and DTag objects using the two parsers held in its fields. Write
 * methods build the request body by hand from a DSongbook, with name, note, public, songs and tags
 * fields, and use covertTagToJson for each tag. Read methods pass the response to SongbookParser
 * or SongParser. ContentType picks the query: PUBLIC_ONLINE adds public=true, and in the list and
 * search calls only USER_ONLINE sets the final boolean passed to the request helpers.
 */
package com.alvidor.guitarsongbook.data.implementation.rest;

import android.util.Log;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.data.implementation.parser.SongParser;
import com.alvidor.guitarsongbook.data.implementation.parser.SongbookParser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestSongbookDAO {
    /**
     * Both parsers are created once in the constructor and reused by every read; songParser is
     * used only by getSongs.
     */
    private final SongbookParser songbookParser;
    private final SongParser songParser;

    private static final String SONGBOOKS = "/songbooks";
    private static final String SONGBOOKS_PATH = "/songbooks/";
    private static final String JSON_ID = "id";
    private static final String JSON_NAME = "name";
    private static final String JSON_NOTE = "note";
    private static final String JSON_PUBLIC = "public";
    private static final String JSON_TAGS = "tags";
    private static final String JSON_TAG = "tag";
    private static final String JSON_SONGS = "songs";
    private static final String JSON_PRIVACY_LEVEL = "privacyLevel";
    private static final String JSON_RATING = "rating";
    private static final String JSON_COMMENT = "comment";


    public RestSongbookDAO() {
        songbookParser = new SongbookParser();
        songParser = new SongParser();
    }

    public void editSongbook(DSongbook songbook) throws ExecutionException, InterruptedException, JSONException {
        // Targets /songbooks/{id}, so the songbook must already carry its server id; a server
        // string S and id 7 give S/songbooks/7.
        String path = PreferenceHelper.getServer() + SONGBOOKS_PATH + songbook.getId();
        JSONObject jsonParam = new JSONObject();
        jsonParam.put(JSON_NAME, songbook.getName());
        // The note key is always present with JSON null rather than left out of the body.
        jsonParam.put(JSON_NOTE, JSONObject.NULL);
        // Visibility is sent as the enum's ordinal, so the first constant sends 0, and reordering
        // the enum changes what the server receives.
        jsonParam.put(JSON_PUBLIC, songbook.getVisibility().ordinal());
        JSONArray songsJson = new JSONArray();
        // Songs are held as integer ids, and each becomes an object with one id key, so ids 3 and
        // 5 become [{"id":3},{"id":5}].
        for (Integer song : songbook.getSongs()) {
            JSONObject s = new JSONObject();
            s.put(JSON_ID, song);
            songsJson.put(s);
        }
        jsonParam.put(JSON_SONGS, songsJson);
        JSONArray tagsJson = new JSONArray();
        for (DTag tag : songbook.getTags()) {
            tagsJson.put(covertTagToJson(tag));
        }
        jsonParam.put(JSON_TAGS, tagsJson);
        // PUT to the same path, with the final flag true; no response body is read.
        RestRequestUtils.executeNoResponseRequest(Request.Method.PUT, path, jsonParam, true);
        Thread.sleep(1000);
    }

    public DSongbook getByID(int songbookId, boolean loggedIn) throws
            ExecutionException, InterruptedException, JSONException {
        // Same GET as getSongs; here the whole reply object is parsed as one songbook.
        JSONObject response = RestRequestUtils.executeJsonRestRequest(Request.Method.GET,
                PreferenceHelper.getServer() + SONGBOOKS_PATH + songbookId, null, loggedIn);
        return songbookParser.parseSongbookFromJson(response);
    }

    public List<DSongbook> getByPage(int page, ContentType type) throws InterruptedException,
            ExecutionException, JSONException {
        String path = PreferenceHelper.getServer();
        // PUBLIC_ONLINE asks for public songbooks with ?public=true; any other type fetches the
        // plain /songbooks list.
        if (type == ContentType.PUBLIC_ONLINE) {
            path += SONGBOOKS + "?public=true";
        } else {
            path += SONGBOOKS;
        }
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(path,
                type == ContentType.USER_ONLINE);
        return songbookParser.parseSongbooksFromJson(jsonArray);
    }

    public List<DSong> getSongs(int songbookId, boolean loggedIn) throws ExecutionException,
            InterruptedException, JSONException {
        JSONObject jsonSongbook = RestRequestUtils.executeJsonRestRequest(Request.Method.GET,
                PreferenceHelper.getServer() + SONGBOOKS_PATH + songbookId, null, loggedIn);
        // Only the songs array inside the songbook reply is parsed; getJSONArray throws
        // JSONException if that key is missing.
        return songParser.parseSongsFromJson(jsonSongbook.getJSONArray(JSON_SONGS));
    }

    public int addSongbook(DSongbook songbook) throws JSONException, ExecutionException, InterruptedException {
        String path = PreferenceHelper.getServer() + SONGBOOKS;
        JSONObject jsonParam = new JSONObject();
        jsonParam.put(JSON_NAME, songbook.getName());
        jsonParam.put(JSON_NOTE, JSONObject.NULL);
        // Sent as the enum ordinal, as editSongbook does.
        jsonParam.put(JSON_PUBLIC, songbook.getVisibility().ordinal());
        JSONArray tagsJson = new JSONArray();
        for (DTag tag : songbook.getTags()) {
            tagsJson.put(covertTagToJson(tag));
        }
        jsonParam.put(JSON_TAGS, tagsJson);
        // The POST reply is the created songbook, whose id is read and returned; getInt throws
        // JSONException when it is absent. Unlike editSongbook, no songs array is sent.
        JSONObject jsonResponse = RestRequestUtils.executeJsonRestRequest(Request.Method.POST, path, jsonParam, true);
        int id = jsonResponse.getInt(JSON_ID);
        Log.d(RestSongbookDAO.class.toString(), "addSongbook");
        return id;
    }

    public void deleteSongbook(int songbookId) throws InterruptedException, ExecutionException {
        String path = PreferenceHelper.getServer() + SONGBOOKS_PATH + songbookId;
        RestRequestUtils.executeNoResponseRequest(Request.Method.DELETE, path, null, true);
    }

    /**
     * Maps a tag to an object with tag set to its name and public set to its flag, the shape used
     * by both addSongbook and editSongbook.
     */
    private static JSONObject covertTagToJson(DTag tag) throws JSONException {
        JSONObject tagJson = new JSONObject();
        tagJson.put(JSON_TAG, tag.getName());
        tagJson.put(JSON_PUBLIC, tag.isPublicity());
        return tagJson;
    }

    public List<DTag> getTags(int songbookId) {
        return new ArrayList<>();
    }

    public void addSong(DSong song, int songbookId) {

    }

    public void addTag(DTag tag, int songbookId) {

    }

    public List<DSongbook> getBySearch(String name, List<DTag> tags, ContentType type)
            throws ExecutionException, InterruptedException, JSONException {
        // The path always ends in ?, and each later filter adds a leading &. For PUBLIC_ONLINE
        // with name rock and tag folk the query is ?public=true&name=rock&tag=folk; for other
        // types it starts ?&name=rock.
        String path = PreferenceHelper.getServer() + SONGBOOKS + "?";
        if (type == ContentType.PUBLIC_ONLINE) {
            path += "public=true";
        }
        if (name != null && name.length() > 0) {
            path += "&name=" + name;
        }
        if (tags != null && !tags.isEmpty()) {
            // Each tag adds its own tag= parameter, so several tags repeat the key.
            for (DTag tag : tags) {
                path += "&tag=" + tag.getName();
            }
        }
        // Spaces become %20, as in the other searches.
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(path.replace(" ", "%20"), type == ContentType.USER_ONLINE);
        return songbookParser.parseSongbooksFromJson(jsonArray);
    }

    public void deleteTag(int songbookId, int tagId) {

    }

    public void removeSong(int songbookId, int songId) {

    }

    public List<DSongbook> getByAllFieldsSearch(String text, ContentType type) throws InterruptedException, ExecutionException, JSONException {
        String path = PreferenceHelper.getServer();
        if (type == ContentType.PUBLIC_ONLINE) {
            path += SONGBOOKS + "?public=true&search=";
        } else {
            path += SONGBOOKS + "?search=";
        }
        // The text is appended as given and only spaces are then encoded, so "old song" becomes
        // search=old%20song.
        path = path + text;
        path = path.replace(" ", "%20");
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(path, type == ContentType.USER_ONLINE);
        return songbookParser.parseSongbooksFromJson(jsonArray);
    }
}
