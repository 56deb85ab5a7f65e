/*
 * Robolectric tests of the notifications flow against TestBackend. Each test starts the backend,
 * logs a test user in, builds the main tab screen and runs pending services, so the menu's unread
 * count is loaded before anything is read. The helpers read the notifications item's title, open
 * the notifications screen by clicking that item and building the intent it starts, and lay out
 * the list so its rows exist as child views. The tests check the count, the row texts and their
 * order, and that clicking rows starts the right screens with the right extras. The last test also
 * checks that the notifications end up read and that the main screen shows the new count once it
 * comes back through its lifecycle.
 */
package com.alvidor.guitarsongbook.notifications;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.presentation.activities.NotificationsActivity;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Kept as a controller rather than a bare activity so the last test can drive the main screen
     * through pause, stop, restart and resume after the notifications screen closes.
     */
    private ActivityController<TabActivity> tabs;

    /** Anna's main screen, whose list asks for the unread count when its menu is made. */
    @Before
    public void setUp() throws Exception {
        // The backend is started before the login and the screen build; tearDown stops it after
        // every test, so each start is paired with a stop.
        TestBackend.start();
        assertTrue(TestBackend.login("anna", "strum123"));
        tabs = Robolectric.buildActivity(TabActivity.class).setup();
        // Runs the services queued while the screen was built, so the unread count is in place
        // before a test reads the menu title.
        TestBackend.runServices();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** The title of the notifications item in the action bar's menu. */
    private static String notificationsItem(Activity activity) {
        Toolbar actionBar = activity.findViewById(R.id.action_bar);
        // The title carries the count, as in "Notifications (2)", so the tests compare the whole
        // string.
        return actionBar.getMenu().findItem(R.id.notification_item).getTitle().toString();
    }

    /** The notifications screen, opened from the main screen's notifications item, with its list loaded. */
    private NotificationsActivity notificationsScreen() throws Exception {
        // Robolectric only records the intent started by the click. The screen is then built from
        // that intent so it gets whatever extras the main screen put on it.
        shadowOf(tabs.get()).clickMenuItem(R.id.notification_item);
        Intent next = shadowOf(tabs.get()).getNextStartedActivity();
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, next).setup().get();
        // Runs the queued services again so the list's data is loaded before any rows are read.
        TestBackend.runServices();
        return activity;
    }

    /**
     * A RecyclerView creates child views only after measure and layout. The fixed 1000 by 3000
     * pixel area must be tall enough for every row to be laid out, because only laid-out children
     * are collected.
     */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvContent);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<View> rows = new ArrayList<>();
        // After this fresh layout the children come back in on-screen order, top row first.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    @Test
    public void listScreenShowsUnreadCount() {
        // No clicks or extra service runs happen here, so this is the count loaded during setUp.
        assertEquals("Notifications (2)", notificationsItem(tabs.get()));
    }

    @Test
    public void notificationsAreListedWithTheirUser() throws Exception {
        NotificationsActivity activity = notificationsScreen();
        List<String> texts = new ArrayList<>();
        // Reads each row's text view in list order, so the assertion checks both the wording and
        // the ordering of all four notifications.
        for (View row : rows(activity)) texts.add(((TextView) row.findViewById(R.id.notification_text)).getText().toString());
        assertEquals(List.of("clara sent you a friend request", "clara rated your songbook",
                "ben rated your song", "ben commented on your song"), texts);
    }

    @Test
    public void openingNotificationsOpensTheirTargetsAndMarksThemRead() throws Exception {
        NotificationsActivity activity = notificationsScreen();
        List<View> rows = rows(activity);

        // The first row is the friend request; clicking it must start the other user's profile
        // with the sender's name in the USERNAME extra.
        rows.get(0).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("clara", profile.getStringExtra("USERNAME"));
        // The second row is the songbook rating; it must open songbook id 1, and -1 is the default
        // if the extra is missing.
        rows.get(1).performClick();
        Intent songbook = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongbookActivity.class.getName(), songbook.getComponent().getClassName());
        assertEquals(1, songbook.getIntExtra(SongbookActivity.EXTRA_SONGBOOK_ID, -1));
        // The fourth row is the comment; it must open song 1. The third row is not clicked.
        rows.get(3).performClick();
        Intent song = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(1, song.getIntExtra(SongActivity.EXTRA_SONG_ID, -1));
        // The playlist extra holds only the opened song's id, so the song screen gets a one-song
        // list.
        assertEquals(List.of(1), song.getIntegerArrayListExtra(SongActivity.EXTRA_PLAYLIST));
        // Lets the work queued by the clicks finish before the stored state is checked.
        TestBackend.runServices();

        // Checks the stored unread list directly through the notification manager, independent of
        // what any screen shows.
        assertEquals(List.of(), TestBackend.inBackground(() -> ManagersFactory.getNotificationManager().getUnreadNotifications()));
        // Back on the main screen, its menu is made again with the new count.
        activity.finish();
        // Restart, start and resume is the sequence a screen goes through when it is returned to.
        // The idle and service runs that follow let the menu's count request finish before the
        // title is read.
        tabs.pause().stop().restart().start().resume();
        TestBackend.idle();
        TestBackend.runServices();
        assertEquals("Notifications (0)", notificationsItem(tabs.get()));
    }
}
