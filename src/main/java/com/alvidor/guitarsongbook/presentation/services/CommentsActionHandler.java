/*
 * Serves the comment actions for songs and songbooks. doHandle matches the action string, takes a
 * comment manager from ManagersFactory and reads the content id, content type and comment from
 * extras keyed by CommentsFragment. It then either broadcasts the fetched list back through the
 * service or saves or deletes the comment. The song and songbook cases make the same manager calls
 * and differ only in the boolean they pass: true for songs, false for songbooks. Unmatched actions
 * return false so the service can try its next handler.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.business.interfaces.ICommentManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.CommentsFragment;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class CommentsActionHandler extends AbstractServiceActionHandler {
    public CommentsActionHandler(DownloaderService service) {
        super(service);
    }

    public static final String ACTION_GET_COMMENTS_FOR_SONG =
            "CommentsActionHandler.ACTION_GET_COMMENTS_FOR_SONG";

    /**
     * The string value reads ADD rather than SAVE, and callers and receivers match on this value,
     * not on the constant's name.
     */
    public static final String ACTION_SAVE_COMMENT_FOR_SONG =
            "CommentsActionHandler.ACTION_ADD_COMMENT_FOR_SONG";

    public static final String ACTION_REMOVE_COMMENT_FOR_SONG =
            "CommentsActionHandler.ACTION_REMOVE_COMMENT_FOR_SONG";

    public static final String ACTION_GET_COMMENTS_FOR_SONGBOOK =
            "CommentsActionHandler.ACTION_GET_COMMENTS_FOR_SONGBOOK";

    public static final String ACTION_SAVE_COMMENT_FOR_SONGBOOK =
            "CommentsActionHandler.ACTION_ADD_COMMENT_FOR_SONGBOOK";

    public static final String ACTION_REMOVE_COMMENT_FOR_SONGBOOK =
            "CommentsActionHandler.ACTION_REMOVE_COMMENT_FOR_SONGBOOK";

    @Override
    public boolean doHandle(Intent intent, String action) throws InterruptedException, ExecutionException, JSONException {
        // A String switch throws NullPointerException when action is null, so callers must always
        // set it.
        switch (action) {
            case ACTION_GET_COMMENTS_FOR_SONG: {
                ICommentManager commentManager = ManagersFactory.getCommentManager();
                // These cases read the id from CommentsFragment.ARGS_CONTENT_ID, not
                // DownloaderService.ARGS_ID, and fall back to -1 when it is absent.
                int songId = intent.getIntExtra(CommentsFragment.ARGS_CONTENT_ID, -1);
                List<Comment> comments = commentManager.getComments(songId, true, (ContentType) intent.getSerializableExtra(CommentsFragment.ARGS_CONTENT_TYPE));
                this.service.sendOkResultWithListContent(action, comments);
            }
            break;
            case ACTION_SAVE_COMMENT_FOR_SONG: {
                ICommentManager commentManager = ManagersFactory.getCommentManager();
                int songId = intent.getIntExtra(CommentsFragment.ARGS_CONTENT_ID, -1);
                Comment comment = intent.getParcelableExtra(CommentsFragment.ARGS_CONTENT);
                ContentType contentType = (ContentType) intent.getSerializableExtra(CommentsFragment.ARGS_CONTENT_TYPE);
                // A positive id marks a comment that is already stored, so it is edited; zero or a
                // negative id means a new one, so id 0 is added and id 12 is edited. The intent
                // must carry a Comment under ARGS_CONTENT, because getId is called on it directly.
                if (comment.getId() > 0) {
                    commentManager.editComment(songId, comment, true, contentType);
                } else {
                    commentManager.addComment(songId, comment, true, contentType);
                }
            }
            // The save and remove cases broadcast nothing themselves; only the two get cases
            // answer through the service.
            break;
            case ACTION_REMOVE_COMMENT_FOR_SONG: {
                ICommentManager commentManager = ManagersFactory.getCommentManager();
                int songId = intent.getIntExtra(CommentsFragment.ARGS_CONTENT_ID, -1);
                Comment comment = intent.getParcelableExtra(CommentsFragment.ARGS_CONTENT);
                ContentType contentType = (ContentType) intent.getSerializableExtra(CommentsFragment.ARGS_CONTENT_TYPE);
                // Only the comment's id is passed on, and the rest of the parceled comment plays
                // no part in the deletion.
                commentManager.deleteComment(songId, comment.getId(), true, contentType);
            }
            break;
            case ACTION_GET_COMMENTS_FOR_SONGBOOK: {
                // Same lookup as the song case, with false selecting songbook comments.
                List<Comment> comments = ManagersFactory.getCommentManager()
                        .getComments(intent.getIntExtra(CommentsFragment.ARGS_CONTENT_ID, -1),
                                false, (ContentType) intent.getSerializableExtra(CommentsFragment.ARGS_CONTENT_TYPE));
                this.service.sendOkResultWithListContent(action, comments);
            }
            break;
            case ACTION_SAVE_COMMENT_FOR_SONGBOOK: {
                ICommentManager commentManager = ManagersFactory.getCommentManager();
                int songbookId = intent.getIntExtra(CommentsFragment.ARGS_CONTENT_ID, -1);
                Comment comment = intent.getParcelableExtra(CommentsFragment.ARGS_CONTENT);
                ContentType contentType = (ContentType) intent.getSerializableExtra(CommentsFragment.ARGS_CONTENT_TYPE);
                if (comment.getId() > 0) {
                    commentManager.editComment(songbookId, comment, false, contentType);
                } else {
                    commentManager.addComment(songbookId, comment, false, contentType);
                }
            }
            break;
            case ACTION_REMOVE_COMMENT_FOR_SONGBOOK: {
                ICommentManager commentManager = ManagersFactory.getCommentManager();
                int songbookId = intent.getIntExtra(CommentsFragment.ARGS_CONTENT_ID, -1);
                Comment comment = intent.getParcelableExtra(CommentsFragment.ARGS_CONTENT);
                ContentType contentType = (ContentType) intent.getSerializableExtra(CommentsFragment.ARGS_CONTENT_TYPE);
                commentManager.deleteComment(songbookId, comment.getId(), false, contentType);
            }
            break;
            default:
                // Returning false, rather than throwing, lets DownloaderService move on to its
                // next registered handler.
                return false;
        }
        return true;
    }
}
