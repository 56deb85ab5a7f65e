/*
 * Shows the about screen and fills the version text from a string resource looked up by name. When
 * no such resource exists it falls back to an error string; the up arrow acts like back.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alvidor.guitarsongbook.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Looking the resource up by name keeps the code compiling when version_info_gradle is not
        // defined; getIdentifier then returns 0.
        int rVersionInfo = this.getBaseContext().getResources()
                .getIdentifier("version_info_gradle", "string",
                        this.getBaseContext().getPackageName());

        TextView tvVersionInfo = findViewById(R.id.tv_version);

        if (rVersionInfo == 0) {
            tvVersionInfo.setText(R.string.version_info_error);
        } else {
            tvVersionInfo.setText(this.getResources().getString(rVersionInfo));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
