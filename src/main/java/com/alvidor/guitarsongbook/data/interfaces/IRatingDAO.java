package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DRating;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * This has the same signature shape as ICommentDAO: a content id, then the rating or rating id,
 * then isSong and ContentType. isSong is a boxed Boolean, so null can be passed and would throw
 * NullPointerException wherever it is unboxed. Every method declares InterruptedException,
 * ExecutionException and JSONException, which callers must handle or rethrow.
 */
public interface IRatingDAO {

    /**
     * Returns all ratings of the specified content type
     *
     * @param contentId Id of the content used
     * @param isSong Is content Song
     * @param src Content type
     * @return All ratings of the specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException Task threw exception
     * @throws JSONException Bad JSON
     */
    List<DRating> getRatings(int contentId, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Adds given rating to the specific content type
     *
     * @param contentId Id of the content used
     * @param rating Rating to be added
     * @param isSong Is content Song
     * @param src Specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException Task threw exception
     * @throws JSONException Bad JSON
     */
    void addRating(int contentId, DRating rating, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Deletes specified rating from the particular content type
     *
     * @param contentId Id of the content used
     * @param ratingId Id of the rating to be deleted
     * @param isSong Is content Song
     * @param src Specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException Task threw exception
     * @throws JSONException Bad JSON
     */
    void deleteRating(int contentId, int ratingId, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Edits given rating of the particular content type
     *
     * @param contentId Id of the content used
     * @param rating Rating to be edited
     * @param isSong Is content Song
     * @param src Specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException Task threw exception
     * @throws JSONException Bad JSON
     */
    void editRating(int contentId, DRating rating, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

}
