/*
 * Gates rating reads and writes on ContentType and forwards them to a REST rating DAO. There is no
 * local-database backend, so ratings are reachable only for USER_ONLINE and PUBLIC_ONLINE content.
 * For OFFLINE or any other type, reads return an empty list and add, edit and delete return
 * silently, giving callers no sign that the write was skipped.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.entity.DRating;
import com.alvidor.guitarsongbook.data.implementation.rest.RestRatingDAO;
import com.alvidor.guitarsongbook.data.interfaces.IRatingDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class RatingDAO implements IRatingDAO {

    private final RestRatingDAO restRatingDAO;

    public RatingDAO() {
        restRatingDAO = new RestRatingDAO();
    }

    /**
     * The fallback is the immutable Collections.emptyList(), so a caller that adds to the offline
     * result gets an UnsupportedOperationException.
     */
    @Override
    public List<DRating> getRatings(int id, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            return restRatingDAO.getRatings(id, isSong);
        }
        return Collections.emptyList();
    }

    @Override
    public void addRating(int id, DRating rating, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            restRatingDAO.addRating(id, rating, isSong);
        }
    }

    @Override
    public void editRating(int id, DRating rating, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            restRatingDAO.editRating(id, rating, isSong);
        }
    }

    /**
     * id, ratingId and isSong are passed to the REST delegate unchanged.
     */
    @Override
    public void deleteRating(int id, int ratingId, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            restRatingDAO.deleteRating(id, ratingId, isSong);
        }
    }
}
