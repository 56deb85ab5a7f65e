package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * isSong is a primitive boolean here, so callers must always supply it. Copying declares the
 * same three checked exceptions.
 */
public interface ICopyingDAO {

    /**
     * Copies the given content
     *
     * @param contentId   Id of the content to be copied
     * @param isSong      Is content Song
     * @param contentType Type of content
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void copy(int contentId, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException;
}
