/*
 * Hosts the song-picking screen used while editing a songbook. It places a SongsChooserFragment
 * configured from the intent's public and edit flags. Its toolbar either confirms or cancels the
 * pending song changes held in the shared EditSongbookDataHolder before closing.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.EditSongbookDataHolder;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.EditSongbookSongsFragment;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.SongsChooserFragment;

public class SongsChooserActivity extends BaseActivityWithMenu {

    private static final String TAG_SONGS_CHOOSER_FRAGMENT = "songs_chooser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_songs_chooser);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getFragmentManager();

        Fragment fragment = fm.findFragmentByTag(TAG_SONGS_CHOOSER_FRAGMENT);

        boolean showPublic = getIntent().getBooleanExtra(EditSongbookSongsFragment.EXTRA_PUBLIC, false);
        // Defaults to edit mode when the extra is absent, unlike the public flag, which defaults
        // to false.
        boolean isEdit = getIntent().getBooleanExtra(SongsChooserFragment.IS_EDIT, true);

        // After recreation the fragment manager restores the tagged fragment, so a new one is
        // added only when none exists, avoiding a duplicate in mainContent.
        if (fragment == null) {

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.mainContent, SongsChooserFragment.newInstance(showPublic, isEdit), TAG_SONGS_CHOOSER_FRAGMENT);
            transaction.commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_songs_chooser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up discards the selection and finishes without setting a result.
            EditSongbookDataHolder.getInstance().songEditCancelled();
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_done) {

            // The result is set before finish so the caller receives RESULT_OK; the holder is then
            // told the changes are confirmed.
            setResult(RESULT_OK);
            EditSongbookDataHolder.getInstance().songEditConfirmed();
            finish();
        }

        return false;
    }
}
