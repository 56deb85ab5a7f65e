/*
 * Connects rating operations to the rating DAO, which each call looks up in DAOFactory, and
 * forwards the content id, isSong flag and source type unchanged. Reads convert DRating to Rating
 * with Rating.convert, adds and edits convert with toDRating, and deletes pass only the ids.
 * findCurrentUserRating works on a list the caller already holds and asks the user manager for the
 * name to match.
 */
package com.alvidor.guitarsongbook.business.implementation;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Rating;
import com.alvidor.guitarsongbook.business.interfaces.IRatingManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.entity.DRating;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Implementation of {@link IRatingManager}.
 */
public class RatingManager implements IRatingManager {
    @Override
    public List<Rating> getRatings(int contentId, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        List<DRating> dRatings = DAOFactory.getRatingDAO().getRatings(contentId, isSong, sources);
        List<Rating> ratings = new ArrayList<>(dRatings.size());
        for (DRating dr : dRatings) {
            ratings.add(Rating.convert(dr));
        }
        return ratings;
    }

    @Override
    public void addRating(int contentId, Rating rating, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getRatingDAO().addRating(contentId, rating.toDRating(), isSong, sources);
    }

    @Override
    public void editRating(int contentId, Rating rating, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getRatingDAO().editRating(contentId, rating.toDRating(), isSong, sources);
    }

    @Override
    public void deleteRating(int contentId, int ratingId, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getRatingDAO().deleteRating(contentId, ratingId, isSong, sources);
    }

    /**
     * Returns the first rating whose author equals the current username exactly, or null when none
     * matches or the list is empty. A rating without an author matches nobody.
     */
    @Override
    public Rating findCurrentUserRating(List<Rating> ratings) {

        // Read once before the loop, so every rating is compared against the same name.
        String currentUsername = ManagersFactory.getUserManager().getCurrentUsername();

        for (Rating rating : ratings) {
            // If the current username is null, equals returns false for every non-null author and
            // the method returns null. When the same user has two ratings, the earlier one in the
            // list wins.
            if (rating.getAuthor() != null && rating.getAuthor().equals(currentUsername)) {
                return rating;
            }
        }

        return null;
    }
}
