/*
 * Declares add, list, edit and delete for ratings, keyed by content and rating ids, an isSong flag
 * and a ContentType. These four throw InterruptedException, ExecutionException and JSONException.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.Rating;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface IRatingManager {
    void addRating(int contentId, Rating rating, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    List<Rating> getRatings(int id, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    void editRating(int id, Rating rating, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    void deleteRating(int contentId, int id, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    /**
     * Takes a list the caller already holds, such as the result of getRatings, and declares no
     * checked exceptions.
     */
    Rating findCurrentUserRating(List<Rating> ratings);
}
