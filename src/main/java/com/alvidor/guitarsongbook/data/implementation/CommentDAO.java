/*
 * Routes comment reads and writes to one of two backends chosen by ContentType: USER_ONLINE and
 * PUBLIC_ONLINE go to the REST comment DAO, and OFFLINE goes to the local database comment DAO.
 * Both delegates are created once in the constructor and kept for the object's lifetime. A content
 * type that matches no branch, including null, gives an empty list from reads and makes writes
 * return without doing anything. Checked exceptions from either delegate pass straight to the
 * caller.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.entity.DComment;
import com.alvidor.guitarsongbook.data.implementation.db.DBCommentDAO;
import com.alvidor.guitarsongbook.data.implementation.rest.RestCommentDAO;
import com.alvidor.guitarsongbook.data.interfaces.ICommentDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class CommentDAO implements ICommentDAO {

    private final RestCommentDAO restCommentDAO;
    private final DBCommentDAO dbCommentDAO;

    public CommentDAO() {
        restCommentDAO = new RestCommentDAO();
        dbCommentDAO = new DBCommentDAO();
    }

    /**
     * The online and offline branches return the delegate's list as it comes back. Any other type
     * gets the immutable Collections.emptyList(), so a caller that adds to that result gets an
     * UnsupportedOperationException.
     */
    @Override
    public List<DComment> getComments(int id, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {

        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            return restCommentDAO.getComments(id, isSong);
        }
        if (contentType == ContentType.OFFLINE)
        {
            return dbCommentDAO.getComments(id, isSong);
        }
        return Collections.emptyList();
    }

    /**
     * The two checks exclude each other, so at most one backend receives the comment; a comment
     * added online is not also written locally here.
     */
    @Override
    public void addComment(int id, DComment comment, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            restCommentDAO.addComment(id, comment, isSong);
        }
        if (contentType == ContentType.OFFLINE){
            dbCommentDAO.addComment(id, comment, isSong);
        }
    }

    @Override
    public void editComment(int id, DComment comment, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            restCommentDAO.editComment(id, comment, isSong);
        }
        if (contentType == ContentType.OFFLINE) {
            dbCommentDAO.editComment(id, comment, isSong);
        }
    }

    /**
     * For the online types, the parent id, commentId and isSong all pass to the REST delete.
     * Unmatched types are ignored without any error.
     */
    @Override
    public void deleteComment(int id, int commentId, Boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE){
            restCommentDAO.deleteComment(id, commentId, isSong);
        }
        if (contentType == ContentType.OFFLINE){
            // The local delete is keyed by commentId alone; id and isSong are not passed
            // on.
            dbCommentDAO.deleteComment(commentId);
        }
    }
}
