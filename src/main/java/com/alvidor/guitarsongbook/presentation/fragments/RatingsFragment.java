/*
 * Shows the ratings of one piece of content, configured only through the argument bundle that
 * newInstance fills with the get, save and delete action names, the content id, the content type
 * and whether adding a rating is allowed. The get action drives the download intent, the
 * in-progress check and the receiver, while the id and type go to the service as intent extras.
 * The options menu's edit item looks up the current user's rating among the adapter's loaded items
 * and opens DialogEditRating with the save and delete actions. Confirming or deleting reloads the
 * list through showProgressAndDownload.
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
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Rating;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.RatingAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogEditRating;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

import java.util.List;

/**
 * A fragment containing {@link android.widget.ListView} filled with ratings.
 */
public class RatingsFragment extends AbstractListFragment<Rating> {

    /**
     * Used only as the intent extra name for the content type in downloadContent; in the argument
     * bundle the type sits under the base class's BUNDLE_CONTENT_TYPE_VALUE key instead.
     */
    public static final String ARGS_CONTENT_TYPE = "com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment.ARGS_TYPE";
    /**
     * Serves both as the argument key for the content id and as its intent extra name in
     * downloadContent.
     */
    public static final String ARGS_CONTENT_ID = "com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment.ARGS_ID";
    public static final String ARGS_CAN_ADD_RATING = "com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment.ARGS_CAN_ADD_RATING";
    /**
     * These three keys are only written in newInstance and read back from the arguments, never
     * sent to the service.
     */
    private static final String ARGS_GET_ACTION_NAME = "com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment.ARGS_GET_ACTION_NAME";
    private static final String ARGS_SAVE_ACTION_NAME = "com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment.ARGS_SAVE_ACTION_NAME";
    private static final String ARGS_DELETE_ACTION_NAME = "com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment.ARGS_DELETE_ACTION_NAME";

    private BroadcastReceiver reatingDownloadReciever;
    /**
     * Boxed types so that null means the value has not yet been read from the arguments; the
     * getters below fill them on first use.
     */
    private String actionConstant;
    private Integer contentId;
    private Boolean canAddRating;

    /**
     * Creates new instance of ratings fragment.
     *
     * @param getActionName
     *            Action used to get ratings.
     * @param saveActionName
     *            Action used to save rating.
     * @param deleteActionName
     *            Action used to delete rating.
     * @param contentId
     *            Id of content related to ratings.
     * @param contentType
     *            Type of content.
     * @param canAddRating
     *            Indicates if is possible to edit rating.
     * @return The ratings fragment.
     */
    public static RatingsFragment newInstance(final String getActionName, final String saveActionName,
            final String deleteActionName, final int contentId, final ContentType contentType, final boolean canAddRating) {
        final RatingsFragment fragment = new RatingsFragment();

        final Bundle args = new Bundle();
        args.putString(ARGS_GET_ACTION_NAME, getActionName);
        args.putString(ARGS_SAVE_ACTION_NAME, saveActionName);
        args.putString(ARGS_DELETE_ACTION_NAME, deleteActionName);
        args.putInt(ARGS_CONTENT_ID, contentId);
        // Stored under the base class's key rather than ARGS_CONTENT_TYPE, since getContentType is
        // not defined in this class.
        args.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        args.putBoolean(ARGS_CAN_ADD_RATING, canAddRating);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_rating_and_comments, menu);
        // The edit item is hidden unless the canAddRating argument is true; a missing argument
        // counts as false.
        menu.findItem(R.id.edit_item).setVisible(getCanAddRating());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.edit_item) {
            // The rating is searched in the adapter's current items, so it reflects the last
            // loaded list, not the server.
            showEditRatingDialog(getUserRating());

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private Rating getUserRating() {
        // getAllItems is used here rather than any filtered view, so the search covers every
        // loaded rating.
        final List<Rating> ratings = getAdapter().getAllItems();
        return ManagersFactory.getRatingManager().findCurrentUserRating(ratings);
    }

    private void showEditRatingDialog(final Rating userRating) {
        final DialogEditRating dialog = DialogEditRating.newInstance(getArguments().getString(ARGS_SAVE_ACTION_NAME),
                getArguments().getString(ARGS_DELETE_ACTION_NAME), userRating, getContentId());
        // One listener serves both confirm and delete, since either one changes the ratings and
        // needs the list to be downloaded again.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                showProgressAndDownload();
            }
        };
        dialog.setOnConfirmListener(listener);
        dialog.setOnDeleteListener(listener);
        // The dialog is shown on the activity's fragment manager under the tag "edit_rating".
        dialog.show(getActivity().getFragmentManager(), "edit_rating");
    }

    @Override
    public FilterableAdapter<Rating, ?> createAdapter() {
        return new RatingAdapter(getActivity(), getContentType());
    }

    @Override
    public void downloadContent() {
        // The get action from the arguments selects what the service does; the content id and type
        // tell it which ratings to fetch.
        final Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), getDownloadActionConstant());
        intent.putExtra(ARGS_CONTENT_ID, getContentId());
        intent.putExtra(ARGS_CONTENT_TYPE, getContentType());

        getActivity().startService(intent);
    }

    @Override
    protected void downloadContentBySearch(final String query) {
        // Nothing to search now.
    }

    @Override
    protected boolean isDownloading() {
        return SongbookApp.getInstance().isDownloading(getDownloadActionConstant());
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // Keyed to the same get action as the download, so this receiver reacts to exactly the
        // request downloadContent sends.
        reatingDownloadReciever = createAndRegisterDownloadReceiver(getDownloadActionConstant());
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();

        unregisterReceiver(reatingDownloadReciever);
    }

    @Override
    protected void createFooter(final ViewGroup footerHolder) {
        SourceControlButtons.createEmpty(this, footerHolder);
    }

    public String getDownloadActionConstant() {
        // The first call reads the arguments and caches the result; later calls return the cached
        // string.
        if (actionConstant == null) {
            actionConstant = getArguments().getString(ARGS_GET_ACTION_NAME);
        }
        return actionConstant;
    }

    public int getContentId() {
        if (contentId == null) {
            // Bundle.getInt yields 0 when the key is absent, so a fragment built without
            // newInstance reports content id 0.
            contentId = getArguments().getInt(ARGS_CONTENT_ID);
        }
        return contentId;
    }

    public boolean getCanAddRating() {
        if (canAddRating == null) {
            // Defaults to false, which keeps the edit menu item hidden when the argument is
            // absent.
            canAddRating = getArguments().getBoolean(ARGS_CAN_ADD_RATING, false);
        }
        return canAddRating;
    }
}
