/*
 * Declares the comment operations on a piece of content: add, list, edit and delete. Each is keyed
 * by integer ids plus an isSong flag and a ContentType, and each throws InterruptedException,
 * ExecutionException and JSONException.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface ICommentManager {
    void addComment(int contentId, Comment comment, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    List<Comment> getComments(int id, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    void editComment(int id, Comment comment, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    /**
     * Takes both the owning content id and the comment id, while editComment takes a single id
     * plus the Comment.
     */
    void deleteComment(int contentId, int id, Boolean isSong, ContentType type) throws InterruptedException, ExecutionException, JSONException;
}
