/*
 * Passes comment requests for one piece of content through to the comment DAO, which it obtains
 * from DAOFactory on every call, and converts between the business Comment and the DAO's DComment.
 * Reads convert each returned entity with Comment.convert and keep the DAO's order. Adds and edits
 * first convert the argument with toDComment, while deletes need only the ids. The content id,
 * isSong flag and source type reach the DAO unchanged, and its checked exceptions propagate to the
 * caller.
 */
package com.alvidor.guitarsongbook.business.implementation;

import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.business.interfaces.ICommentManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.entity.DComment;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class CommentManager implements ICommentManager {

    @Override
    public List<Comment> getComments(int contentId, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        List<DComment> dComments = DAOFactory.getCommentDAO().getComments(contentId, isSong, sources);
        // Sized to the DAO result, with exactly one Comment produced per DComment.
        List<Comment> comments = new ArrayList<>(dComments.size());
        for (DComment dc : dComments) {
            comments.add(Comment.convert(dc));
        }
        return comments;
    }

    @Override
    public void addComment(int contentId, Comment comment, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getCommentDAO().addComment(contentId, comment.toDComment(), isSong, sources);
    }

    @Override
    public void editComment(int contentId, Comment comment, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getCommentDAO().editComment(contentId, comment.toDComment(), isSong, sources);
    }

    @Override
    public void deleteComment(int contentId, int commentId, Boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getCommentDAO().deleteComment(contentId, commentId, isSong, sources);
    }
}
