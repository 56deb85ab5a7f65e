/*
 * Builds DRating objects from JSON, one object at a time or from an array, reading the score,
 * comment, author and the created and modified dates.
 */
package com.alvidor.guitarsongbook.data.implementation.parser;

import com.alvidor.guitarsongbook.data.entity.DRating;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingParser extends Parser {

    public DRating parseRatingFromJson(JSONObject json) throws JSONException {
        // Both id and rating are read as text and parsed, so non-numeric values throw
        // NumberFormatException rather than JSONException.
        int id = Integer.parseInt(json.getString("id"));
        int rating = Integer.parseInt(json.getString("rating"));
        String comment = super.checkForNull(json.getString("comment"));
        // The author is nested under user.username rather than at the top level. A rating without
        // a user has no author.
        JSONObject user = json.optJSONObject("user");
        String author = user == null ? null : super.checkForNull(user.optString("username", null));
        // A missing date gives null through optString's null default; parseDateFromDB also returns
        // null for text it cannot parse.
        Calendar dateOfCreation = super.parseDateFromDB(super.checkForNull(json.optString("created", null)));
        Calendar dateOfLastChange = super.parseDateFromDB(super.checkForNull(json.optString("modified", null)));
        return new DRating(id, rating, comment, author, dateOfCreation, dateOfLastChange);
    }

    public List<DRating> parseRatingsFromJson(JSONArray jsonArray) throws JSONException {
        List<DRating> ratings = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element must be a JSON object, and the first bad element aborts the whole list.
            JSONObject json = (JSONObject) jsonArray.get(i);
            ratings.add(parseRatingFromJson(json));
        }
        return ratings;
    }

}
