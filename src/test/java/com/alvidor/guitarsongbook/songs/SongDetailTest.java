/*
 * Robolectric tests of the song screen, each reached the way a user gets there. open builds the
 * main TabActivity, switches the songs tab to the public or offline view, clicks the row with the
 * wanted title and starts the SongActivity that the click asked for. The backend starts before
 * each test and stops after it. Each step that starts work is followed by TestBackend.runServices,
 * and waitFor polls with TestBackend.idle until a condition holds. lines and render read the song
 * text back as strings with chords in brackets, and storeOffline writes a song straight into the
 * local database for the offline cases.
 */
package com.alvidor.guitarsongbook.songs;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.data.entity.DComment;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.implementation.db.DBCommentDAO;
import com.alvidor.guitarsongbook.data.implementation.db.DBSongDAO;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.ProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.SettingsActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;
import com.alvidor.guitarsongbook.presentation.fragments.CommentsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The song screen: lyrics with chords, autoscroll, playlist, transpose, author, menu download, offline tabs. */
@RunWith(RobolectricTestRunner.class)
public class SongDetailTest {
    /**
     * The main screen from the last open call; open replaces it each time, so a test that opens
     * twice works with the second screen.
     */
    private TabActivity tabs;
    /**
     * The song screen from the last open call, which title, tap and lines all read.
     */
    private SongActivity song;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The sort direction is kept on the NAME enum constant, which lives for the whole JVM, so
        // it is reset to ascending here in case an earlier test flipped it; the playlist order
        // expected below assumes a name-ascending list.
        SortByFieldType.NAME.setAscendingTrue();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** Shows the songs tab in the view of the toggle and taps the row with the title. */
    private void open(int toggle, String title) throws Exception {
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Pager fragments are found by the tag FragmentPagerAdapter gives them,
        // "android:switcher:<pager id>:<position>", so position 0 is the songs tab.
        View songs = tabs.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        TestBackend.runServices();
        songs.findViewById(toggle).performClick();
        TestBackend.runServices();
        RecyclerView list = songs.findViewById(R.id.rvContent);
        // RecyclerView creates its row views only when laid out, so the list is measured and laid
        // out at 480 by 2000 pixels by hand; only rows that fit in that height can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Every row whose title equals the argument is clicked, not just the first one.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString().equals(title))
                list.getChildAt(i).performClick();
        // Robolectric records started activities without creating them, so the intent from the row
        // click is replayed into a new SongActivity here.
        song = Robolectric.buildActivity(SongActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        TestBackend.runServices();
        // open returns only once the autoscroll controls are visible, which the tests take as the
        // sign that the song is loaded and shown.
        waitFor(() -> song.findViewById(R.id.autoscroll_control_buttons).getVisibility() == View.VISIBLE);
    }

    /**
     * Polls the condition every 5 ms, calling TestBackend.idle between tries, and throws an
     * AssertionError with "timed out" once 10 seconds pass without it becoming true; an exception
     * from the condition itself propagates at once.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            TestBackend.idle();
            Thread.sleep(5);
        }
    }

    private String title() {
        return ((TextView) song.findViewById(R.id.detail_song_title)).getText().toString();
    }

    /**
     * Clicks the view with that id on the song screen, then runs the backend services so the
     * click's effect is in place before the caller checks.
     */
    private void tap(int button) throws Exception {
        song.findViewById(button).performClick();
        TestBackend.runServices();
    }

    /** The lines of the song as shown, each chord in brackets before the text under it. */
    private List<String> lines() {
        // Each child of the song text container is one line; its chords and words are collected
        // from the child's detail_song_chords_text_line view in layout order.
        ViewGroup text = song.findViewById(R.id.detail_song_chords_text);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < text.getChildCount(); i++) {
            StringBuilder line = new StringBuilder();
            render(text.getChildAt(i).findViewById(R.id.detail_song_chords_text_line), line);
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Walks the view tree depth first in child order. A chord view adds its text in brackets only
     * when it is not empty, a lyrics view adds its text as is, and any other view group is
     * searched further. For example, chord G over "Sun comes up on the " followed by chord C over
     * "morning road" renders as "[G]Sun comes up on the [C]morning road".
     */
    private static void render(View view, StringBuilder out) {
        if (view.getId() == R.id.detail_song_chord && ((TextView) view).length() > 0)
            out.append('[').append(((TextView) view).getText()).append(']');
        else if (view.getId() == R.id.detail_song_text)
            out.append(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) render(((ViewGroup) view).getChildAt(i), out);
    }

    /** Stores a song in the local database, as a download would, and returns its local id. */
    private static int storeOffline(String lyrics, List<Pair<Integer, String>> chords) {
        DBSongDAO db = new DBSongDAO();
        // Server id 7 and the title "Two Lines" are what the offline tests open. Each chord pair
        // holds an offset into the lyrics and the chord name, as the end-of-line test traces.
        db.insertToDB(new DSong(7, "Two Lines", "Demo", "anna", "Anna Miller", lyrics, null, null,
                ContentVisibility.PUBLIC, 2021, new ArrayList<>(), chords, 0), 0);
        // The local id, which offlineSongShowsDetailAndNotesTabs needs to attach a note, is read
        // back by server id 7, and the first match is taken.
        return db.getByServerId(7).get(0).getId();
    }

    @Test
    public void detailShowsTheLyricsWithChordsInTheTextSize() throws Exception {
        // The text size preference is stored as a string, and commit writes it synchronously, so
        // the song screen reads 20 when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("text_size", "20").commit();
        open(R.id.tgPublic, "Morning Road");

        assertEquals("Morning Road", title());
        // suggesting a song is offered only in a Bluetooth group
        assertFalse(((androidx.appcompat.widget.Toolbar) song.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .findItem(R.id.action_suggest_song).isVisible());
        // The first line must carry both chords at their places in the lyrics.
        assertEquals("[G]Sun comes up on the [C]morning road", lines().get(0));
        TextView word = song.findViewById(R.id.detail_song_text);
        // 20 sp converted to pixels with the screen's display metrics must equal the lyrics view's
        // text size within 0.01 pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, song.getResources().getDisplayMetrics()), word.getTextSize(), 0.01);
    }

    @Test
    public void theMenuLogsOutAndOpensTheSettings() throws Exception {
        // Logging in first lets the test see logout take effect, as isLoggedIn turns false.
        TestBackend.login("anna", "strum123");
        open(R.id.tgPublic, "Morning Road");
        assertFalse("nothing on the song tab is refreshed", ((androidx.appcompat.widget.Toolbar) song.findViewById(androidx.appcompat.R.id.action_bar))
                .getMenu().findItem(R.id.action_refresh).isVisible());

        // clickMenuItem goes straight to the activity's menu handling, so the item need not be on
        // screen.
        shadowOf(song).clickMenuItem(R.id.logout);
        assertFalse(ManagersFactory.getUserManager().isLoggedIn());
        shadowOf(song).clickMenuItem(R.id.action_settings);
        // Only the started intent is recorded, so the check compares its target class name.
        assertEquals(SettingsActivity.class.getName(), shadowOf(song).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoscrollStartsAndStopsAndThePlaylistMoves() throws Exception {
        open(R.id.tgPublic, "Morning Road");
        ScrollView content = song.findViewById(R.id.detail_song_content);

        tap(R.id.autoscroll_start_button);
        // Autoscroll counts as started once the content has scrolled at all.
        waitFor(() -> content.getScrollY() > 0);
        tap(R.id.autoscroll_stop_button);
        // Stopping brings the start button back.
        assertEquals(View.VISIBLE, song.findViewById(R.id.autoscroll_start_button).getVisibility());

        // The playlist follows the public list sorted by name: Morning Road, Paper Lanterns,
        // Winter Station. Next from Morning Road gives Paper Lanterns. Two previous steps then go
        // to Morning Road and wrap round to the last song, Winter Station.
        tap(R.id.next_track_button);
        waitFor(() -> title().equals("Paper Lanterns"));
        tap(R.id.previous_track_button);
        tap(R.id.previous_track_button);
        waitFor(() -> title().equals("Winter Station"));
        // After shuffle, next from Winter Station must land on one of the other two songs, so the
        // check accepts either.
        tap(R.id.shuffle_button);
        tap(R.id.next_track_button);
        waitFor(() -> !title().equals("Winter Station"));
        assertTrue(Arrays.asList("Morning Road", "Paper Lanterns").contains(title()));
    }

    @Test
    public void transposeMovesTheChordsBySemitones() throws Exception {
        open(R.id.tgPublic, "Morning Road");

        // One step up moves G to G# and C to C#. The two steps down that follow leave a net change
        // of one semitone down, so G becomes F# and C becomes H.
        shadowOf(song).clickMenuItem(R.id.action_transpose_plus);
        TestBackend.runServices();
        // The lines are rebuilt after the menu action, so the check polls instead of reading once.
        waitFor(() -> lines().get(0).equals("[G#]Sun comes up on the [C#]morning road"));
        shadowOf(song).clickMenuItem(R.id.action_transpose_minus);
        TestBackend.runServices();
        shadowOf(song).clickMenuItem(R.id.action_transpose_minus);
        TestBackend.runServices();
        waitFor(() -> lines().get(0).equals("[F#]Sun comes up on the [H]morning road"));
    }

    @Test
    public void theAuthorOpensAnAlertOrAProfile() throws Exception {
        open(R.id.tgPublic, "Morning Road");
        View author = song.findViewById(R.id.detail_song_author);

        // Logged out, the author click starts GeneralAlertNeutralDialog by intent. Logged in as
        // the song's author it opens the own profile. Logged in as another account it opens
        // OtherUserProfileActivity with the author's username in the USERNAME extra.
        author.performClick();
        assertEquals(GeneralAlertNeutralDialog.class.getName(), shadowOf(song).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login("anna", "strum123");
        author.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(song).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login("ben", "chord456");
        author.performClick();
        Intent other = shadowOf(song).getNextStartedActivity();
        assertEquals(OtherUserProfileActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("anna", other.getStringExtra("USERNAME"));
    }

    @Test
    public void downloadFromTheMenuOpensOfflineWithItsChords() throws Exception {
        // The song is downloaded from the public view through the menu, then a fresh main screen
        // is opened on the offline view, so lines and the labels read the offline copy.
        open(R.id.tgPublic, "Paper Lanterns");
        shadowOf(song).clickMenuItem(R.id.action_download);
        TestBackend.runServices();

        open(R.id.tgOffline, "Paper Lanterns");
        assertEquals("[D]Paper lanterns [A]on the line", lines().get(0));
        // The storage label reads offline while the visibility stays public, as stored with the
        // song.
        assertEquals(song.getString(R.string.detail_storage_offline), ((TextView) song.findViewById(R.id.detail_song_storage)).getText().toString());
        assertEquals(song.getString(R.string.detail_visibility_public), ((TextView) song.findViewById(R.id.detail_song_public)).getText().toString());
    }

    @Test
    public void chordsAtTheEndOfALineAreShown() throws Exception {
        // "Hello world" fills offsets 0 to 10 and the newline is 11, so G at 11 closes the first
        // line. "Bye now" fills 12 to 18, so D at 19 sits one past the last character and closes
        // the second line. Both end chords must still be shown after their text.
        storeOffline("Hello world\nBye now", Arrays.asList(Pair.create(0, "C"), Pair.create(11, "G"), Pair.create(19, "D")));
        open(R.id.tgOffline, "Two Lines");

        assertEquals(Arrays.asList("[C]Hello world[G]", "Bye now[D]"), lines());
    }

    @Test
    public void textWithoutAChordSitsOnTheLyricsRow() throws Exception {
        // C at offset 0 covers "Copper kettle ", and C# at 14 starts at "whistles low".
        storeOffline("Copper kettle whistles low", Arrays.asList(Pair.create(0, "C"), Pair.create(14, "C#")));
        open(R.id.tgOffline, "Two Lines");
        ViewGroup text = song.findViewById(R.id.detail_song_chords_text);
        // Measured at 480 pixels wide with free height and laid out at that size, so the views
        // have real tops to compare.
        text.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        text.layout(0, 0, 480, text.getMeasuredHeight());

        assertEquals(Arrays.asList("[C]Copper kettle [C#]whistles low"), lines());
        // top looks for a lyrics view starting with each word, so this passes only if "kettle" has
        // its own lyrics view at the same height as the one holding "Copper".
        assertEquals(top(text, "Copper"), top(text, "kettle"));
    }

    @Test
    public void textBetweenTwoMarkedPartsStays() throws Exception {
        // The song has no chords at all, and "la la" sits between two parts in double brackets;
        // the line itself is the assertion message, so a failure shows what was rendered.
        storeOffline("Hum ((x2)) la la ((end))", new ArrayList<>());
        open(R.id.tgOffline, "Two Lines");

        assertTrue(lines().get(0), lines().get(0).contains("la la"));
    }

    /** Where the lyrics text view that starts with the word stands, from the top of the song text. */
    private static int top(View view, String word) {
        // Returns the view's own top when it is the matching lyrics view. Otherwise the first
        // match in child order adds each parent's top on the way up, and -1 means no view starts
        // with the word. The root's own top is added too, so two results from the same root
        // compare fairly.
        if (view.getId() == R.id.detail_song_text && ((TextView) view).getText().toString().startsWith(word))
            return view.getTop();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int top = top(((ViewGroup) view).getChildAt(i), word);
                if (top >= 0) return view.getTop() + top;
            }
        return -1;
    }

    @Test
    public void offlineSongShowsDetailAndNotesTabs() throws Exception {
        int id = storeOffline("Hello world", Collections.singletonList(Pair.create(0, "C")));
        // The note is attached through the local id that storeOffline returned, not through server
        // id 7.
        new DBCommentDAO().addComment(id, new DComment(0, "Capo on two", null, null, null), true);
        open(R.id.tgOffline, "Two Lines");

        TabLayout tabLayout = song.findViewById(R.id.tabs);
        // An offline song has exactly two tabs, detail and notes.
        assertEquals(2, tabLayout.getTabCount());
        // The test expects the notes label in upper case, the form the tab shows.
        assertEquals(song.getString(R.string.notes_tab).toUpperCase(), tabLayout.getTabAt(1).getText().toString());
        ((ViewPager) song.findViewById(R.id.pager)).setCurrentItem(1);
        TestBackend.runServices();
        // Once the pager is on position 1, the notes fragment is found by its pager tag and its
        // adapter's items are read directly.
        List<?> notes = ((CommentsFragment) song.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")).getAdapter().getAllItems();
        assertEquals("Capo on two", ((Comment) notes.get(0)).getComment());
    }
}
