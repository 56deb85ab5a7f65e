package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.data.implementation.parser.SongParser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote (REST) operations on songs
 */

public class RestSongDAO {

    private final SongParser songParser = new SongParser();

    /**
     * Delete song
     */
    public void deleteSong(long songId) throws InterruptedException, ExecutionException {
        String server = PreferenceHelper.getServer() + "/songs/" + songId;
        RestRequestUtils.executeNoResponseRequest(Request.Method.DELETE, server, null, true);
    }

    /**
     * Get song by ID
     *
     * @return {@link DSong}
     */
    public DSong getByID(int id, ContentType content) throws ExecutionException, InterruptedException, JSONException {
        String server = PreferenceHelper.getServer() + "/songs/" + id;

        // The request flag is true only for USER_ONLINE content.
        JSONObject jsonObject = RestRequestUtils.executeJsonRestRequest(Request.Method.GET, server, null, content == ContentType.USER_ONLINE);
        return songParser.parseSongFromJson(jsonObject);
    }

    /**
     * Get songs
     *
     * @return {@link List<DSong>}
     */
    public List<DSong> getByPage(int pageNumber, ContentType content) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();
        // PUBLIC_ONLINE adds public=true. Other content types request the plain /songs list.
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(
                content == ContentType.PUBLIC_ONLINE
                        ? server + "/songs?public=true"
                        : server + "/songs",
                content == ContentType.USER_ONLINE);
        return songParser.parseSongsFromJson(jsonArray);
    }

    /**
     * Get searched songs
     *
     * @param title
     * @param artist
     * @param beat
     * @param album
     * @param tags
     * @return {@link List<DSong>}
     */
    public List<DSong> getBySearch(String title, String artist, int beat, String album, List<DTag> tags, ContentType content) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();
        int tagCount = tags != null ? tags.size() : 0;
        List<DSong> result;
        String url = server + "/songs?";
        String rep = null;

        // isRest records whether a parameter is already in the query, so the next one needs a
        // leading "&".
        boolean isRest = false;
        boolean andNeeded = false;
        if (content == ContentType.PUBLIC_ONLINE)
        {
            url += "public=true";
            isRest = true;
        }
        if (album != null) {
            if (isRest)
                url += "&";
            url += "album=" + album;
            isRest = true;
        }

        if (artist != null) {
            if (isRest)
                url += "&";
            url += "author=" + artist;
            isRest = true;
        }

        // URL with all filters except tags and title
        String baseUrl = url;
        // nextIndex points at the first tag not yet put in a query.
        int nextIndex = 0;
        if (tags != null && tagCount > 0) {
            // Remembers whether a separator is needed after baseUrl when the second tag query is
            // built.
            andNeeded = isRest;
            if (isRest)
                url += "&";
            url += "tag=" + tags.get(nextIndex).getName();
            nextIndex++;
            isRest = true;
        }
        if (title != null) {
            if (isRest)
            {
                url += "&";
                // rep collects the title part, "&" included, so it can be appended after a
                // different tag in the second query.
                rep =  (rep != null ? rep : "") + "&";
            }
            url += "title=" + title;
            rep = (rep != null ? rep : "")  + "title=" + title;
        }

        // Spaces become %20, e.g. album "Best Of" becomes album=Best%20Of.
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(url.replace(" ", "%20"), content == ContentType.USER_ONLINE);

        result = songParser.parseSongsFromJson(jsonArray);

        // The null check runs after the request, so a null list sends one query with no tag.
        if (tags == null)
            return result; // (null for tags means that we don't want to filter by tags)

        // Search again with each further tag and merge the results.
        Set<DSong> resultSet = new HashSet<>(result);
        // Example: PUBLIC_ONLINE, album "X", tags [rock, folk], title "Hey". The first query is
        // songs?public=true&album=X&tag=rock&title=Hey and the second is
        // songs?public=true&album=X&tag=folk&title=Hey.
        while (nextIndex < tagCount) {
            url = baseUrl;
            if (andNeeded)
                url += "&";
            url += "tag=" + tags.get(nextIndex).getName();
            nextIndex++;

            jsonArray = RestRequestUtils.executeJsonArrayRestRequest((url + (rep!= null? rep: "")).replace(" ", "%20"), content == ContentType.USER_ONLINE ? true : false);
            resultSet.addAll(songParser.parseSongsFromJson(jsonArray));
        }
        return new ArrayList<>(resultSet);
    }

    /**
     * Get tags for song (always empty)
     * @return {@link List<DTag>}
     */
    public List<DTag> getTags(int songId) {
        return new ArrayList<>();
    }

    /**
     * Get all fields search
     *
     * @param search   string
     * @param content used for selection state of song
     * @return {@link List<DSong>}
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public List<DSong> getByAllFieldsSearch(String search, ContentType content) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();
        // The search text is appended after search=, with spaces turned into %20.
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(
                (content == ContentType.PUBLIC_ONLINE
                        ? server + "/songs?public=true&search=" + search
                        : server + "/songs?search=" + search).replace(" ", "%20"),
                content == ContentType.USER_ONLINE);
        return songParser.parseSongsFromJson(jsonArray);
    }

    /**
     * Add tag for song (does nothing)
     */
    public void addTag(int songId, DTag tag) {
    }

    /**
     * Delete tag for song (does nothing)
     */
    public void deleteTag(int songId, int tagId) {
    }
}
