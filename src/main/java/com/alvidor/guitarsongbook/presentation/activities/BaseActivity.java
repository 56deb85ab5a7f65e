/*
 * Gives every subclass the application object cast to SongbookApp, so the app must run with that
 * application class.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.alvidor.guitarsongbook.SongbookApp;

public abstract class BaseActivity extends AppCompatActivity {
    public SongbookApp getSongbookApplication() {
        return (SongbookApp) getApplication();
    }
}
