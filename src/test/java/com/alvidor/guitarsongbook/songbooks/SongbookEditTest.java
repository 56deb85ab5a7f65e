/*
 * Creates and edits songbooks through the UI as "anna", then reads the result back from the
 * server. Robolectric records started activities but does not launch them, so each step takes the
 * intent from getNextStartedActivity and builds the next screen from it. The path goes from the
 * songbooks tab to EditSongbookActivity, then to SongsChooserActivity, and back through a result
 * delivered by hand with receiveResult. TestBackend.runServices follows each action that starts
 * server work. The tabs field is set by songbooksTab and read by newSongbookEditor, so the tab
 * must be opened first.
 */
package com.alvidor.guitarsongbook.songbooks;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.presentation.activities.EditSongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongsChooserActivity;
import com.alvidor.guitarsongbook.presentation.adapters.ItemTouchHelperAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.SongbooksFragment;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongbookEditTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.login("anna", "strum123");
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.rvContent);
        // RecyclerView creates child rows only after measure and layout, so the list is laid out
        // at a fixed 480 by 2000 pixels. Only the rows that fit in that height become children and
        // can be read or clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Returns the names of the laid-out rows in screen order; it reads the tvName view of each
     * child.
     */
    private static List<String> rows(View root) {
        RecyclerView list = list(root);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    private TabActivity tabs;

    /** The songbooks tab, with anna's songbooks listed. */
    private View songbooksTab() throws Exception {
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Page 1 of the pager is the songbooks tab, matching the tab order SONGS, SONGBOOKS.
        tabs.getViewPager().setCurrentItem(1);
        TestBackend.runServices();
        // The fragment is found by type among the platform fragment manager's fragments. The
        // helper throws if the songbooks page was never created.
        for (Fragment f : tabs.getFragmentManager().getFragments())
            if (f instanceof SongbooksFragment) return f.getView();
        throw new AssertionError("no songbooks tab");
    }

    /** The editor for a new songbook, opened from the songbooks tab's menu. */
    private EditSongbookActivity newSongbookEditor() throws Exception {
        songbooksTab();
        // The menu item only records an intent, which is turned into the editor activity on the
        // next line.
        shadowOf(tabs).clickMenuItem(R.id.action_add_songbook);
        EditSongbookActivity edit = Robolectric.buildActivity(EditSongbookActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        TestBackend.runServices();
        return edit;
    }

    /** Opens the chooser from the songs tab, taps the rows with these names, confirms, and returns. */
    private void chooseSongs(EditSongbookActivity edit, String... names) throws Exception {
        ((TabLayout) edit.findViewById(R.id.tabs)).getTabAt(1).select();
        TestBackend.idle();
        edit.findViewById(R.id.add_or_remove_songs_button).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        SongsChooserActivity chooser = Robolectric.buildActivity(SongsChooserActivity.class, open).setup().get();
        TestBackend.runServices();
        View root = chooser.findViewById(R.id.mainContent);
        // Each name is mapped to its current row index. A name not in the chooser gives index -1,
        // getChildAt returns null, and performClick throws a NullPointerException.
        for (String name : names) list(root).getChildAt(rows(root).indexOf(name)).performClick();
        shadowOf(chooser).clickMenuItem(R.id.action_done);
        // The result carries no data, so the song list the editor shows afterwards does not come
        // from the result intent.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, null);
        TestBackend.idle();
    }

    private static Songbook serverSongbook(String name) throws Exception {
        // Only page 0 of the user's online songbooks is searched, so a songbook on a later page
        // counts as missing.
        for (Songbook b : TestBackend.inBackground(() -> ManagersFactory.getSongbookManager().getByPage(0, ContentType.USER_ONLINE)))
            if (b.getName().equals(name)) return b;
        throw new AssertionError("not on the server: " + name);
    }

    private static List<String> serverSongs(Songbook b) throws Exception {
        List<String> out = new ArrayList<>();
        for (LWSong s : TestBackend.inBackground(() -> ManagersFactory.getSongbookManager().getSongs(b.getId(), ContentType.USER_ONLINE)))
            out.add(s.getName());
        return out;
    }

    @Test
    public void createSongbookWithTagsAndSongs() throws Exception {
        EditSongbookActivity edit = newSongbookEditor();
        ((EditText) edit.findViewById(R.id.etName)).setText("Road Trip");
        ((EditText) edit.findViewById(R.id.etprTags)).setText("mine");
        ((EditText) edit.findViewById(R.id.etpuTags)).setText("travel, easy");
        chooseSongs(edit, "Quiet Harbour", "Morning Road");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        TestBackend.runServices();

        Songbook created = serverSongbook("Road Trip");
        assertEquals("anna", created.getAuthor());
        // The visibility switch is never touched, so a new songbook is expected to be private by
        // default.
        assertEquals(ContentVisibility.PRIVATE, created.getVisibility());
        List<String> tags = new ArrayList<>();
        // Each tag is encoded as its name plus "+" for public or "-" for private, so the private
        // tag "mine" becomes "mine-".
        for (Tag t : created.getTags()) tags.add(t.getName() + (t.isPublicity() ? "+" : "-"));
        assertEquals(Arrays.asList("mine-", "travel+", "easy+"), tags);
        assertEquals(Arrays.asList("Quiet Harbour", "Morning Road"), serverSongs(created));
    }

    @Test
    public void emptyOrTooLongNameShowsTheErrors() throws Exception {
        EditSongbookActivity edit = newSongbookEditor();
        TextInputLayout name = edit.findViewById(R.id.input_layout_name);
        // The empty-name error shows as soon as the editor opens, before anything is typed.
        assertEquals("Name must not be empty", name.getError().toString());
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertEquals("Name must not be empty", ShadowToast.getTextOfLatestToast());
        // With the error present, done only shows a toast and the editor stays open.
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.etName)).setText(new String(new char[51]).replace('\0', 'x'));
        assertEquals("Name is too long", name.getError().toString());
    }

    @Test
    public void editSongbookRenameReorderAddAndRemoveSongs() throws Exception {
        // The first row of anna's songbooks is the one the assertion below expects to be "Campfire
        // Favourites".
        list(songbooksTab()).getChildAt(0).performClick();
        SongbookActivity screen = Robolectric.buildActivity(SongbookActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        TestBackend.runServices();
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        EditSongbookActivity edit = Robolectric.buildActivity(EditSongbookActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestBackend.runServices();

        EditText name = edit.findViewById(R.id.etName);
        assertEquals("Campfire Favourites", name.getText().toString());
        name.setText("Campfire Classics");
        ((TabLayout) edit.findViewById(R.id.tabs)).getTabAt(1).select();
        TestBackend.idle();
        // The root view of the editor's window lets rows() and list() find the song list by its
        // id.
        View songs = edit.findViewById(R.id.add_or_remove_songs_button).getRootView();
        assertEquals(Arrays.asList("Morning Road", "Paper Lanterns", "Winter Station"), rows(songs));
        ((ItemTouchHelperAdapter) list(songs).getAdapter()).onItemMove(0, 2);
        // While the songbook is still public, picking Quiet Harbour adds nothing and picking
        // Winter Station removes it. After the earlier move, the order is Paper Lanterns, then
        // Morning Road.
        chooseSongs(edit, "Quiet Harbour", "Winter Station");
        assertEquals(Arrays.asList("Paper Lanterns", "Morning Road"), rows(songs));
        // The switch makes the songbook private, which the server check at the end expects; after
        // that, the same pick of Quiet Harbour is added at the end.
        edit.findViewById(R.id.switchPublic).performClick();
        chooseSongs(edit, "Quiet Harbour");
        assertEquals(Arrays.asList("Paper Lanterns", "Morning Road", "Quiet Harbour"), rows(songs));
        // swiped away, then the rest reordered
        ((ItemTouchHelperAdapter) list(songs).getAdapter()).onItemDismiss(0);
        assertEquals(Arrays.asList("Morning Road", "Quiet Harbour"), rows(songs));
        ((ItemTouchHelperAdapter) list(songs).getAdapter()).onItemMove(0, 1);

        shadowOf(edit).clickMenuItem(R.id.action_done);
        TestBackend.runServices();
        // The songbook is looked up by its new name, so the rename has to reach the server for
        // this to pass.
        Songbook edited = serverSongbook("Campfire Classics");
        assertEquals(ContentVisibility.PRIVATE, edited.getVisibility());
        assertEquals(Arrays.asList("Quiet Harbour", "Morning Road"), serverSongs(edited));
    }
}
