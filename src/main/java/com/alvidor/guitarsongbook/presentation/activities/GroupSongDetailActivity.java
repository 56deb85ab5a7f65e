/*
 * Shows one song full screen in a GroupSongDetailFragment, with the song's name as the title. The
 * song travels as a Parcelable intent extra built by createIntent.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.presentation.fragments.group.GroupSongDetailFragment;

public class GroupSongDetailActivity extends BaseActivity {

    public static final String SONG = "SONG";

    public static Intent createIntent(Context context, Song song) {
        Intent intent = new Intent(context, GroupSongDetailActivity.class);
        // The cast picks the Parcelable putExtra overload, matching getParcelableExtra in
        // onCreate.
        intent.putExtra(GroupSongDetailActivity.SONG, (Parcelable) song);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Song song = getIntent().getParcelableExtra(GroupSongDetailActivity.SONG);

        super.onCreate(savedInstanceState);

        // No layout is set; the fragment replaces whatever is in the window's content root, and
        // this runs again on every onCreate.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, GroupSongDetailFragment.newInstance(song, false))
                .commit();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(song.getName());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
