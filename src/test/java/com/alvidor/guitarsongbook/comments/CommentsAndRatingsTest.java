/*
 * Drives the song and songbook tab screens under Robolectric against a fresh server. Each screen
 * is opened through its real intent, the pager is switched to a tab, and the services the screen
 * started are run so the lists hold server data. Rows are read from the RecyclerView after a
 * forced layout, and dialogs are found as the latest one shown. Tests that change data log in
 * first, act through menu items and dialog buttons, and run services again after every action, so
 * the rows checked reflect what the app read back. The expected texts, authors and ratings come
 * from stubs/seed.json.
 */
package com.alvidor.guitarsongbook.comments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.AbstractTabActivity;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments tab (notes offline) and the ratings tab of SongActivity and SongbookActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommentsAndRatingsTest {

    @Before
    public void setUp() throws Exception {
        // Every test gets a freshly started server with the seed data and cleared app singletons,
        // so one test's changes never reach the next.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Each opened screen is taken through pause, stop and destroy in that order, as Android
        // would end it, before the server is stopped.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        TestBackend.stop();
    }

    /** The screens opened, closed after each test so that their receivers hear no later test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the activity's fragments
        // exist when this returns.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static Intent song(int id, String owner) {
        return SongActivity.createIntent(RuntimeEnvironment.getApplication(), id, ContentType.PUBLIC_ONLINE, owner,
                new ArrayList<>(Arrays.asList(id)));
    }

    private static Intent songbook(int id, String owner) {
        return SongbookActivity.createIntent(RuntimeEnvironment.getApplication(), id, ContentType.PUBLIC_ONLINE, owner, false);
    }

    /** Opens the activity on the given tab and lets every tab load. */
    private AbstractTabActivity open(Intent intent, int tab) throws Exception {
        // The concrete class is chosen from the intent's component, so any intent not built for
        // SongActivity opens a SongbookActivity.
        Class<? extends AbstractTabActivity> type = intent.getComponent().getClassName().equals(SongActivity.class.getName())
                ? SongActivity.class : SongbookActivity.class;
        AbstractTabActivity activity = open(type, intent);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        // Idling lets the tab switch and the fragments' first loads post their work; runServices
        // then runs the IntentServices those loads started and delivers their results.
        TestBackend.idle();
        TestBackend.runServices();
        return activity;
    }

    private static AbstractListFragment<?> tab(AbstractTabActivity activity, int tab) {
        // The page is looked up by the tag form FragmentPagerAdapter uses: android:switcher:, the
        // pager id and the position. The cast fails if that page is not a list fragment.
        return (AbstractListFragment<?>) activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    private static List<View> rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rvContent);
        // Measuring and laying out at a fixed 1080 by 4000 pixels makes the RecyclerView create
        // and attach its row views now. Only rows that fit in that height become children, which
        // is ample for the few seeded rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** "author: text" of each comment or rating row. */
    private static List<String> shown(Fragment fragment, int textId) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(fragment)) shown.add(text(row, R.id.tvAuthor) + ": " + text(row, textId));
        return shown;
    }

    private static View row(Fragment fragment, String text) {
        // The first matching row wins, so duplicate texts resolve to the topmost one.
        for (View row : rows(fragment)) if (text(row, R.id.tvText).equals(text)) return row;
        throw new AssertionError("No row " + text);
    }

    private static AlertDialog dialog() {
        // Idling first lets a dialog posted to the main looper be shown before the lookup; the
        // latest dialog is the one shown most recently, even if it is already dismissed.
        TestBackend.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the text into the open comment dialog and saves it. */
    private static void saveComment(String text) throws Exception {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.detail_comment_text)).setText(text);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static void confirmDelete() throws Exception {
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    /** Clicks a dialog button; the dialog handles the click on the main looper. */
    private static void click(AlertDialog dialog, int button) throws Exception {
        // runServices afterwards runs whatever IntentServices the click started and delivers their
        // broadcasts, so the change is visible before the caller asserts.
        dialog.getButton(button).performClick();
        TestBackend.idle();
        TestBackend.runServices();
    }

    private static String date(int year, int month, int day) {
        // Calendar months are zero-based, so month 5 becomes 4. The string uses the default
        // locale's default date style, which is the form the rows are expected to show.
        return DateFormat.getDateInstance().format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    @Test
    public void commentsOfASongAndOfASongbookAreListed() throws Exception {
        // On the public screens the comments are the third tab, index 2; the first row is the
        // seeded comment on song 1.
        View songComment = rows(tab(open(song(1, "anna"), 2), 2)).get(0);
        assertEquals("ben", text(songComment, R.id.tvAuthor));
        assertEquals("Lovely opening, easy to strum.", text(songComment, R.id.tvText));
        assertEquals(date(2024, 5, 2), text(songComment, R.id.tvDate));

        assertEquals(Arrays.asList("clara: Great set for a night outside."), shown(tab(open(songbook(1, "anna"), 2), 2), R.id.tvText));
    }

    /** Adds, edits and deletes a comment of clara's from the comments tab, reading the server back each time. */
    private void addEditDeleteComment(Intent screen, List<String> before) throws Exception {
        // The fragment fetched here stays the same object through every edit, so its rows can be
        // re-read after each action.
        AbstractTabActivity activity = open(screen, 2);
        Fragment comments = tab(activity, 2);

        // The edit item on the comments tab opens an empty comment dialog, which saveComment fills
        // and saves as a new comment.
        shadowOf(activity).clickMenuItem(R.id.edit_item);
        saveComment("Nice chords");
        List<String> added = new ArrayList<>(before);
        added.add("clara: Nice chords");
        assertEquals(added, shown(comments, R.id.tvText));
        // Only the logged-in user's own rows show the edit button; every other author's row has it
        // hidden.
        for (View row : rows(comments))
            assertEquals(text(row, R.id.tvAuthor).equals("clara"), row.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
        // The first row, used again for the own comment, offers editing.
        RecyclerView list = comments.getView().findViewById(R.id.rvContent);
        // A holder first bound to another author's comment is rebound to the user's own comment,
        // the last position, to check that a reused row turns its edit button back on.
        RecyclerView.ViewHolder first = list.getChildViewHolder(rows(comments).get(0));
        list.getAdapter().bindViewHolder(first, added.size() - 1);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.edit_button).getVisibility());
        // Binding back to position 0 restores the row, so later reads see the list as laid out.
        list.getAdapter().bindViewHolder(first, 0);

        row(comments, "Nice chords").findViewById(R.id.edit_button).performClick();
        saveComment("Nice chords, capo 2");
        added.set(added.size() - 1, "clara: Nice chords, capo 2");
        assertEquals(added, shown(comments, R.id.tvText));

        row(comments, "Nice chords, capo 2").findViewById(R.id.delete_button).performClick();
        // Refresh and another service run reload the list from the server, so the comparison with
        // before checks the stored state, not the screen's memory.
        confirmDelete();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestBackend.runServices();
        assertEquals(before, shown(comments, R.id.tvText));
    }

    @Test
    public void loggedInUserAddsEditsAndDeletesOwnComment() throws Exception {
        // The same login serves both screens; the user is neither the song's nor the songbook's
        // owner.
        assertTrue(TestBackend.login("clara", "capo789"));
        addEditDeleteComment(song(1, "anna"), Arrays.asList("ben: Lovely opening, easy to strum."));
        // Songbook 2 starts with no comments, so the cycle ends with an empty list again.
        addEditDeleteComment(songbook(2, "ben"), new ArrayList<>());
    }

    /** Opens the notes tab of a downloaded song or songbook: the second tab of its offline screen. */
    private Fragment openNotes(String kind, int id) throws Exception {
        // Any kind other than "SONG" opens the songbook screen; on OFFLINE screens the notes are
        // tab 1, not tab 2.
        Intent intent = kind.equals("SONG")
                ? SongActivity.createIntent(RuntimeEnvironment.getApplication(), id, ContentType.OFFLINE, "anna", new ArrayList<>(Arrays.asList(id)))
                : SongbookActivity.createIntent(RuntimeEnvironment.getApplication(), id, ContentType.OFFLINE, "anna", false);
        return tab(open(intent, 1), 1);
    }

    private void addEditDeleteNotes(String kind, int id) throws Exception {
        Fragment notes = openNotes(kind, id);
        for (String note : new String[]{"Capo on 3", "Slow down in the bridge"}) {
            shadowOf(notes.getActivity()).clickMenuItem(R.id.edit_item);
            // The title check confirms that the offline note dialog opened, not the online comment
            // one.
            assertEquals("Add comment (offline)", shadowOf(dialog()).getTitle().toString());
            saveComment(note);
        }

        // Reopening builds a new screen, so the rows asserted must have come from the database
        // rather than from the first screen.
        notes = openNotes(kind, id);
        assertEquals(Arrays.asList("Me: Capo on 3", "Me: Slow down in the bridge"), shown(notes, R.id.tvText));
        row(notes, "Capo on 3").findViewById(R.id.edit_button).performClick();
        saveComment("Capo on 2");
        row(notes, "Slow down in the bridge").findViewById(R.id.delete_button).performClick();
        confirmDelete();

        assertEquals(Arrays.asList("Me: Capo on 2"), shown(openNotes(kind, id), R.id.tvText));
    }

    @Test
    public void offlineNotesAreKeptInTheDatabase() throws Exception {
        // Song 1 and songbook 1 are downloaded off the main thread first, because the offline
        // screens read them from local storage.
        TestBackend.inBackground(() -> {
            ManagersFactory.getSongManager().downloadSong(1, ContentType.PUBLIC_ONLINE);
            ManagersFactory.getSongbookManager().downloadSongbook(1, false);
            return null;
        });
        addEditDeleteNotes("SONG", 1);
        // Notes saved on song 1 do not show on songbook 1 even though both ids are 1, so notes are
        // kept apart by kind.
        assertTrue(shown(openNotes("SONGBOOK", 1), R.id.tvText).isEmpty());
        addEditDeleteNotes("SONGBOOK", 1);
    }

    /** "author stars: comment" of each rating row. */
    private static List<String> ratings(Fragment fragment) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(fragment)) {
            // The rating's float is cast to int, so 4.0 is shown as 4, as in "4: Nice mix of
            // songs." after the author.
            shown.add(text(row, R.id.tvAuthor) + " " + (int) ((RatingBar) row.findViewById(R.id.detail_rating)).getRating()
                    + ": " + text(row, R.id.tvRatingText));
        }
        return shown;
    }

    /** Whether the screen's action bar offers the edit item. */
    private static boolean offered(AbstractTabActivity activity) {
        TestBackend.idle();
        // The item is read from the toolbar view with the action_bar id; a missing item and a
        // hidden item both count as not offered.
        MenuItem item = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.edit_item);
        return item != null && item.isVisible();
    }

    /** Opens the rating dialog from the edit item. */
    private static AlertDialog ratingDialog(AbstractTabActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.edit_item);
        return dialog();
    }

    private static void rate(AbstractTabActivity activity, int stars, String comment) throws Exception {
        // Stars and text are set on the dialog's own widgets, then the positive button saves them.
        AlertDialog dialog = ratingDialog(activity);
        ((RatingBar) dialog.findViewById(R.id.detail_rating)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.detail_rating_text)).setText(comment);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void ratingsOfASongAndOfASongbookAreListed() throws Exception {
        // On the public screens tab 1 is the ratings list; its first row is the seeded rating of
        // song 1.
        View rating = rows(tab(open(song(1, "anna"), 1), 1)).get(0);
        assertEquals("ben", text(rating, R.id.tvAuthor));
        assertEquals("Warm and simple.", text(rating, R.id.tvRatingText));
        // The delta is 0 because a whole star count compares exactly as a float.
        assertEquals(5, ((RatingBar) rating.findViewById(R.id.detail_rating)).getRating(), 0);
        assertEquals(date(2024, 5, 2), text(rating, R.id.tvDate));

        assertEquals(Arrays.asList("clara 4: Nice mix of songs."), ratings(tab(open(songbook(1, "anna"), 1), 1)));
    }

    /** As clara, rates, changes the rating and deletes it from the ratings tab, reading the server back each time. */
    private void rateChangeDelete(Intent screen, List<String> before) throws Exception {
        AbstractTabActivity activity = open(screen, 1);
        Fragment ratings = tab(activity, 1);
        // A logged-in user who does not own the item is offered the edit item.
        assertTrue(offered(activity));

        rate(activity, 3, "Good to play");
        List<String> rated = new ArrayList<>(before);
        rated.add("clara 3: Good to play");
        assertEquals(rated, ratings(ratings));

        // Rating again as the same user replaces the earlier rating, so the last row changes
        // instead of a new row being added.
        rate(activity, 5, "Even better with a capo");
        rated.set(rated.size() - 1, "clara 5: Even better with a capo");
        assertEquals(rated, ratings(ratings));

        // The rating dialog's neutral button deletes the rating, which returns the list to its
        // state before.
        click(ratingDialog(activity), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(before, ratings(ratings));
    }

    @Test
    public void userRatesChangesAndDeletesRating() throws Exception {
        assertTrue(TestBackend.login("clara", "capo789"));
        rateChangeDelete(song(1, "anna"), Arrays.asList("ben 5: Warm and simple."));
        rateChangeDelete(songbook(2, "ben"), new ArrayList<>());
    }

    @Test
    public void ownerIsNotOfferedRating() throws Exception {
        // This login is the owner of song 1, so its ratings tab must not offer the edit item.
        assertTrue(TestBackend.login("anna", "strum123"));
        assertFalse(offered(open(song(1, "anna"), 1)));
    }
}
