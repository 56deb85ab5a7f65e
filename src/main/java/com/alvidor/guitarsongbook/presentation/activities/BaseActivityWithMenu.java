package com.alvidor.guitarsongbook.presentation.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.alvidor.guitarsongbook.R;

/**
 * Base for screens with the main options menu (refresh, settings, logout and about). Only about
 * is handled here; the other items fall through to the fragments, where AbstractListFragment
 * handles them.
 */
public abstract class BaseActivityWithMenu extends BaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else {
            // Returning false lets the fragments handle the item.
            return super.onOptionsItemSelected(item);
        }
    }
}
