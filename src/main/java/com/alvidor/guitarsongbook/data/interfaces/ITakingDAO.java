package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * take, cancelTaking and throwOldVersion share one signature: a content id, whether that id names
 * a song, and the ContentType. isSong is a primitive boolean, so it is always supplied.
 * All three methods declare InterruptedException, ExecutionException and JSONException.
 */
public interface ITakingDAO {

    /**
     * Performs take on the given content
     *
     * @param contentId  Id of the content
     * @param isSong     Is content Song
     * @param src Content type used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void take(int contentId, boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Cancels taking of the given content
     *
     * @param contentId  Id of the content
     * @param isSong     Is content Song
     * @param src Content type used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void cancelTaking(int contentId, boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Throws away the old version of the given content
     *
     * @param contentId  Id of the content
     * @param isSong     Is content Song
     * @param src Content type used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void throwOldVersion(int contentId, boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;
}
