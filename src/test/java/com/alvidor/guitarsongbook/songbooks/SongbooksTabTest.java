/*
 * Covers the songbooks tab of TabActivity: listing by source (own, public, offline), refresh,
 * quick and advanced search, sorting, and the songbook screen. It also covers the download,
 * delete, edit, copy and take-over options. Helpers drive the UI as a user would, through toggles,
 * menus, dialogs and long-press items. Each action that starts server work is followed by
 * TestBackend.runServices. serverList and offlineSongs read the stored state straight from the
 * songbook manager. songbooksTab sets the tabs field and every other helper reads it, so each test
 * calls songbooksTab first.
 */
package com.alvidor.guitarsongbook.songbooks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.EditSongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.fragments.SongbooksFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongbooksTabTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
        // sortByNameTwice flips that direction, so without this reset a later test could start
        // with a descending name sort.
        SortByFieldType.NAME.setAscendingTrue(); // the sort direction lives in the enum constant
    }

    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.rvContent);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static List<String> rows(View root) {
        RecyclerView list = list(root);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    private TabActivity tabs;

    /** The songbooks tab as the given user. */
    private View songbooksTab(String user, String password) throws Exception {
        TestBackend.login(user, password);
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Page 1 of the pager is the songbooks tab.
        tabs.getViewPager().setCurrentItem(1);
        TestBackend.runServices();
        return tab();
    }

    /**
     * The fragment is looked up again on each call, so the view returned is the one currently
     * attached.
     */
    private View tab() {
        for (Fragment f : tabs.getFragmentManager().getFragments())
            if (f instanceof SongbooksFragment) return f.getView();
        throw new AssertionError("no songbooks tab");
    }

    private void source(int toggle) throws Exception {
        // The toggle ids tgUser, tgPublic and tgOffline choose which source the list shows; the
        // service run reloads it.
        tab().findViewById(toggle).performClick();
        TestBackend.runServices();
    }

    /** Taps the row with that name in the given source and opens the songbook screen. */
    private SongbookActivity open(int toggle, String name) throws Exception {
        source(toggle);
        // A name missing from the list gives index -1; getChildAt then returns null and
        // performClick throws.
        list(tab()).getChildAt(rows(tab()).indexOf(name)).performClick();
        SongbookActivity screen = Robolectric.buildActivity(SongbookActivity.class, started(tabs)).setup().get();
        TestBackend.runServices();
        return screen;
    }

    /** Picks a menu option of the songbook screen, confirms it when asked, and runs the service. */
    private void option(SongbookActivity screen, int menuId) throws Exception {
        shadowOf(screen).clickMenuItem(menuId);
        // confirm() does nothing when no dialog is showing, so the same helper works for options
        // that ask first and options that do not.
        confirm();
        TestBackend.runServices();
    }

    /** Picks an item of the tab screen's options menu; with a dialog open, that dialog's item at that place. */
    private void menu(int menuId, int dialogItem) throws Exception {
        shadowOf(tabs).clickMenuItem(menuId);
        TestBackend.idle();
        // A negative dialogItem means the menu item opens no dialog, as with refresh.
        if (dialogItem >= 0) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(dialogItem);
        TestBackend.runServices();
    }

    /** Fills in the advanced search dialog of the songbooks tab and searches. */
    private void advancedSearch(String name, String tags) throws Exception {
        shadowOf(tabs).clickMenuItem(R.id.action_advanced_songbook_search);
        TestBackend.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.srch_snbk_Name)).setText(name);
        ((EditText) dialog.findViewById(R.id.srch_snbk_Tags)).setText(tags);
        confirm();
        TestBackend.runServices();
    }

    /** Types the query into the action bar's search field and submits it. */
    private void searchFor(String query) throws Exception {
        // The options menu is built on a fresh MenuBuilder through onCreateOptionsMenu. Selecting
        // the search item through onMenuItemSelected lets the activity react as if it had been
        // tapped. setQuery with submit set to true then runs the search.
        MenuBuilder menu = new MenuBuilder(tabs);
        tabs.onCreateOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.action_search);
        tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, search);
        ((SearchView) search.getActionView()).setQuery(query, true);
        TestBackend.runServices();
    }

    /** Presses the positive button of the confirmation dialog, if one is showing. */
    private static void confirm() {
        TestBackend.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog may be an earlier one that is already dismissed, so only a dialog
        // still showing is confirmed.
        if (dialog != null && dialog.isShowing()) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
    }

    /** Long-presses the row with that name and picks the option at that place in the dialog. */
    private void longPressOption(String name, int index) throws Exception {
        list(tab()).getChildAt(rows(tab()).indexOf(name)).performLongClick();
        TestBackend.idle();
        // The index picks the option by position. Index 1 opens the editor for anna's own Campfire
        // Favourites but copies ben's Kitchen Sessions, so the options at a place differ between
        // songbooks.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        confirm();
        TestBackend.runServices();
    }

    /** Name and owner of each songbook that the server lists for the user, as the app reads them. */
    private static List<String> serverList(ContentType type) throws Exception {
        List<String> out = new ArrayList<>();
        // Only page 0 is read. Each entry is written as name/author, e.g. "Kitchen Sessions/ben".
        for (Songbook b : TestBackend.inBackground(() -> ManagersFactory.getSongbookManager().getByPage(0, type)))
            out.add(b.getName() + "/" + b.getAuthor());
        return out;
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<String> offlineSongs(String songbook) throws Exception {
        List<String> out = new ArrayList<>();
        // Offline songbooks are read on the test thread directly, without inBackground; an unknown
        // name gives an empty list.
        for (Songbook b : ManagersFactory.getSongbookManager().getByPage(0, ContentType.OFFLINE))
            if (b.getName().equals(songbook))
                for (LWSong s : ManagersFactory.getSongbookManager().getSongs(b.getId(), ContentType.OFFLINE)) out.add(s.getName());
        return out;
    }

    @Test
    public void browseMineAndPublicAndRefresh() throws Exception {
        // ben's own list holds only his songbook, and the public source lists both in name order.
        assertEquals(Arrays.asList("Kitchen Sessions"), rows(songbooksTab("ben", "chord456")));
        source(R.id.tgPublic);
        assertEquals(Arrays.asList("Campfire Favourites", "Kitchen Sessions"), rows(tab()));

        // The songbook is deleted on the server without going through the tab. The list keeps
        // showing it until the refresh below, after which Kitchen Sessions is gone.
        TestBackend.inBackground(() -> { ManagersFactory.getSongbookManager().deleteSongbook(2, ContentType.USER_ONLINE); return null; });
        menu(R.id.action_refresh, -1);
        assertEquals(Arrays.asList("Campfire Favourites"), rows(tab()));
    }

    @Test
    public void quickSearch() throws Exception {
        songbooksTab("anna", "strum123");
        // The lower-case "kitchen" still matches "Kitchen Sessions".
        searchFor("kitchen");
        assertEquals(Arrays.asList("Kitchen Sessions"), rows(tab()));
    }

    @Test
    public void offlineQuickSearchListsEachSongbookOnceAndNoLoneSongsRow() throws Exception {
        songbooksTab("anna", "strum123");
        option(open(R.id.tgPublic, "Campfire Favourites"), R.id.action_download);
        option(open(R.id.tgPublic, "Kitchen Sessions"), R.id.action_download);
        source(R.id.tgOffline);
        searchFor("campfire");
        assertEquals(Arrays.asList("Campfire Favourites"), rows(tab()));
        // Neither downloaded name contains "songs", so the list must be empty, with no leftover
        // row of any other kind.
        searchFor("songs");
        assertEquals(Arrays.asList(), rows(tab()));
    }

    @Test
    public void advancedSearchByNameAndTags() throws Exception {
        songbooksTab("ben", "chord456");
        source(R.id.tgPublic);
        // "i" matches both names; the tags "easy, folk" leave only Campfire Favourites online.
        advancedSearch("i", "easy, folk");
        assertEquals(Arrays.asList("Campfire Favourites"), rows(tab()));

        option(open(R.id.tgPublic, "Campfire Favourites"), R.id.action_download);
        source(R.id.tgOffline);
        // Offline, the tag "easy" alone keeps Campfire Favourites, while "folk" alone leaves
        // nothing.
        advancedSearch("i", "easy");
        assertEquals(Arrays.asList("Campfire Favourites"), rows(tab()));
        advancedSearch("i", "folk");
        assertEquals(Arrays.asList(), rows(tab()));
    }

    @Test
    public void offlineAdvancedSearchByTagsAloneMatchesEveryName() throws Exception {
        songbooksTab("anna", "strum123");
        option(open(R.id.tgPublic, "Campfire Favourites"), R.id.action_download);
        option(open(R.id.tgPublic, "Kitchen Sessions"), R.id.action_download);
        source(R.id.tgOffline);
        // An empty name does not filter anything out; the tag alone picks Campfire Favourites from
        // the two downloads.
        advancedSearch("", "easy");
        assertEquals(Arrays.asList("Campfire Favourites"), rows(tab()));
    }

    @Test
    public void advancedSearchAfterSongsWereSortedByArtist() throws Exception {
        songbooksTab("anna", "strum123");
        tabs.getViewPager().setCurrentItem(0);
        // Item 1 of the songs page's sort dialog sets the song sort to INTERPRETER. The songbook
        // search that follows must still find both "es" matches.
        menu(R.id.action_sort, 1);
        assertEquals(SortByFieldType.INTERPRETER, SongbookApp.getInstance().getSongbookContainer().getSongSortType());

        tabs.getViewPager().setCurrentItem(1);
        advancedSearch("es", "");
        assertEquals(Arrays.asList("Campfire Favourites", "Kitchen Sessions"), rows(tab()));
    }

    @Test
    public void sortByNameTwice() throws Exception {
        songbooksTab("anna", "strum123");
        // The first pick of name sort reverses the ascending list, and the second pick restores
        // it.
        menu(R.id.action_sort, 0);
        assertEquals(Arrays.asList("Kitchen Sessions", "Campfire Favourites"), rows(tab()));
        menu(R.id.action_sort, 0);
        assertEquals(Arrays.asList("Campfire Favourites", "Kitchen Sessions"), rows(tab()));
    }

    @Test
    public void viewSongbookWithItsSongsAndAuthor() throws Exception {
        songbooksTab("anna", "strum123");
        list(tab()).getChildAt(rows(tab()).indexOf("Kitchen Sessions")).performClick();
        SongbookActivity screen = Robolectric.buildActivity(SongbookActivity.class, started(tabs)).setup().get();
        // the author, tapped before the songbook has loaded, opens nothing
        screen.findViewById(R.id.detail_author).performClick();
        assertNull(started(screen));
        TestBackend.runServices();

        assertEquals("Kitchen Sessions", screen.getTitle().toString());
        assertEquals("ben", ((TextView) screen.findViewById(R.id.detail_author)).getText().toString());
        assertEquals("acoustic", ((TextView) screen.findViewById(R.id.detail_songbook_tags)).getText().toString());
        View detail = screen.findViewById(R.id.detail_author).getRootView();
        assertEquals(Arrays.asList("Paper Lanterns", "Old Kitchen Radio"), rows(detail));

        // Row 1 is Old Kitchen Radio. The intent carries its id 4 and, as the playlist, both rows'
        // ids in list order.
        list(detail).getChildAt(1).performClick();
        Intent song = started(screen);
        assertEquals(SongActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(4, song.getIntExtra(SongActivity.EXTRA_SONG_ID, -1));
        assertEquals(Arrays.asList(3, 4), song.getIntegerArrayListExtra(SongActivity.EXTRA_PLAYLIST));

        screen.findViewById(R.id.detail_author).performClick();
        Intent author = started(screen);
        assertEquals(OtherUserProfileActivity.class.getName(), author.getComponent().getClassName());
        // The author screen gets the user name under the "USERNAME" extra.
        assertEquals("ben", author.getStringExtra("USERNAME"));
    }

    @Test
    public void downloadSongbookListsItOfflineWithItsSongs() throws Exception {
        songbooksTab("anna", "strum123");
        option(open(R.id.tgPublic, "Kitchen Sessions"), R.id.action_download);

        source(R.id.tgOffline);
        assertEquals(Arrays.asList("Kitchen Sessions"), rows(tab()));
        // the friends-only song is not public, so a public download leaves it out and anna stays logged in
        assertEquals(Arrays.asList("Paper Lanterns"), offlineSongs("Kitchen Sessions"));
        // Kitchen Sessions is the only offline songbook, so index 0 is it.
        assertEquals(ContentVisibility.PUBLIC, ManagersFactory.getSongbookManager().getByPage(0, ContentType.OFFLINE).get(0).getVisibility());
        assertTrue(ManagersFactory.getUserManager().isLoggedIn());
    }

    @Test
    public void deleteSongbookOnlineAndOffline() throws Exception {
        songbooksTab("anna", "strum123");
        SongbookActivity own = open(R.id.tgUser, "Campfire Favourites");
        // Delete asks for confirmation; once confirmed, the songbook screen finishes and anna's
        // server list keeps only ben's songbook.
        option(own, R.id.action_delete);
        assertTrue(own.isFinishing());
        assertEquals(Arrays.asList("Kitchen Sessions/ben"), serverList(ContentType.USER_ONLINE));

        option(open(R.id.tgUser, "Kitchen Sessions"), R.id.action_download);
        source(R.id.tgOffline);
        // On an offline row, option 0 deletes the local copy.
        longPressOption("Kitchen Sessions", 0);
        assertEquals(Arrays.asList(), rows(tab()));
    }

    @Test
    public void editFromTheLongPressOpensTheEditor() throws Exception {
        songbooksTab("anna", "strum123");
        longPressOption("Campfire Favourites", 1);
        EditSongbookActivity edit = Robolectric.buildActivity(EditSongbookActivity.class, started(tabs)).setup().get();
        TestBackend.runServices();
        assertEquals("Campfire Favourites", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
    }

    @Test
    public void copyTakeOverAndCancelTakeOver() throws Exception {
        songbooksTab("anna", "strum123");
        longPressOption("Kitchen Sessions", 1);
        // The copy appears as a second Kitchen Sessions in anna's own list.
        assertEquals(Arrays.asList("Campfire Favourites", "Kitchen Sessions", "Kitchen Sessions"), rows(tab()));

        // indexOf opens the first Kitchen Sessions; cancelling its take-over leaves only anna's
        // own copy next to Campfire Favourites.
        option(open(R.id.tgUser, "Kitchen Sessions"), R.id.action_cancel_retake);
        assertEquals(Arrays.asList("Campfire Favourites/anna", "Kitchen Sessions/anna"), serverList(ContentType.USER_ONLINE));

        // Taking ben's songbook over again from the public list puts it back in anna's list,
        // between her two songbooks.
        option(open(R.id.tgPublic, "Kitchen Sessions"), R.id.action_retake);
        assertEquals(Arrays.asList("Campfire Favourites/anna", "Kitchen Sessions/ben", "Kitchen Sessions/anna"), serverList(ContentType.USER_ONLINE));
    }
}
