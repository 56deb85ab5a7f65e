package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DRating;
import com.alvidor.guitarsongbook.data.implementation.parser.RatingParser;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote (REST) operations on ratings of songs and songbooks
 */
public class RestRatingDAO {

    private final RatingParser parser = new RatingParser();
    private static final String JSON_COMMENT = "comment";
    private static final String JSON_RATING = "rating";
    private static final String SONGBOOKS_PATH = "/songbooks/";
    private static final String SLASH = "/";
    private static final String SONGS_PATH = "/songs/";

    /**
     * Get all ratings of searched entity (song, songbook)
     * @param parentID parent entity ID
     * @return {@link List<DRating>}
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public List<DRating> getRatings(int parentID, Boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();

        // A null isSong is treated as false and selects the songbook path, e.g. server +
        // "/songbooks/4/rating".
        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentID + "/rating") :
                (server + SONGBOOKS_PATH + parentID + "/rating");

        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(url, true);
        return parser.parseRatingsFromJson(jsonArray);
    }

    /**
     * Add new rating to song or songbook
     * @param parentID parent entity ID
     * @param rating added item
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public void addRating(int parentID, DRating rating, Boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();

        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentID + "/rating") :
                (server + SONGBOOKS_PATH + parentID + "/rating");

        // The body carries both fields: {"comment": ..., "rating": ...}.
        JSONObject node = new JSONObject();
        node.put(JSON_COMMENT, rating.getComment());
        node.put(JSON_RATING, rating.getRating());

        RestRequestUtils.executeJsonRestRequest(Request.Method.POST, url, node, true);
    }

    /**
     * Edit added rating
     * @param parentID parent entity ID
     * @param rating edited rating
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public void editRating(int parentID, DRating rating, Boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();
        // The rating ID is appended after /rating/, e.g. .../songs/12/rating/9.
        int ratingId = rating.getId();

        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentID + "/rating" + SLASH + ratingId) :
                (server + SONGBOOKS_PATH + parentID + "/rating" + SLASH + ratingId);

        JSONObject node = new JSONObject();
        node.put(JSON_COMMENT, rating.getComment());
        node.put(JSON_RATING, rating.getRating());

        RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, url, node, true);
    }

    /**
     * Delete rating of song or songbook
     * @param parentID parent entity ID
     * @param ratingID rating ID
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public void deleteRating(int parentID, int ratingID, Boolean isSong) throws InterruptedException, ExecutionException {
        String server = PreferenceHelper.getServer();

        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentID + "/rating" + SLASH + ratingID) :
                (server + SONGBOOKS_PATH + parentID + "/rating" + SLASH + ratingID);

        RestRequestUtils.executeNoResponseRequest(Request.Method.DELETE, url, null, true);
    }
}
