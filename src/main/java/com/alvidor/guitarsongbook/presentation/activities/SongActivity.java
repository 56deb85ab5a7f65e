/*
 * Shows one song on tabs: detail, ratings and comments for online content, and detail and notes
 * for offline content. The intent extras are read before super.onCreate because
 * AbstractTabActivity's onCreate asks at once for the tab count and titles, which depend on the
 * content type. For offline songs, position 1 is remapped to 2 in both the fragment and title
 * lookups. The second tab therefore shows a CommentsFragment under the notes title.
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
import com.alvidor.guitarsongbook.presentation.fragments.song.SongDetailFragment;
import com.alvidor.guitarsongbook.presentation.services.CommentsActionHandler;
import com.alvidor.guitarsongbook.presentation.services.RatingActionHandler;

import java.util.ArrayList;

public class SongActivity extends AbstractTabActivity {

    public static final String EXTRA_SONG_ID = "song_id";
    public static final String EXTRA_SONG_TYPE = "song_type";
    public static final String EXTRA_SONG_OWNER = "EXTRA_SONG_OWNER";
    public static final String EXTRA_PLAYLIST = "playlist";

    public static final String EXTRA_TRANSPOSE_NUMBER = "extra_transpose_number";
    public static final String EXTRA_SONG = "song_extra";

    private ContentType contentType;
    private Integer songId;
    private String songOwner;
    private ArrayList<Integer> playlist;

    public static Intent createIntent(Context context, int songId, ContentType contentType, String songOwner, ArrayList<Integer> playlist) {
        Intent intent = new Intent(context, SongActivity.class);
        intent.putExtra(EXTRA_SONG_ID, songId);
        intent.putExtra(EXTRA_SONG_TYPE, contentType);
        intent.putExtra(EXTRA_SONG_OWNER, songOwner);
        intent.putExtra(EXTRA_PLAYLIST, playlist);
        return intent;
    }

    @Override
    public int getTabCount() {
        // Offline content has no ratings tab, so it gets 2 tabs instead of 3.
        if (isOffline()) {
            return 2;
        }
        return 3;
    }

    @Override
    public BaseFragment getFragmentForPosition(int position) {
        // Offline songs have no ratings tab, so their second tab shows the notes.
        if (isOffline() && position == 1) position = 2;

        // For example, offline position 1 becomes 2 and returns a CommentsFragment whose
        // canAddComment is true; online position 1 returns a RatingsFragment.
        if (position == 0) {
            return SongDetailFragment.newInstance(this.songId, this.playlist, this.contentType);

        } else if (position == 1) {
            if (!isOffline()) {
                return RatingsFragment.newInstance(RatingActionHandler.ACTION_DOWNLOAD_SONG_RATING, RatingActionHandler.ACTION_SAVE_SONG_RATING, RatingActionHandler.ACTION_DELETE_SONG_RATING, this.songId, this.contentType, canAddRating());
            } else {
                return null;
            }
        } else if (position == 2) {
            return CommentsFragment.newInstance(
                    CommentsActionHandler.ACTION_GET_COMMENTS_FOR_SONG,
                    CommentsActionHandler.ACTION_SAVE_COMMENT_FOR_SONG,
                    CommentsActionHandler.ACTION_REMOVE_COMMENT_FOR_SONG,
                    this.songId, this.contentType, canAddComment()
            );
        }
        return null;
    }

    @Override
    public String getTitleForPosition(int position) {
        // Uses the same remap as getFragmentForPosition so each title matches its fragment;
        // offline position 1 gets the notes title.
        if (isOffline() && position == 1) position = 2;

        if (position == 0) {
            return getString(R.string.song_detail_tab).toUpperCase();
        } else if (position == 1) {
            if (!isOffline()) {
                return getString(R.string.ratings_tab).toUpperCase();
            }
        } else if (position == 2) {

            if (isOffline()) {
                return getString(R.string.notes_tab).toUpperCase();
            }

            return getString(R.string.comments_tab).toUpperCase();
        }
        // Positions past the tab count give null.
        return null;
    }

    private boolean isOffline() {
        // Comparing from the constant means a null type counts as online, which gives three tabs.
        return ContentType.OFFLINE.equals(this.contentType);
    }

    private boolean canAddComment() {
        // Offline notes can always be added; online comments need a signed-in user.
        return (ManagersFactory.getUserManager().getCurrentUsername() != null) || isOffline();
    }

    private boolean canAddRating() {
        String username = ManagersFactory.getUserManager().getCurrentUsername();
        // A signed-out user or the song's owner cannot rate; songOwner must be non-null whenever
        // someone is signed in, or equals throws.
        return ((username != null) && !(this.songOwner.equals(username)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getInt yields 0 if the id extra is missing, and getExtras must be non-null.
        this.songId = getIntent().getExtras().getInt(EXTRA_SONG_ID);
        this.contentType = (ContentType) getIntent().getExtras().getSerializable(EXTRA_SONG_TYPE);
        this.songOwner = getIntent().getExtras().getString(EXTRA_SONG_OWNER);
        this.playlist = getIntent().getExtras().getIntegerArrayList(EXTRA_PLAYLIST);

        // Must follow the field reads, since the tab setup in the superclass queries them.
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the back key.
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
