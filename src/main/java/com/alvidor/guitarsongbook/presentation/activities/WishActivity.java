/*
 * Reads the wish id and content type from the intent on first creation and hands them to a new
 * WishFragment placed in the content view. Up is mapped to Back here, whereas EditWishActivity
 * finishes directly.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.WishBaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.WishFragment;

/**
 * Shows one wish in a WishFragment. The wish comes from the "wish_id" and "content_type" extras;
 * the fragment adds the wish menu itself.
 */
public class WishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // A missing id arrives as -1 and a missing content type as null; both are passed on
            // without a check.
            int wishId = getIntent().getIntExtra(WishBaseFragment.PARAM_WISH_ID, -1);
            ContentType contentType = (ContentType) getIntent().getSerializableExtra(WishBaseFragment.PARAM_CONTENT_TYPE);

            // The framework fragment manager is used, so WishFragment must be a framework
            // Fragment.
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, WishFragment.newInstance(wishId, contentType))
                    .commit();
        }

        // This is set on every creation so a recreated screen keeps the arrow.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
