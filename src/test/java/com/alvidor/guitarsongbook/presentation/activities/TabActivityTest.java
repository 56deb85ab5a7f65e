/*
 * Checks that the app's launcher intent opens TabActivity, then builds that activity and confirms
 * its TabLayout shows five tabs in a fixed order.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.content.Intent;

import com.alvidor.guitarsongbook.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    @Test
    public void launcherIntentShowsTheFiveTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alvidor.guitarsongbook");
        // The launch intent is resolved from the package manager, so this check fails if another
        // activity holds the launcher entry.
        assertEquals(TabActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the create, start and resume steps, so the tab views exist before
        // findViewById.
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, launch).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);

        assertEquals(5, tabs.getTabCount());
        String[] titles = {"SONGS", "SONGBOOKS", "WISHLIST", "GROUP", "FRIENDS"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString().toUpperCase());
    }
}
