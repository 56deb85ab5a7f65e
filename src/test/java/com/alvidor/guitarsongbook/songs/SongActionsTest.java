/*
 * Checks the long-press options of song rows on the songs page of TabActivity. That page is found
 * by the ViewPager's fragment tag for position 0, and its source toggle picks own, public or
 * offline songs. option() picks a dialog item by its label, not its position, and presses the
 * confirmation only when a second dialog appears. Downloads and deletions are checked in the local
 * database through DBSongDAO.getByServerId as well as in the list.
 */
package com.alvidor.guitarsongbook.songs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.implementation.db.DBSongDAO;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-press options of a song row: download, delete, copy and cancel take-over. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {
    /**
     * Both fields are set by open(); show, list and titles read songs, so each test calls open
     * first.
     */
    private TabActivity tabs;
    private View songs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The title assertions expect ascending name order, so the direction is reset before each
        // test.
        SortByFieldType.NAME.setAscendingTrue();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private void open(int toggle) throws Exception {
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds page 0.
        songs = tabs.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        TestBackend.runServices();
        show(toggle);
    }

    private void show(int toggle) throws Exception {
        songs.findViewById(toggle).performClick();
        TestBackend.runServices();
    }

    private RecyclerView list() {
        RecyclerView list = songs.findViewById(R.id.rvContent);
        // The list is laid out at a fixed size because RecyclerView creates child rows only after
        // measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        return titles;
    }

    /** Long-presses the row, picks the option and confirms it when asked. */
    private void option(String title, String option) throws Exception {
        list().getChildAt(titles().indexOf(title)).performLongClick();
        TestBackend.idle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // getItems gives the option labels, so an option such as "Download" is found wherever it
        // sits; a missing label gives -1.
        shadowOf(options).clickOnItem(Arrays.asList(shadowOf(options).getItems()).indexOf(option));
        TestBackend.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // If the click opened no new dialog, the latest one is still the options dialog and
        // nothing is confirmed; otherwise its positive button is pressed.
        if (confirm != options) {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestBackend.idle();
        }
        TestBackend.runServices();
    }

    @Test
    public void downloadedSongListsOfflineWithItsChords() throws Exception {
        open(R.id.tgPublic);
        option("Paper Lanterns", "Download");

        show(R.id.tgOffline);
        assertEquals(Arrays.asList("Paper Lanterns"), titles());
        DSong stored = new DBSongDAO().getByServerId(3).get(0);
        // The stored copy holds the chord pair (15, "A") taken from the server's song.
        assertTrue(stored.getChords().contains(Pair.create(15, "A")));

        // Downloaded again unchanged, the stored copy is kept; once the server has changed a chord, the new version is stored too.
        show(R.id.tgPublic);
        option("Paper Lanterns", "Download");
        // An unchanged second download still leaves one stored copy.
        assertEquals(1, new DBSongDAO().getByServerId(3).size());
        // The restarted backend's seed has the chord under key "15" of the third entry in "songs"
        // changed to "E"; that entry is the song stored under server id 3.
        TestBackend.restart(seed -> seed.getJSONArray("songs").getJSONObject(2).getJSONObject("chords").put("15", "E"));
        option("Paper Lanterns", "Download");
        List<DSong> copies = new DBSongDAO().getByServerId(3);
        assertEquals(2, copies.size());
        // The new version is the second copy, index 1, so the old one is kept beside it.
        assertTrue(copies.get(1).getChords().contains(Pair.create(15, "E")));
    }

    @Test
    public void deleteOwnOnlineSongOnTheServer() throws Exception {
        // The own-songs source needs a logged-in user.
        TestBackend.login("anna", "strum123");
        open(R.id.tgUser);
        option("Quiet Harbour", "Delete");

        // After the delete, the remaining own songs stay in name order.
        assertEquals(Arrays.asList("Morning Road", "Winter Station"), titles());
    }

    @Test
    public void deleteOfflineSongFromTheDatabase() throws Exception {
        open(R.id.tgPublic);
        option("Paper Lanterns", "Download");
        option("Winter Station", "Download");
        show(R.id.tgOffline);
        option("Paper Lanterns", "Delete");

        assertEquals(Arrays.asList("Winter Station"), titles());
        // Deleting offline removes every database copy stored under server id 3.
        assertTrue(new DBSongDAO().getByServerId(3).isEmpty());
    }

    @Test
    public void copyATakenSongThenCancelTheTakeOver() throws Exception {
        TestBackend.login("anna", "strum123");
        open(R.id.tgUser);
        option("Winter Station", "Copy");
        // The copy only shows after an explicit refresh of the list.
        shadowOf(tabs).clickMenuItem(R.id.action_refresh);
        TestBackend.runServices();
        assertEquals(Arrays.asList("Morning Road", "Quiet Harbour", "Winter Station", "Winter Station"), titles());

        // indexOf picks the first Winter Station; cancelling the take-over removes one of the two
        // rows.
        option("Winter Station", "Cancel retake");
        assertEquals(Arrays.asList("Morning Road", "Quiet Harbour", "Winter Station"), titles());
    }
}
