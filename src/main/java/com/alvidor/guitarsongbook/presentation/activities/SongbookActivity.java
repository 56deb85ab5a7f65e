/*
 * Shows one songbook as a set of swipeable tabs: its details, its ratings and its comments, or for
 * offline content only its details and notes. createIntent packs the songbook ID, content type,
 * owner and editability into extras. onCreate reads them back into fields, and the tab callbacks
 * getTabCount, getFragmentForPosition and getTitleForPosition all branch on the content type. The
 * activity also gives the Bluetooth group manager a controller, so code outside this screen can
 * close it.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.CommentsFragment;
import com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.SongbookDetailFragment;
import com.alvidor.guitarsongbook.presentation.services.CommentsActionHandler;
import com.alvidor.guitarsongbook.presentation.services.RatingActionHandler;

public class SongbookActivity extends AbstractTabActivity {

    /**
     * Key value that specifies the songbook ID in onCreate() intent extras
     */
    public static final String EXTRA_SONGBOOK_ID = "songbook_id";
    public static final String EXTRA_SONGBOOK_EDITABLE = "songbook_editable";
    public static final String EXTRA_SONGBOOK_TYPE = "songbook_type";
    /**
     * Private, so callers can set the owner only through createIntent; canAddRating compares the
     * signed-in user against it.
     */
    private static final String EXTRA_SONGBOOK_OWNER = "EXTRA_SONGBOOK_OWNER";

    /**
     * ID of a songbook being shown in this activity
     */
    private int songbookID;
    private ContentType contentType;

    private boolean isSongbookEditable;
    private String songbookOwner;

    /**
     * Handed to the Bluetooth group manager in onCreate; quitActivity runs the normal back
     * handling, closing this screen just as pressing back would.
     */
    private SongbookActivityController activityController = new SongbookActivityController() {
        @Override
        public void quitActivity() {
            onBackPressed();
        }
    };


    /**
     * The content type travels as a Serializable extra and is cast back to ContentType in
     * onCreate, so the put and the cast must stay in step.
     */
    public static Intent createIntent(Context context, int id, ContentType contentType, String songbookOwner, boolean isSongbookEditable) {
        Intent intent = new Intent(context, SongbookActivity.class);
        intent.putExtra(EXTRA_SONGBOOK_ID, id);
        intent.putExtra(EXTRA_SONGBOOK_TYPE, contentType);
        intent.putExtra(EXTRA_SONGBOOK_OWNER, songbookOwner);
        intent.putExtra(EXTRA_SONGBOOK_EDITABLE, isSongbookEditable);
        return intent;
    }

    @Override
    public int getTabCount() {
        // Offline songbooks drop the ratings tab: online content uses positions 0 to 2, offline
        // content only 0 and 1.
        return isOffline() ? 2 : 3;
    }

    @Override
    public BaseFragment getFragmentForPosition(int position) {
        // Offline songbooks have no ratings tab, so their second tab shows the notes.
        if (isOffline() && position == 1) position = 2;
        switch (position) {
            case 0:
                return SongbookDetailFragment.newInstance(songbookID, contentType, isSongbookEditable);
            case 1:
                if (!isOffline()) {
                    return RatingsFragment.newInstance(RatingActionHandler.ACTION_DOWNLOAD_SONGBOOK_RATING, RatingActionHandler.ACTION_SAVE_SONGBOOK_RATING, RatingActionHandler.ACTION_DELETE_SONGBOOK_RATING, songbookID, contentType, canAddRating());
                }
                return null;
            case 2:
                return CommentsFragment.newInstance(CommentsActionHandler.ACTION_GET_COMMENTS_FOR_SONGBOOK, CommentsActionHandler.ACTION_SAVE_COMMENT_FOR_SONGBOOK, CommentsActionHandler.ACTION_REMOVE_COMMENT_FOR_SONGBOOK, songbookID, contentType, canAddComment());

            default:
                return null;
        }
    }

    @Override
    public String getTitleForPosition(int position) {
        // Same remapping as in getFragmentForPosition, so for offline content position 1 gets the
        // notes title and matches the fragment shown there.
        if (isOffline() && position == 1) position = 2;
        switch (position) {
            case 0:
                return getString(R.string.songbook_detail_tab).toUpperCase();
            case 1:
                if (!isOffline()) {
                    return getString(R.string.ratings_tab).toUpperCase();
                }
                return null;
            case 2:
                // The same CommentsFragment serves both cases; only its label changes, to notes
                // when the content is offline.
                if (isOffline()) {
                    return getString(R.string.notes_tab).toUpperCase();
                }
                return getString(R.string.comments_tab).toUpperCase();

            default:
                return null;
        }
    }

    private boolean isOffline() {
        return ContentType.OFFLINE.equals(contentType);
    }

    private boolean canAddComment() {
        // Offline notes may always be added; online comments need a signed-in user.
        return ManagersFactory.getUserManager().getCurrentUsername() != null || isOffline();
    }

    /**
     * Ratings need a signed-in user who is not the songbook's owner, so owners cannot rate their
     * own songbooks.
     */
    private boolean canAddRating() {
        String currentUserName = ManagersFactory.getUserManager().getCurrentUsername();
        return currentUserName != null && !songbookOwner.equals(currentUserName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All fields are set before super.onCreate; moving these reads after it would leave them
        // at their defaults (ID -1 if the extra is absent) during any base-class setup that call
        // runs.
        this.songbookID = getIntent().getExtras().getInt(EXTRA_SONGBOOK_ID, -1);
        this.contentType = (ContentType) getIntent().getExtras().getSerializable(EXTRA_SONGBOOK_TYPE);
        this.isSongbookEditable = getIntent().getBooleanExtra(EXTRA_SONGBOOK_EDITABLE, false);
        this.songbookOwner = getIntent().getExtras().getString(EXTRA_SONGBOOK_OWNER);

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ManagersFactory.getBluetoothGroupManager().setSongbookActivityController(activityController);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
