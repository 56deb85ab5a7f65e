package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DComment;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Every method declares the checked InterruptedException, ExecutionException and JSONException, so
 * each caller must catch or rethrow all three. isSong is a boxed Boolean, so null can reach an
 * implementation and would throw NullPointerException if unboxed. Comments are addressed by
 * content id plus comment id. The ContentType picks which store the call goes to, so the same ids
 * can refer to different comments under different types.
 */
public interface ICommentDAO {

    /**
     * Returns all comments of the specified content type
     *
     * @param contentId Id of the content used
     * @param isSong    Is content Song
     * @param src       Content type
     * @return List of all comments of the provided content
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    List<DComment> getComments(int contentId, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Adds comment to the specified content type
     *
     * @param contentId Id of the content used
     * @param comment   Comment to add
     * @param isSong    Is content Song
     * @param src       Content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void addComment(int contentId, DComment comment, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Deletes comment of the specified content type
     *
     * @param contentId Id of the content used
     * @param commentId Id of the comment to be deleted
     * @param isSong    Is content Song
     * @param src       Content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void deleteComment(int contentId, int commentId, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Edits comment of the specified content type
     *
     * @param contentId Id of the content used
     * @param comment   Comment to edit
     * @param isSong    Is content Song
     * @param src       Content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void editComment(int contentId, DComment comment, Boolean isSong, ContentType src) throws InterruptedException, ExecutionException, JSONException;
}
