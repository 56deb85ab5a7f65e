/*
 * Shows the comments of one content item, identified by the content id and content type passed as
 * arguments, and lets the user add, edit and delete them. Loading, saving and deleting are all
 * sent to DownloaderService as intents whose action names the caller supplies through newInstance.
 * Results come back as broadcasts on the GET action, and getContent(Intent) reads them from the
 * broadcast intent. The receiver, isDownloading and downloadContent all use that same action name.
 * Argument values are read lazily and cached in fields on first use.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.CommentAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.ConfirmDialog;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogEditComment;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

import java.util.List;

/**
 * Fragment with comments list view
 */
public class CommentsFragment extends AbstractListFragment<Comment> {

    /**
     * GET action name
     */
    private final static String ARGS_GET_ACTION_NAME = "com.alvidor.guitarsongbook.presentation.fragments.CommentsFragment.ARGS_GET_ACTION_NAME";

    /**
     * SAVE action name
     */
    private final static String ARGS_SAVE_ACTION_NAME = "com.alvidor.guitarsongbook.presentation.fragments.CommentsFragment.ARGS_SAVE_ACTION_NAME";

    /**
     * DELETE ACTION NAME
     */
    private final static String ARGS_DELETE_ACTION_NAME = "com.alvidor.guitarsongbook.presentation.fragments.CommentsFragment.ARGS_DELETE_ACTION_NAME";


    /**
     * Used as the bundle argument key for the content id, and also, with ARGS_CONTENT and
     * ARGS_CONTENT_TYPE, as an extra name on every intent this fragment sends to
     * DownloaderService.
     */
    public final static String ARGS_CONTENT_ID = "CommentsFragment.ARGS_CONTENT_ID";


    /**
     * Extra name for the comment being saved or deleted on the service intent; it is never put
     * into the fragment arguments.
     */
    public final static String ARGS_CONTENT = "CommentsFragment.ARGS_CONTENT";

    /**
     * Content type key for bundle
     */
    public final static String ARGS_CONTENT_TYPE = "CommentsFragment.ARGS_CONTENT_TYPE";

    /**
     * can user add comment argument
     */
    private final static String ARGS_CAN_ADD_COMMENT = "CommentsFragment.ARGS_CAN_ADD_COMMENT";

    /**
     * Downlaod comments reciever
     */
    private BroadcastReceiver commentDownloadReciever;

    /**
     * Action constant
     */
    private String actionConstant;

    /**
     * Content id
     */
    private Integer contentId;

    /**
     * Can add comment
     */
    private Boolean canAddComment;


    /**
     * Create new instance of this fragment
     */
    public static CommentsFragment newInstance(String getActionConstant, String saveActionConstant, String deleteActionConstant, int contentId, ContentType contentType, boolean canAddComment) {
        CommentsFragment fragment = new CommentsFragment();

        Bundle args = new Bundle();

        // The three action names decide which service actions fetch, save and delete comments, so
        // the same fragment can serve different kinds of content.
        args.putString(ARGS_GET_ACTION_NAME, getActionConstant);
        args.putString(ARGS_SAVE_ACTION_NAME, saveActionConstant);
        args.putString(ARGS_DELETE_ACTION_NAME, deleteActionConstant);
        args.putInt(ARGS_CONTENT_ID, contentId);
        // Stored under the content type key the other list fragments also use in newInstance,
        // not under ARGS_CONTENT_TYPE.
        args.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        args.putBoolean(ARGS_CAN_ADD_COMMENT, canAddComment);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, Android does not call onCreateOptionsMenu, so the add-comment item would
        // never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_rating_and_comments, menu);
        // The add item stays hidden unless the canAddComment argument was true; a missing argument
        // counts as false.
        menu.findItem(R.id.edit_item).setVisible(getCanAddComment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_item) {
            // Passing null makes showEditDialog start from a new Comment, so this item always adds
            // a comment rather than editing one.
            showEditDialog(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public FilterableAdapter<Comment, ?> createAdapter() {
        return new CommentAdapter(this, getContentType());
    }

    @Override
    protected void downloadContentBySearch(String query) {
        // Comments have no search; any call throws.
        throw new UnsupportedOperationException("");
    }

    @Override
    protected void createFooter(ViewGroup rootView) {
        // Uses SourceControlButtons.createEmpty, not createButtons with skipped types as the
        // friendship fragments do.
        SourceControlButtons.createEmpty(this, rootView);
    }

    @Override
    protected List<Comment> getContent() {
        return getSongbookContainer().getComments();
    }

    @Override
    protected boolean isDownloading() {
        // This must check the same action name that the receiver listens on and downloadContent
        // starts, or the progress state would not track the incoming results.
        return SongbookApp.getInstance().isDownloading(getDownloadActionConstant());
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // The instance is kept so unregisterReceivers can remove exactly this receiver.
        commentDownloadReciever = createAndRegisterDownloadReceiver(getDownloadActionConstant());
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        unregisterReceiver(commentDownloadReciever);
    }


    /**
     * @return download action constant
     */
    public String getDownloadActionConstant() {
        // The value is cached after the first read. If the argument is missing, getString returns
        // null and the lookup repeats on every call.
        if (actionConstant == null) {
            actionConstant = getArguments().getString(ARGS_GET_ACTION_NAME);
        }

        return actionConstant;
    }

    /**
     * @return content id
     */
    public int getContentId() {
        // Bundle.getInt returns 0 when the key is absent, so a fragment built without newInstance
        // reports content id 0. The Integer field caches the value after the first call.
        if (contentId == null) {
            contentId = getArguments().getInt(ARGS_CONTENT_ID);
        }

        return contentId;
    }

    public void showConfirmDialogAndDelete(final Comment comment){
        // Deletion runs only from the confirm listener set below, not when the dialog is created.
        ConfirmDialog confirmDialog=ConfirmDialog.newInstance(ConfirmDialog.Type.DELETE);
        confirmDialog.setOnConfirmActionListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(comment);
            }
        });
        confirmDialog.show(getActivity().getFragmentManager(), "confirm");
    }

    /**
     * Deletes comment and removes it from the list
     * @param comment comment, which should be deleted
     */
    private void deleteComment(Comment comment) {
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), getArguments().getString(ARGS_DELETE_ACTION_NAME), getContentType());
        setSaveOrDeleteIntent(intent, comment);
        getActivity().startService(intent);

        // The comment is removed from the adapter at once instead of waiting for a broadcast,
        // unlike saving, which reloads the list. List.remove drops the first element equal to the
        // comment and leaves the list unchanged if none matches.
        List<Comment> commentList = getAdapter().getAllItems();
        commentList.remove(comment);
        getAdapter().refreshNoFilter(commentList);
    }

    /**
     * Saves comment
     */
    private void saveComment(Comment comment) {
        // Unlike deleteComment, this leaves the adapter alone; showEditDialog follows it with
        // showProgressAndDownload to reload the list.
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), getArguments().getString(ARGS_SAVE_ACTION_NAME), getContentType());
        setSaveOrDeleteIntent(intent, comment);
        getActivity().startService(intent);
    }

    /**
     * Sets extras to intent, which will be used in save or delete operation
     *
     * @param intent intent
     */
    private void setSaveOrDeleteIntent(Intent intent, Comment comment) {
        // The content type reaches the service twice: through getDownloaderServiceIntent and as an
        // explicit extra under ARGS_CONTENT_TYPE.
        intent.putExtra(ARGS_CONTENT_ID, getContentId());
        intent.putExtra(ARGS_CONTENT, comment);
        intent.putExtra(ARGS_CONTENT_TYPE, getContentType());
    }

    /**
     * Shows the dialog for editing content
     *
     * @param comment comment object. If its null a new is created
     */
    public void showEditDialog(Comment comment) {

        // The same object goes to the dialog and is captured by both listeners, so the service
        // receives whatever state it holds when a button is clicked.
        final Comment workingComment = (comment != null) ? comment : new Comment();
        DialogEditComment editDialog = DialogEditComment.newInstance(workingComment, getContentId(), getContentType());
        DialogInterface.OnClickListener confirmListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveComment(workingComment);
                // After a save the list is fetched again from the service, rather than patched
                // locally as it is after a delete.
                showProgressAndDownload();
            }
        };
        DialogInterface.OnClickListener deleteListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(workingComment);
            }
        };
        editDialog.setOnConfirmListener(confirmListener);
        editDialog.setOnDeleteListener(deleteListener);
        editDialog.show(getActivity().getFragmentManager(),"edit_comment");
    }

    @Override
    public void downloadContent() {

        Intent downloadIntent = DownloaderService.getDownloaderServiceIntent(getActivity(), getDownloadActionConstant(), getContentType());
        // The fetch request carries only the content id and type, with no comment extra, unlike
        // the save and delete intents.
        downloadIntent.putExtra(ARGS_CONTENT_ID, getContentId());
        downloadIntent.putExtra(ARGS_CONTENT_TYPE, getContentType());

        getActivity().startService(downloadIntent);

    }

    @Override
    protected List<Comment> getContent(Intent intent){
        // The service returns the list under this key; the result is null if the extra is
        // missing.
        return intent.getParcelableArrayListExtra(DownloaderService.EXTRA_LIST_CONTENT);

    }

    /**
     * @return true if user can add comment, false otherwise.
     */
    public boolean getCanAddComment() {
        if(canAddComment ==null){
            // Defaults to false when the argument is missing, and the result is cached after the
            // first read.
            canAddComment =getArguments().getBoolean(ARGS_CAN_ADD_COMMENT,false);
        }

        return canAddComment;
    }
}
