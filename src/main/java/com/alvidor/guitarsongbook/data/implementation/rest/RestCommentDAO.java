package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DComment;
import com.alvidor.guitarsongbook.data.implementation.parser.CommentParser;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote (REST) operations on comments of songs and songbooks
 */
public class RestCommentDAO {

    private final CommentParser parser = new CommentParser();
    private static final String JSON_COMMENT = "comment";
    private static final String SONGBOOKS_PATH = "/songbooks/";
    private static final String SONGS_PATH = "/songs/";
    private static final String SLASH = "/";

    /**
     * Get all comment of searched entity (song, songbook)
     * @param parentId parent entity ID
     * @param isSong if parent is song
     * @return {@link List<DComment>}
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public List<DComment> getComments(int parentId, Boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        // Both URL forms end in /comment, e.g. server + "/songs/12/comment".
        String server = PreferenceHelper.getServer();

        // Boolean.TRUE.equals treats a null isSong as false, so null selects the songbook path.
        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentId + "/comment") :
                (server + SONGBOOKS_PATH + parentId + "/comment");

        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(url, true);
        return parser.parseCommentsFromJson(jsonArray);
    }

    /**
     * Add new comment to song or songbook
     * @param parentID parent entity ID
     * @param comment added item
     * @param isSong if parent is song
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public void addComment(int parentID, DComment comment, Boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();

        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentID + "/comment") :
                (server + SONGBOOKS_PATH + parentID + "/comment");

        // The body carries only the comment text: {"comment": "..."}.
        JSONObject node = new JSONObject();
        node.put(JSON_COMMENT, comment.getComment());

        RestRequestUtils.executeJsonRestRequest(Request.Method.POST, url, node, true);
    }

    /**
     * Edit added comment
     * @param parentID parent entity ID
     * @param comment edited comment
     * @param isSong if parent is song
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public void editComment(int parentID, DComment comment, Boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();
        // The comment ID becomes the last path segment, e.g. .../songbooks/4/comment/17.
        int commentId = comment.getId();

        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentID + "/comment" + SLASH + commentId) :
                (server + SONGBOOKS_PATH + parentID + "/comment" + SLASH + commentId);

        JSONObject node = new JSONObject();
        node.put(JSON_COMMENT, comment.getComment());

        RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, url, node, true);
    }

    /**
     * Delete comment of song or songbook
     * @param parentID parent entity ID
     * @param commentID comment ID
     * @param isSong if parent is song
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public void deleteComment(int parentID, int commentID, Boolean isSong) throws InterruptedException, ExecutionException {
        String server = PreferenceHelper.getServer();

        // A null isSong deletes from the songbook path, as in the other methods.
        String url = Boolean.TRUE.equals(isSong) ?
                (server + SONGS_PATH + parentID + "/comment" + SLASH + commentID) :
                (server + SONGBOOKS_PATH + parentID + "/comment" + SLASH + commentID);

        // No body and no response are expected for DELETE.
        RestRequestUtils.executeNoResponseRequest(Request.Method.DELETE, url, null, true);
    }

}
