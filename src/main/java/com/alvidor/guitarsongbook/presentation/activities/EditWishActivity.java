/*
 * Builds the wish editor screen: on first creation it reads the two extras and installs a fresh
 * editor fragment into the content view, and it enables the Up arrow on every creation. The
 * options menu inflated here is shared with the fragment. Up finishes the activity directly
 * instead of going through Back.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.WishBaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.WishEditFragment;

/**
 * Creates or edits a wish in a WishEditFragment. Without the "wish_id" extra the id is -1 and a
 * new wish is created. The done item is inflated here but handled by the fragment.
 */
public class EditWishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The content type is null when that extra is absent, and it is passed to the fragment
            // unchecked.
            int wishId = getIntent().getIntExtra(WishBaseFragment.PARAM_WISH_ID, -1);
            ContentType contentType = (ContentType) getIntent().getSerializableExtra(WishBaseFragment.PARAM_CONTENT_TYPE);

            // This is the framework fragment manager, not the support one, so the editor must be a
            // framework Fragment; replace drops whatever the content view held.
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, WishEditFragment.newInstance(wishId, contentType))
                    .commit();
        }

        // This sits outside the saved-state check because action bar options are not restored with
        // the fragments, so a recreated screen needs the arrow set again.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu show; items the activity does not consume are then offered
        // to the fragment.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up leaves without saving.
            finish();
            return true;
        }

        // Returning false lets the fragment handle action_done.
        return super.onOptionsItemSelected(item);
    }
}
