/*
 * Robolectric tests of the songs tab of TabActivity, driven through its toggles for the user,
 * public and offline views, the action-bar menu, the search view and the advanced search and sort
 * dialogs. setUp starts the backend, resets the name sort to ascending and keeps the activity
 * controller, so a test can pause and resume the screen. Every helper follows a click or menu
 * action with TestBackend.runServices, and titles lays the list out by hand to read the row titles
 * in order. Songs reach the offline view through downloadOffline, which starts DownloaderService
 * directly with a server id.
 */
package com.alvidor.guitarsongbook.songs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The songs tab: the three views, login, refresh, quick and advanced search, sort. */
@RunWith(RobolectricTestRunner.class)
public class SongsListTest {
    /**
     * Kept so that aListLoadsOnReturnAfterARefreshThatFoundNoConnection can pause, stop, start and
     * resume the same screen.
     */
    private ActivityController<TabActivity> screen;
    private TabActivity tabs;
    /**
     * The songs tab view; theSourceCanBeChangedAfterTheTabIsShownAgain reassigns it after the
     * pager returns to page 0, so later lookups use the view shown then.
     */
    private View songs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The sort direction lives on the NAME enum constant for the whole JVM, so it is reset
        // before each test, since sortByEachField flips it.
        SortByFieldType.NAME.setAscendingTrue();
        screen = Robolectric.buildActivity(TabActivity.class).setup();
        tabs = screen.get();
        songs = songsTab();
        TestBackend.runServices();
    }

    private View songsTab() {
        // Position 0 of the pager holds the songs tab, found by the tag FragmentPagerAdapter gives
        // each page.
        return tabs.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private void show(int toggle) throws Exception {
        songs.findViewById(toggle).performClick();
        TestBackend.runServices();
    }

    private void menu(int item) throws Exception {
        shadowOf(tabs).clickMenuItem(item);
        TestBackend.runServices();
    }

    private List<String> titles() {
        RecyclerView list = songs.findViewById(R.id.rvContent);
        // Rows exist only after layout, so the list is measured and laid out at 480 by 2000
        // pixels; only rows within that height are listed, in screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        return titles;
    }

    /**
     * Polls for up to 10 seconds but does not throw on timeout; it falls through to the assertion,
     * so a failure shows the expected and actual titles.
     */
    private void waitForTitles(String... expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!titles().equals(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            TestBackend.idle();
            Thread.sleep(5);
        }
        assertEquals(Arrays.asList(expected), titles());
    }

    /** Selects the action-bar search item, as a tap on it does, and returns its SearchView. */
    private SearchView searchView() {
        // A fresh MenuBuilder is filled by the activity's own menu creation on each call.
        // Selecting the search item then goes through onMenuItemSelected, as a tap would.
        MenuBuilder menu = new MenuBuilder(tabs);
        tabs.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        return (SearchView) item.getActionView();
    }

    private void query(SearchView searchView, String query) throws Exception {
        // A non-empty query is submitted; an empty one only clears the text without submitting.
        searchView.setQuery(query, !query.isEmpty());
        TestBackend.runServices();
    }

    private void downloadOffline(int id) throws Exception {
        // The id is a server song id. Ids 3 and 5 are used below, and id 3 lists as Paper Lanterns
        // in the offline view.
        tabs.startService(DownloaderService.getDownloaderServiceIntent(tabs, SongsActionHandler.ACTION_DOWNLOAD_SONG_TO_OFFLINE, ContentType.PUBLIC_ONLINE).putExtra(DownloaderService.ARGS_ID, id));
        TestBackend.runServices();
    }

    private void advancedSearch(String title, String artist, String tags) throws Exception {
        // The year field is left empty.
        advancedSearch(title, artist, "", tags);
    }

    private void advancedSearch(String title, String artist, String year, String tags) throws Exception {
        menu(R.id.action_advanced_search);
        TestBackend.idle();
        // The latest dialog is the one the menu item just opened, so the fields are looked up in
        // it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(title);
        ((EditText) dialog.findViewById(R.id.etInterpret)).setText(artist);
        ((EditText) dialog.findViewById(R.id.etYear)).setText(year);
        ((EditText) dialog.findViewById(R.id.etTags)).setText(tags);
        // The positive button runs the search; idle and runServices then let the result load.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        TestBackend.runServices();
    }

    private void sort(String field) throws Exception {
        menu(R.id.action_sort);
        TestBackend.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item is chosen by its label, so the test does not depend on the dialog's item order.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(field));
        TestBackend.idle();
        TestBackend.runServices();
    }

    @Test
    public void eachViewListsItsSongsAfterLoginAndRefresh() throws Exception {
        // Logged out, the login prompt shows and the list is empty.
        assertEquals(View.VISIBLE, songs.findViewById(R.id.login_container).getVisibility());
        assertEquals(Arrays.asList(), titles());

        TestBackend.login("anna", "strum123");
        // After login, a refresh loads the default view, which lists the user's own songs.
        menu(R.id.action_refresh);
        assertEquals(Arrays.asList("Morning Road", "Quiet Harbour", "Winter Station"), titles());
        show(R.id.tgPublic);
        assertEquals(Arrays.asList("Morning Road", "Paper Lanterns", "Winter Station"), titles());
        // Downloading song 3 puts Paper Lanterns alone in the offline view.
        downloadOffline(3);
        show(R.id.tgOffline);
        assertEquals(Arrays.asList("Paper Lanterns"), titles());
    }

    @Test
    public void theSourceCanBeChangedAfterTheTabIsShownAgain() throws Exception {
        TestBackend.login("anna", "strum123");
        show(R.id.tgOffline);
        // Moving the pager to page 3 and back to 0 shows the songs tab again, and the toggle must
        // still change the source afterwards.
        tabs.getViewPager().setCurrentItem(3, false);
        TestBackend.idle();
        tabs.getViewPager().setCurrentItem(0, false);
        TestBackend.runServices();
        songs = songsTab();

        show(R.id.tgUser);
        assertEquals(Arrays.asList("Morning Road", "Quiet Harbour", "Winter Station"), titles());
    }

    @Test
    public void aListLoadsOnReturnAfterARefreshThatFoundNoConnection() throws Exception {
        show(R.id.tgPublic);
        // The refresh is clicked, but no services run yet.
        shadowOf(tabs).clickMenuItem(R.id.action_refresh);
        // The user leaves before the refresh runs, and it finds no connection.
        screen.pause().stop();
        // The pending refresh runs only now, while the screen is stopped.
        TestBackend.runServices(false);

        // On return, the progress bar must be hidden and the public list loaded.
        screen.start().resume();
        TestBackend.runServices();
        assertEquals(View.GONE, songs.findViewById(R.id.progress_bar_container).getVisibility());
        assertEquals(Arrays.asList("Morning Road", "Paper Lanterns", "Winter Station"), titles());
    }

    @Test
    public void quickSearchAsksTheServerOrTheDatabaseOrFiltersInMemory() throws Exception {
        show(R.id.tgPublic);
        SearchView search = searchView();
        // The searches in this test differ in view and in the use_offline_search preference, each
        // with a query that matches exactly one song.
        query(search, "lighter");
        assertEquals(Arrays.asList("Morning Road"), titles());
        // An empty query restores the full public list.
        query(search, "");
        assertEquals(Arrays.asList("Morning Road", "Paper Lanterns", "Winter Station"), titles());

        PreferenceManager.getDefaultSharedPreferences(tabs).edit().putBoolean("use_offline_search", true).commit();
        // The preference is committed before a new search view is taken. Its result arrives later,
        // so waitForTitles polls for it.
        query(searchView(), "2016");
        waitForTitles("Paper Lanterns");

        PreferenceManager.getDefaultSharedPreferences(tabs).edit().putBoolean("use_offline_search", false).commit();
        downloadOffline(3);
        downloadOffline(5);
        show(R.id.tgOffline);
        // Songs 3 and 5 are downloaded, and only Paper Lanterns matches "paper" among them.
        query(searchView(), "paper");
        assertEquals(Arrays.asList("Paper Lanterns"), titles());
    }

    @Test
    public void offlineQuickSearchListsASongThatMatchesByNameAndTagOnce() throws Exception {
        downloadOffline(5);
        show(R.id.tgOffline);
        // Song 5 matches "winter" by both name and tag but must be listed once.
        query(searchView(), "winter");
        assertEquals(Arrays.asList("Winter Station"), titles());
    }

    @Test
    public void advancedSearchFindsByTitleArtistAndTags() throws Exception {
        show(R.id.tgPublic);
        // Tags are comma separated, and a song matching any one of them is listed: adding "folk"
        // to "campfire, winter" brings in Morning Road.
        advancedSearch("", "", "campfire, winter");
        assertEquals(Arrays.asList("Paper Lanterns", "Winter Station"), titles());
        advancedSearch("", "", "campfire, winter, folk");
        assertEquals(Arrays.asList("Morning Road", "Paper Lanterns", "Winter Station"), titles());
        // Title and artist both apply: "road" with "miller" leaves only Morning Road.
        advancedSearch("road", "miller", "");
        assertEquals(Arrays.asList("Morning Road"), titles());
        // spaces around the year are ignored
        advancedSearch("road", "", " 2019 ", "");
        assertEquals(Arrays.asList("Morning Road"), titles());
    }

    @Test
    public void emptyAdvancedSearchListsAllOwnSongs() throws Exception {
        TestBackend.login("anna", "strum123");
        menu(R.id.action_refresh);
        advancedSearch("harbour", "", "");
        assertEquals(Arrays.asList("Quiet Harbour"), titles());
        // Clearing every field after a title search lists all three own songs again.
        advancedSearch("", "", "");
        assertEquals(Arrays.asList("Morning Road", "Quiet Harbour", "Winter Station"), titles());
    }

    @Test
    public void sortByEachField() throws Exception {
        show(R.id.tgPublic);
        // Picking the same field twice in a row reverses the order, as the Year and Name picks
        // show, and the third Name pick restores the first Name order.
        sort("Interpreter");
        assertEquals(Arrays.asList("Morning Road", "Winter Station", "Paper Lanterns"), titles());
        sort("Album");
        assertEquals(Arrays.asList("Paper Lanterns", "Winter Station", "Morning Road"), titles());
        sort("Year");
        assertEquals(Arrays.asList("Paper Lanterns", "Winter Station", "Morning Road"), titles());
        sort("Year");
        assertEquals(Arrays.asList("Morning Road", "Winter Station", "Paper Lanterns"), titles());
        sort("Date");
        assertEquals(Arrays.asList("Morning Road", "Winter Station", "Paper Lanterns"), titles());
        sort("Name");
        assertEquals(Arrays.asList("Morning Road", "Paper Lanterns", "Winter Station"), titles());
        sort("Name");
        assertEquals(Arrays.asList("Winter Station", "Paper Lanterns", "Morning Road"), titles());
        sort("Name");
        assertEquals(Arrays.asList("Morning Road", "Paper Lanterns", "Winter Station"), titles());
    }
}
