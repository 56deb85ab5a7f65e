/*
 * Edits a songbook on two tabs, basics and songs, both built from the id and type in the intent.
 * The fragments keep their edits in the shared EditSongbookDataHolder. The done action checks the
 * name, copies the holder's song ids into the songbook and hands it to DownloaderService with the
 * add-or-edit action. finish clears the holder, so leaving the screen by any route drops unsaved
 * edits.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.EditSongbookBasicsFragment;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.EditSongbookDataHolder;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.EditSongbookSongsFragment;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongbooksActionHandler;

public class EditSongbookActivity extends AbstractTabActivity {
    public static final String EXTRA_SONGBOOK = "EditSongbookActivity.EXTRA_SONGBOOK";
    public static final String PARAM_SONGBOOK_ID = "EditSongbookActivity.EXTRA_SONGBOOK_ID";
    public static final String PARAM_SONGBOOK_TYPE = "EditSongbookActivity.EXTRA_SONGBOOK_TYPE";

    /**
     * -1 when the intent carries no id.
     */
    private int songbookId;
    private ContentType songbookType;

    @Override
    public BaseFragment getFragmentForPosition(int position) {
        // Positions past 1 give null; getTabCount keeps the pager to positions 0 and 1.
        if (position == 0) {
            return EditSongbookBasicsFragment.newInstance(songbookType, songbookId);
        } else if (position == 1) {
            return EditSongbookSongsFragment.newInstance(songbookId, songbookType);
        } else {
            return null;
        }
    }

    @Override
    public String getTitleForPosition(int position) {
        if (position == 0) {
            return getString(R.string.songbook_edit_basics);
        } else if (position == 1) {
            return getString(R.string.songbook_edit_songs);
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These are read after super.onCreate has set up the pager, so they must be set before the
        // adapter first asks for a page.
        songbookId = getIntent().getIntExtra(PARAM_SONGBOOK_ID, -1);
        songbookType = (ContentType) getIntent().getSerializableExtra(PARAM_SONGBOOK_TYPE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_done) {
            //save songbook
            Songbook songbook = EditSongbookDataHolder.getInstance().getSongbook();

            // A null or blank name such as "   " only shows a toast; the screen stays open so the
            // user can fix it.
            if (songbook.getName() == null || songbook.getName().trim().length() <= 0) {
                Toast.makeText(this, R.string.error_name_empty, Toast.LENGTH_SHORT).show();
            } else {
                save(songbook);
                finish();
            }
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        // Items other than done and up are not handled here.
        return false;
    }

    @Override
    public void finish() {
        // The holder is cleared before finishing, whether the songbook was saved or not, so the
        // next edit starts empty.
        EditSongbookDataHolder.clear();
        super.finish();
    }

    private void save(Songbook songbook) {
        // Saving runs in the service; the activity finishes right after starting it, without
        // waiting for a result.
        Intent intent = DownloaderService.getDownloaderServiceIntent(this, SongbooksActionHandler.ACTION_ADD_OR_EDIT_SONGBOOK);
        songbook.setSongIds(EditSongbookDataHolder.getInstance().getSongIds());
        intent.putExtra(EXTRA_SONGBOOK, songbook);
        startService(intent);
    }

    @Override
    public int getTabCount() {
        return 2;
    }
}
