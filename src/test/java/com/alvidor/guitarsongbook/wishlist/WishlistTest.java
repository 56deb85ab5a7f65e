/*
 * Robolectric tests of the wishlist: the wishlist tab of TabActivity at pager position 2, the
 * WishActivity detail screen and the EditWishActivity form. Each test starts the backend logged
 * in, and opens screens through open so they are recorded in screens and closed in tearDown. Each
 * click or menu action is followed by TestBackend.idle and runServices. next replays the intent a
 * screen started into a real activity, which is how the tests move from list to detail to form.
 * Offline wishes are put straight into the local database with DBWishlistDAO, and wishes reads the
 * tab back as "name / interpret" strings in row order.
 */
package com.alvidor.guitarsongbook.wishlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.data.entity.DWish;
import com.alvidor.guitarsongbook.data.implementation.db.DBWishlistDAO;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.EditWishActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.activities.WishActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wishlist tab of TabActivity, WishActivity and EditWishActivity. */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Every test runs logged in; if login does not report success, the test stops here.
        assertTrue(TestBackend.login("anna", "strum123"));
    }

    @After
    public void tearDown() {
        // Each recorded screen is paused, stopped and destroyed before the backend stops.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        TestBackend.stop();
    }

    /** The screens opened, closed after each test so that their receivers hear no later test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup runs the activity through create, start and resume. The controller is kept for
        // tearDown and for tests that pause the first screen.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The main screen on its wishlist tab, loaded. */
    private TabActivity wishlistTab() throws Exception {
        // The main screen is built with no intent; position 2 of its pager is the wishlist tab.
        TabActivity tabs = open(TabActivity.class, null);
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2);
        TestBackend.idle();
        TestBackend.runServices();
        return tabs;
    }

    private static View wishlist(TabActivity tabs) {
        // The page fragment is found by the FragmentPagerAdapter tag for position 2.
        return tabs.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
    }

    private static void click(View view) throws Exception {
        view.performClick();
        TestBackend.idle();
        TestBackend.runServices();
    }

    private static List<View> rows(View screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // Rows exist only after layout, so the list is measured and laid out at 1080 by 4000
        // pixels; rows below that height are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** "name / interpret" of each row of the wishlist tab. */
    private static List<String> wishes(TabActivity tabs) {
        List<String> shown = new ArrayList<>();
        // Each row becomes "name / interpret", so a whole list compares as one list of strings.
        for (View row : rows(wishlist(tabs), R.id.rvContent)) shown.add(text(row, R.id.tvName) + " / " + text(row, R.id.tvInterpret));
        return shown;
    }

    private static void menu(Activity activity, int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        TestBackend.idle();
        TestBackend.runServices();
    }

    /** Starts the activity that the given screen asked for. */
    private <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        // The started intent must target the expected class before it is replayed; the new
        // activity is recorded like any other opened screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A activity = open(type, intent);
        TestBackend.runServices();
        return activity;
    }

    /** Fills the wish form and presses done. */
    private static void save(EditWishActivity edit, String name, String interpret) throws Exception {
        ((EditText) edit.findViewById(R.id.etName)).setText(name);
        ((EditText) edit.findViewById(R.id.etInterpret)).setText(interpret);
        // The done item saves the form; empty or too long fields keep it open, as
        // emptyOrTooLongFieldsShowErrors checks.
        menu(edit, R.id.action_done);
    }

    private static void addOfflineWish(String name, String interpret) {
        DWish wish = new DWish();
        wish.setName(name);
        wish.setInterpret(interpret);
        // Written directly to the local database, so the wish appears only in the offline view.
        new DBWishlistDAO().addWish(wish);
    }

    @Test
    public void wishlistIsBrowsedOnlineAndOfflineAndSorted() throws Exception {
        addOfflineWish("Harbour Lights", "Night Ferry");
        TabActivity tabs = wishlistTab();
        // The online view lists the two server wishes sorted by name, without the offline one.
        assertEquals(Arrays.asList("Lighthouse Keeper / The Tin Lanterns", "Rain on the Roof / Night Ferry"), wishes(tabs));

        menu(tabs, R.id.action_sort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sort dialog must be labelled Interpreter before it is picked. Sorting by
        // it puts Night Ferry before The Tin Lanterns.
        assertEquals("Interpreter", sort.getListView().getAdapter().getItem(1).toString());
        shadowOf(sort).clickOnItem(1);
        TestBackend.idle();
        TestBackend.runServices();
        assertEquals(Arrays.asList("Rain on the Roof / Night Ferry", "Lighthouse Keeper / The Tin Lanterns"), wishes(tabs));

        click(wishlist(tabs).findViewById(R.id.tgOffline));
        // The offline toggle shows only the wish from the local database.
        assertEquals(Arrays.asList("Harbour Lights / Night Ferry"), wishes(tabs));
    }

    @Test
    public void wishIsAddedOnlineAndOffline() throws Exception {
        TabActivity tabs = wishlistTab();
        menu(tabs, R.id.action_add_wishlist);
        EditWishActivity add = next(tabs, EditWishActivity.class);
        save(add, "Blue Canoe", "The Tin Lanterns");
        // Saving online finishes the form, and the new wish shows after a refresh.
        assertTrue(add.isFinishing());
        menu(tabs, R.id.action_refresh);
        assertTrue(wishes(tabs).contains("Blue Canoe / The Tin Lanterns"));

        click(wishlist(tabs).findViewById(R.id.tgOffline));
        menu(tabs, R.id.action_add_wishlist);
        save(next(tabs, EditWishActivity.class), "Snow Road", "Night Ferry");
        menu(tabs, R.id.action_refresh);
        // In the offline view the new wish is the only row, so it was stored locally.
        assertEquals(Arrays.asList("Snow Road / Night Ferry"), wishes(tabs));
    }

    @Test
    public void emptyOrTooLongFieldsShowErrors() throws Exception {
        TabActivity tabs = wishlistTab();
        menu(tabs, R.id.action_add_wishlist);
        EditWishActivity add = next(tabs, EditWishActivity.class);
        // An empty name and an interpreter longer than the form allows fail together.
        save(add, "", "An interpreter whose name is far too long for any wish form");

        assertFalse(add.isFinishing());
        assertEquals("Name must not be empty", ((TextInputLayout) add.findViewById(R.id.input_layout_name)).getError().toString());
        assertEquals("Interpreter is too long", ((TextInputLayout) add.findViewById(R.id.input_layout_interpret)).getError().toString());
        // Each field shows its own error, the form stays open and no service is started, so
        // nothing was sent.
        assertNull(shadowOf(add).getNextStartedService());
    }

    @Test
    public void wishDetailShowsMatchingSongs() throws Exception {
        // The wish is added through the manager before the tab loads, so it is the third row by
        // name.
        TestBackend.inBackground(() -> {
            ManagersFactory.getWishListManager().addWish(new Wish(null, -1, "Winter Station", "The Tin Lanterns"), ContentType.USER_ONLINE);
            return null;
        });
        TabActivity tabs = wishlistTab();
        rows(wishlist(tabs), R.id.rvContent).get(2).performClick();
        WishActivity detail = next(tabs, WishActivity.class);

        View screen = detail.getWindow().getDecorView();
        assertEquals("Winter Station", text(screen, R.id.tvName));
        assertEquals("The Tin Lanterns", text(screen, R.id.tvInterpret));
        List<View> songs = rows(screen, R.id.rvSongs);
        // The detail lists songs that match the wish by name or by interpreter: Winter Station by
        // Night Ferry matches the name, and Paper Lanterns by The Tin Lanterns matches the
        // interpreter.
        assertEquals(2, songs.size());
        assertEquals("Winter Station / Night Ferry", text(songs.get(0), R.id.tvName) + " / " + text(songs.get(0), R.id.tvInterpret));
        assertEquals("Paper Lanterns / The Tin Lanterns", text(songs.get(1), R.id.tvName) + " / " + text(songs.get(1), R.id.tvInterpret));

        songs.get(1).performClick();
        Intent song = shadowOf(detail).getNextStartedActivity();
        assertEquals(SongActivity.class.getName(), song.getComponent().getClassName());
        // Tapping the second song opens SongActivity with id 3 in EXTRA_SONG_ID.
        assertEquals(3, song.getIntExtra(SongActivity.EXTRA_SONG_ID, -1));
    }

    @Test
    public void wishIsEditedAndDeletedFromItsScreen() throws Exception {
        TabActivity tabs = wishlistTab();
        rows(wishlist(tabs), R.id.rvContent).get(0).performClick();
        WishActivity detail = next(tabs, WishActivity.class);
        // an online wish has nothing to upload
        assertFalse(((androidx.appcompat.widget.Toolbar) detail.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .findItem(R.id.action_upload).isVisible());

        menu(detail, R.id.action_edit);
        EditWishActivity edit = next(detail, EditWishActivity.class);
        // The form opens filled with the wish's current name.
        assertEquals("Lighthouse Keeper", text(edit.getWindow().getDecorView(), R.id.etName));
        save(edit, "Lighthouse Keeper (live)", "The Tin Lanterns");
        // After the form saves, the still-open detail screen shows the new name.
        assertEquals("Lighthouse Keeper (live)", text(detail.getWindow().getDecorView(), R.id.tvName));

        menu(detail, R.id.action_delete);
        // Confirming the delete dialog finishes the detail screen, and the wish leaves the list.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());
        assertEquals(Arrays.asList("Rain on the Roof / Night Ferry"), wishes(tabs));
    }

    /** Long-presses the row at that place of the wishlist tab and picks the option at that place in its dialog. */
    private static void longPressOption(TabActivity tabs, int row, int option) throws Exception {
        // In the test below, option 0 edits, 1 uploads and 2 asks to delete.
        rows(wishlist(tabs), R.id.rvContent).get(row).performLongClick();
        TestBackend.idle();
        // The option list belongs to the latest dialog, the one the long press opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        TestBackend.idle();
        TestBackend.runServices();
    }

    @Test
    public void offlineWishIsEditedUploadedAndDeletedFromItsLongPress() throws Exception {
        addOfflineWish("Harbour Lights", "Night Ferry");
        addOfflineWish("Snow Road", "Night Ferry");
        TabActivity tabs = wishlistTab();
        click(wishlist(tabs).findViewById(R.id.tgOffline));

        longPressOption(tabs, 0, 0);
        // The main screen, the first one recorded, is paused and stopped while the form is in
        // front and resumed after saving; the list must then show the edited name.
        screens.get(0).pause().stop();
        EditWishActivity edit = next(tabs, EditWishActivity.class);
        assertEquals("Harbour Lights", text(edit.getWindow().getDecorView(), R.id.etName));
        save(edit, "Harbour Lights (slow)", "Night Ferry");
        screens.get(0).start().resume();
        TestBackend.runServices();
        assertEquals(Arrays.asList("Harbour Lights (slow) / Night Ferry", "Snow Road / Night Ferry"), wishes(tabs));

        longPressOption(tabs, 0, 1);
        assertEquals(Arrays.asList("Snow Road / Night Ferry"), wishes(tabs));
        // Upload moves the wish: it leaves the offline list and the local database and appears
        // first on public online page 0.
        assertEquals("Snow Road", new DBWishlistDAO().getAllWishes().get(0).getName());
        assertEquals("Harbour Lights (slow)", TestBackend.inBackground(() ->
                ManagersFactory.getWishListManager().getByPage(0, ContentType.PUBLIC_ONLINE)).get(0).getName());

        // The confirm click runs with an Arabic (Egypt) default locale. The old locale is restored
        // in finally, so later tests keep it even if the click throws.
        longPressOption(tabs, 0, 2);
        // a locale whose digits are not ASCII deletes the wish too
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        } finally {
            Locale.setDefault(locale);
        }
        // Both the list and the local database end empty.
        assertTrue(wishes(tabs).isEmpty());
        assertTrue(new DBWishlistDAO().getAllWishes().isEmpty());
    }

    @Test
    public void offlineWishlistIsUploaded() throws Exception {
        addOfflineWish("Harbour Lights", "Night Ferry");
        addOfflineWish("Snow Road", "Night Ferry");
        TabActivity tabs = wishlistTab();
        click(wishlist(tabs).findViewById(R.id.tgOffline));

        // The upload item sends every offline wish, emptying both the offline list and the
        // database.
        menu(tabs, R.id.action_upload_wishlist);
        assertTrue(wishes(tabs).isEmpty());
        assertTrue(new DBWishlistDAO().getAllWishes().isEmpty());

        click(wishlist(tabs).findViewById(R.id.tgUser));
        // The user view then lists the two uploaded wishes among the two existing ones, sorted by
        // name.
        assertEquals(Arrays.asList("Harbour Lights / Night Ferry", "Lighthouse Keeper / The Tin Lanterns",
                "Rain on the Roof / Night Ferry", "Snow Road / Night Ferry"), wishes(tabs));
    }
}
