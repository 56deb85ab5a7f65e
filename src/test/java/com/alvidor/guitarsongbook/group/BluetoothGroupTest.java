/*
 * Tests the Bluetooth jam group on the group tab of the main screen. It covers hosting and joining
 * a session, name checks and join timeouts, member lists, song suggestions and votes, choosing and
 * transposing a song, notifications while in the background, and leaving. Robolectric's shadow
 * Bluetooth classes hand out sockets whose far ends the test holds. On those ends the inner Member
 * class plays another device, writing and reading the app's length-framed messages, so each test
 * can script the other side and check exactly what the app sends. Hosting tests reach the app's
 * server socket through reflection to connect members. Joining tests broadcast a found device
 * whose socket is prepared up front. Waits idle the main looper until the UI or a received message
 * matches.
 */
package com.alvidor.guitarsongbook.group;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.bluetooth.ClientConnectingThread;
import com.alvidor.guitarsongbook.business.bluetooth.ConnectionManager;
import com.alvidor.guitarsongbook.business.bluetooth.MessageManager;
import com.alvidor.guitarsongbook.business.businessObjects.Chord;
import com.alvidor.guitarsongbook.business.businessObjects.GroupMember;
import com.alvidor.guitarsongbook.business.businessObjects.Message;
import com.alvidor.guitarsongbook.business.businessObjects.Message.MessageType;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.fragments.SongsFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.GroupMembersFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.GroupSongDetailFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.GroupSongVotingFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGroupTest {

    /**
     * Every Member made in a test, kept so that tearDown can stop their reader threads.
     */
    private final List<Member> members = new ArrayList<>();
    private BluetoothAdapter adapter;
    /**
     * The controller is kept alongside the activity so that a test can drive the lifecycle,
     * pausing and later resuming the screen.
     */
    private ActivityController<TabActivity> screen;
    private TabActivity tabs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Granted up front so that the app's runtime checks for location, Bluetooth scan, connect
        // and advertise, and notifications all pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.POST_NOTIFICATIONS);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Hosting and joining always run against an enabled adapter.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Interrupting makes each reader's wait throw, which ends its thread before the backend
        // stops.
        for (Member member : members) member.reader.interrupt();
        TestBackend.stop();
    }

    @Test
    public void hostAGroup() throws Exception {
        assertTrue(TestBackend.login("anna", "strum123"));
        openGroupTab();
        host("Jam");

        // Hosting renames the adapter to the session name plus the suffix; hostSocket names a host
        // device the same way so a joining app finds it.
        assertEquals("Jam_KZ-GROUP", adapter.getName());
        // Hosting also asks the system to make the device discoverable, here for 180 seconds.
        Intent discoverable = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        assertEquals(180, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        assertEquals("Jam", ((TextView) tabs.findViewById(R.id.groupNameTextView)).getText().toString());
        // The host is listed as the group's first member under its own username.
        waitUntil(() -> names(GroupMembersFragment.class, R.id.mName).equals(Arrays.asList("anna")));
    }

    @Test
    public void aSessionNameOutsideThePatternIsRefused() {
        openGroupTab();
        ((EditText) tabs.findViewById(R.id.groupNameEditText)).setText("Jam session!");
        tabs.findViewById(R.id.btnCreateSession).performClick();

        // This name is refused, while "Jam" in the other tests is accepted. The error is shown on
        // the input layout, and neither discovery nor a connection is started.
        assertEquals("Invalid session name", ((TextInputLayout) tabs.findViewById(R.id.groupNameInputLayout)).getError().toString());
        assertFalse(adapter.isDiscovering());
        assertFalse(ManagersFactory.getBluetoothGroupManager().getGroupState().isConnected());
    }

    @Test
    public void joinAGroup() throws Exception {
        openGroupTab();
        // No login here, so the app joins as an anonymous member.
        Member anna = join("Jam");
        // The first thing the joining app sends is NEW_MEMBER with its own name, which starts with
        // "anonym" when nobody is logged in.
        String me = ((GroupMember) anna.next(MessageType.NEW_MEMBER).getPayload()).getName();
        assertTrue(me.startsWith("anonym"));
        // The scripted host answers with a member list holding itself, flagged true, and the
        // joiner; the app shows both.
        anna.send(MessageType.MEMBERS_LIST, new HashSet<>(Arrays.asList(new GroupMember("anna", true), new GroupMember(me))));

        waitUntil(() -> names(GroupMembersFragment.class, R.id.mName).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("anna", me)), new HashSet<>(names(GroupMembersFragment.class, R.id.mName)));
        assertEquals("Jam", ((TextView) tabs.findViewById(R.id.groupNameTextView)).getText().toString());
    }

    @Test
    public void aLengthInTwoPiecesIsReadAndAHostLostMidMessageEndsTheGroup() throws Exception {
        openGroupTab();
        Member anna = join("Jam");
        String me = ((GroupMember) anna.next(MessageType.NEW_MEMBER).getPayload()).getName();
        byte[] list = MessageManager.toString(new Message(MessageType.MEMBERS_LIST,
                new HashSet<>(Arrays.asList(new GroupMember("anna", true), new GroupMember(me))))).getBytes();
        // writeShort(0) and then writeShort(length) make up the two halves of one big-endian int,
        // each flushed on its own, so the app must read the length across two arrivals. For
        // example, a 300-byte list arrives as 00 00 and then 01 2C, and is read as 300.
        anna.out.writeShort(0);
        anna.flush();
        anna.out.writeShort(list.length);
        anna.out.write(list);
        anna.flush();
        waitUntil(() -> names(GroupMembersFragment.class, R.id.mName).size() == 2);

        // A complete length followed by only 10 of its bytes: the message is cut off when the
        // stream is closed next.
        anna.out.writeInt(list.length);
        anna.out.write(list, 0, 10);
        anna.flush();
        // Closing the feeder ends the stream the app reads from, so the host is lost mid-message.
        shadowOf(anna.socket).getInputStreamFeeder().close();
        // The group ends: the join button is shown again and the state is no longer connected.
        waitUntil(() -> tabs.findViewById(R.id.btnJoinSession) != null && tabs.findViewById(R.id.btnJoinSession).isShown());
        assertFalse(ManagersFactory.getBluetoothGroupManager().getGroupState().isConnected());
    }

    @Test
    public void aHostThatHangsUpBeforeItsStreamOpensLeavesUsOutside() throws Exception {
        openGroupTab();
        BluetoothSocket socket = hostSocket("Jam");
        // Closing the feed before the device is found means the app's first read from the host
        // already meets the end of the stream.
        shadowOf(socket).getInputStreamFeeder().close();
        // Threads that already exist are recorded so that only threads started by this join are
        // waited on.
        Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Once the device is found, the join starts new threads whose ends are awaited below.
        found(socket);
        // the app's connecting thread, then the connection's own thread, have ended
        for (Class<?> type : new Class<?>[]{ClientConnectingThread.class, ConnectionManager.class})
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (type.isInstance(thread) && !earlier.contains(thread)) thread.join(5000);
        // The idle delivers whatever those threads posted to the main thread before the state is
        // checked.
        TestBackend.idle();

        assertFalse(ManagersFactory.getBluetoothGroupManager().getGroupState().isConnected());
        assertTrue(tabs.findViewById(R.id.btnJoinSession).isShown());
    }

    @Test
    public void joiningTimesOutWhenNoGroupAnswers() throws Exception {
        openGroupTab();
        ((EditText) tabs.findViewById(R.id.groupNameEditText)).setText("Nobody");
        // No device is ever found, so discovery runs until the app gives up.
        tabs.findViewById(R.id.btnJoinSession).performClick();
        assertTrue(adapter.isDiscovering());

        // The timeout shows this toast, stops discovery and leaves the group unconnected.
        waitUntil(() -> "Bluetooth connection timed out".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(adapter.isDiscovering());
        assertFalse(ManagersFactory.getBluetoothGroupManager().getGroupState().isConnected());
    }

    @Test
    public void membersJoiningTheHostAreListedEverywhere() throws Exception {
        assertTrue(TestBackend.login("anna", "strum123"));
        openGroupTab();
        host("Jam");
        // Consumes the discoverable request, so that the next started activity read below is the
        // one from the menu.
        shadowOf(tabs).getNextStartedActivity();
        Member ben = memberJoins("ben", "00:11:22:33:44:01");
        memberJoins("clara", "00:11:22:33:44:02");

        // memberJoins has already consumed the first member's own messages. The second member's
        // arrival reaches the first member as two more member lists: two names on connecting and
        // three after its introduction.
        assertEquals(2, ((Set<?>) ben.next(MessageType.MEMBERS_LIST).getPayload()).size());
        assertEquals(3, ((Set<?>) ben.next(MessageType.MEMBERS_LIST).getPayload()).size());
        waitUntil(() -> names(GroupMembersFragment.class, R.id.mName).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList("anna", "ben", "clara")), new HashSet<>(names(GroupMembersFragment.class, R.id.mName)));

        // The host can make the device discoverable again from the menu, this time for 120
        // seconds.
        menu(R.id.action_discoverable);
        assertEquals(120, shadowOf(tabs).getNextStartedActivity().getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
    }

    @Test
    public void suggestSongsAndVote() throws Exception {
        // Logged in as a member, who joins the host that the test plays.
        assertTrue(TestBackend.login("ben", "chord456"));
        openGroupTab();
        Member anna = join("Jam");
        // Consumes the app's introduction, so that the next message read is its first suggestion.
        anna.next(MessageType.NEW_MEMBER);
        showPublicSongs();

        // Voting on a song in the songs list sends it to the host as a suggestion.
        songRow("Paper Lanterns").findViewById(R.id.voteButton).performClick();
        TestBackend.runServices();
        assertEquals("Paper Lanterns", anna.nextSong(MessageType.SONG_SUGGESTION).getName());
        // The long-press dialog's Vote option does the same.
        pickOption("Morning Road", "Vote");
        TestBackend.runServices();
        assertEquals("Morning Road", anna.nextSong(MessageType.SONG_SUGGESTION).getName());
        songRow("Winter Station").performClick();
        // Opening a song row starts SongActivity, built here from the intent the tab started;
        // runServices loads the song.
        SongActivity detail = Robolectric.buildActivity(SongActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        TestBackend.runServices();
        // shown only in a connected group
        assertTrue(((androidx.appcompat.widget.Toolbar) detail.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .findItem(R.id.action_suggest_song).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_suggest_song);
        assertEquals("Winter Station", anna.nextSong(MessageType.SONG_SUGGESTION).getName());
        // The host relays suggestions back: one for a song this app already suggested and one new,
        // so the voting list ends with four entries.
        anna.send(MessageType.SONG_SUGGESTION, song(5, "Winter Station", "Snow", "Em"));
        anna.send(MessageType.SONG_SUGGESTION, song(4, "Old Kitchen Radio", "Old", "C"));

        showTab(3);
        click(R.id.ftSongVoting);
        waitUntil(() -> votingRows().size() == 4);
        // Unsorted, the song with two suggestions is listed first with two votes.
        assertEquals("Winter Station +2", votingRows().get(0));
        menu(R.id.action_group_sort);
        // The sort menu orders the list by song name.
        assertEquals(Arrays.asList("Morning Road +1", "Old Kitchen Radio +1", "Paper Lanterns +1", "Winter Station +2"), votingRows());

        // Voting for a song this member has not yet voted for sends a suggestion.
        votingRow("Old Kitchen Radio").findViewById(R.id.voteButton).performClick();
        assertEquals("Old Kitchen Radio", anna.nextSong(MessageType.SONG_SUGGESTION).getName());
        votingRow("Paper Lanterns").findViewById(R.id.voteButton).performClick();
        // Voting again on a song this member already voted for sends CANCEL_VOTE. Its count drops
        // from one to zero, so the row disappears, while the other song rises to two.
        assertEquals("Paper Lanterns", anna.nextSong(MessageType.CANCEL_VOTE).getName());
        waitUntil(() -> votingRows().equals(Arrays.asList("Morning Road +1", "Old Kitchen Radio +2", "Winter Station +2")));
    }

    @Test
    public void theHostCancelsOneSuggestionAndChoosesAndTransposesAnother() throws Exception {
        assertTrue(TestBackend.login("anna", "strum123"));
        openGroupTab();
        host("Jam");
        Member ben = memberJoins("ben", "00:11:22:33:44:01");
        // With the song helper this song has D at position 0 and A at position 5.
        ben.send(MessageType.SONG_SUGGESTION, song(3, "Paper Lanterns", "Paper lanterns on the line", "D", "A"));
        ben.send(MessageType.SONG_SUGGESTION, song(4, "Old Kitchen Radio", "Old kitchen radio", "C"));
        click(R.id.ftSongVoting);
        waitUntil(() -> votingRows().size() == 2);

        // On the host, a suggestion's vote button cancels the suggestion for everyone instead of
        // voting.
        votingRow("Old Kitchen Radio").findViewById(R.id.voteButton).performClick();
        assertEquals("Old Kitchen Radio", ben.nextSong(MessageType.CANCEL_SUGGESTION).getName());
        votingRow("Paper Lanterns").findViewById(R.id.chooseButton).performClick();

        // Choosing sends the song and its chords to the members, shows it in the host's
        // selected-song view and clears the suggestions.
        Song chosen = ben.nextSong(MessageType.CHOSEN_SONG);
        assertEquals("Paper Lanterns", chosen.getName());
        assertEquals(Arrays.asList("D", "A"), chordsOf(chosen.getChords()));
        waitUntil(() -> shownChords().equals(Arrays.asList("D", "A")));
        assertTrue(ManagersFactory.getBluetoothGroupManager().getGroupState().getSongSuggestions().isEmpty());

        // Transposing up sends the members the new chord list and updates the host's own view.
        menu(R.id.action_transpose_plus);
        TestBackend.runServices();
        assertEquals(Arrays.asList("D#", "B"), chordsOf((List<Chord>) ben.next(MessageType.TRANSPOSE).getPayload()));
        waitUntil(() -> shownChords().equals(Arrays.asList("D#", "B")));
    }

    @Test
    public void theHostChoosesFromTheSongOptionsAndTransposesForEveryone() throws Exception {
        assertTrue(TestBackend.login("anna", "strum123"));
        openGroupTab();
        showPublicSongs();
        pickOption("Morning Road", "Choose");
        // Before any group exists, choosing from the options starts no service.
        assertNull("outside a group the option does nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        showTab(3);
        host("Jam");
        Member ben = memberJoins("ben", "00:11:22:33:44:01");
        showPublicSongs();
        // Refreshing after hosting reloads the rows, which then show the host's choose button.
        menu(R.id.action_refresh);
        TestBackend.runServices();
        assertEquals(View.VISIBLE, songRow("Morning Road").findViewById(R.id.chooseButton).getVisibility());

        pickOption("Morning Road", "Choose");
        TestBackend.runServices();
        // The members receive the whole song with all nine of its chords.
        assertEquals(Arrays.asList("G", "C", "G", "D", "Em", "C", "G", "D", "G"), chordsOf(ben.nextSong(MessageType.CHOSEN_SONG).getChords()));
        // Choosing also moves the pager to the group tab at position 3.
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
        waitUntil(() -> shownChords().size() == 9);

        menu(R.id.action_transpose_plus);
        TestBackend.runServices();
        // Each chord moves up one step, for example G to G#, C to C# and Em to Fm, and the host's
        // view follows.
        assertEquals(Arrays.asList("G#", "C#", "G#", "D#", "Fm", "C#", "G#", "D#", "G#"), chordsOf((List<Chord>) ben.next(MessageType.TRANSPOSE).getPayload()));
        waitUntil(() -> shownChords().equals(Arrays.asList("G#", "C#", "G#", "D#", "Fm", "C#", "G#", "D#", "G#")));
    }

    @Test
    public void aMemberIsToldOfTheChosenSongAndFollowsItsTranspose() throws Exception {
        openGroupTab();
        Member anna = join("Jam");
        anna.next(MessageType.NEW_MEMBER);
        // The song is chosen while the app is in the background.
        screen.pause().saveInstanceState(new Bundle()).stop();
        anna.send(MessageType.CHOSEN_SONG, song(1, "Morning Road", "Sun comes up on the morning road", "G", "C"));

        NotificationManager notifications = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
        // A song chosen while the screen is stopped is reported as a notification whose text names
        // the song.
        waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Chosen song: Morning Road", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // Back in the foreground, the selected-song view shows the chosen song's chords.
        screen.start().resume();
        click(R.id.ftSelectedSong);
        waitUntil(() -> shownChords().equals(Arrays.asList("G", "C")));

        // A transpose carries the full chord list with positions, and it replaces the chords
        // shown.
        anna.send(MessageType.TRANSPOSE, new ArrayList<>(Arrays.asList(new Chord(0, "A"), new Chord(20, "D"))));
        waitUntil(() -> shownChords().equals(Arrays.asList("A", "D")));
    }

    @Test
    public void leaveTheGroup() throws Exception {
        assertTrue(TestBackend.login("anna", "strum123"));
        openGroupTab();
        host("Jam");
        // The member's socket is kept to check that leaving disconnects it.
        BluetoothSocket toBen = memberJoins("ben", "00:11:22:33:44:01").socket;
        assertTrue(toBen.isConnected());

        // Leaving closes the members' connections, drops the group state and shows the create
        // button again.
        menu(R.id.action_leave_group);

        assertFalse(toBen.isConnected());
        assertFalse(ManagersFactory.getBluetoothGroupManager().getGroupState().isConnected());
        assertTrue(tabs.findViewById(R.id.btnCreateSession).isShown());
    }

    // ---- the screens ----

    private void openGroupTab() {
        // setup runs the activity through create, start and resume.
        screen = Robolectric.buildActivity(TabActivity.class).setup();
        tabs = screen.get();
        // The system's list of tasks, from which the manager learns which screen a chosen song is shown on.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(tabs, TabActivity.class);
        shadowOf((ActivityManager) tabs.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Position 3 of the pager is the group tab.
        showTab(3);
    }

    /**
     * The songs list is at position 0; its toggle switches it to public songs, which runServices
     * loads.
     */
    private void showPublicSongs() throws Exception {
        showTab(0);
        TestBackend.runServices();
        fragment(SongsFragment.class).getView().findViewById(R.id.tgPublic).performClick();
        TestBackend.runServices();
    }

    private void click(int id) {
        tabs.findViewById(id).performClick();
        // The idle lets the work posted by the click reach the views.
        TestBackend.idle();
    }

    private void menu(int id) {
        shadowOf(tabs).clickMenuItem(id);
        // Same for a menu item clicked on the main screen.
        TestBackend.idle();
    }

    private void showTab(int position) {
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(position);
        TestBackend.idle();
    }

    private <F extends Fragment> F fragment(Class<F> type) {
        // Only fragments with a view count, so a pager fragment whose view is not yet created is
        // skipped; the first match is returned.
        for (Fragment f : tabs.getFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private List<View> rows(Class<? extends Fragment> list) {
        // Rows are the list's attached children, so only rows already laid out by an earlier idle
        // appear.
        RecyclerView view = fragment(list).getView().findViewById(R.id.rvContent);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) rows.add(view.getChildAt(i));
        return rows;
    }

    private List<String> names(Class<? extends Fragment> list, int textId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) names.add(((TextView) row.findViewById(textId)).getText().toString());
        return names;
    }

    private View row(Class<? extends Fragment> list, String name) {
        for (View row : rows(list))
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) return row;
        throw new AssertionError("no row " + name);
    }

    private View songRow(String name) {
        return row(SongsFragment.class, name);
    }

    private View votingRow(String name) {
        return row(GroupSongVotingFragment.class, name);
    }

    /** Each suggestion as its name and its votes, in the order shown. */
    private List<String> votingRows() {
        List<String> rows = new ArrayList<>();
        for (View row : rows(GroupSongVotingFragment.class))
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.votes)).getText());
        return rows;
    }

    /** Long-presses a song row and picks an option of its dialog. */
    private void pickOption(String song, String option) {
        songRow(song).performLongClick();
        TestBackend.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the item whose label equals the option, so the dialog's labels must include it.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(option));
        TestBackend.idle();
    }

    /** The chords of the selected-song view. */
    private List<String> shownChords() {
        List<String> chords = new ArrayList<>();
        collectChords(fragment(GroupSongDetailFragment.class).getView(), chords);
        return chords;
    }

    private static void collectChords(View view, List<String> chords) {
        // Walks the view tree depth first, so chords come in the order their views appear.
        if (view.getId() == R.id.detail_song_chord) chords.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectChords(((ViewGroup) view).getChildAt(i), chords);
    }

    private static List<String> chordsOf(List<Chord> chords) {
        List<String> names = new ArrayList<>();
        for (Chord chord : chords) names.add(chord.getChord());
        return names;
    }

    /** A song as another member's device sends it, with a chord on every fifth letter. */
    private static Song song(int id, String name, String text, String... chords) {
        List<Chord> list = new ArrayList<>();
        // For chords "G" and "C" the list is G at position 0 and C at position 5.
        for (int i = 0; i < chords.length; i++) list.add(new Chord(5 * i, chords[i]));
        return new Song(null, "anna", Calendar.getInstance(), id, null, null, name, true, ContentVisibility.PUBLIC,
                new ArrayList<>(), 2020, list, text, 0);
    }

    // ---- the group and its other members ----

    private void host(String name) {
        ((EditText) tabs.findViewById(R.id.groupNameEditText)).setText(name);
        // The create button starts the session under the typed name.
        tabs.findViewById(R.id.btnCreateSession).performClick();
        // Sends the end-of-discovery broadcast that the app listens for, then idles so the app's
        // handling of it runs.
        tabs.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        TestBackend.idle();
    }

    /** A member connects to the hosting app and introduces itself; the host answers with the group's state. */
    private Member memberJoins(String name, String address) throws Exception {
        // Reflection reaches the app's listening thread and its server socket by field name, so
        // renaming either field breaks these tests.
        Object server = ReflectionHelpers.getField(ManagersFactory.getBluetoothGroupManager(), "serverConnectingThread");
        BluetoothServerSocket serverSocket = ReflectionHelpers.getField(server, "serverSocket");
        // deviceConnected gives the server socket a new connection from a device at the given
        // address and returns that member's end.
        Member member = new Member(shadowOf(serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance(address)));
        // The order is fixed by next's type check. The host sends a member list on connect, the
        // member introduces itself, and then the host sends the updated list and the current
        // suggestions.
        member.next(MessageType.MEMBERS_LIST);
        member.send(MessageType.NEW_MEMBER, new GroupMember(name));
        member.next(MessageType.MEMBERS_LIST);
        member.next(MessageType.SONG_SUGGESTION_SET);
        return member;
    }

    /** The app discovers the host's device by its group name and connects to it. */
    private Member join(String name) throws Exception {
        BluetoothSocket socket = hostSocket(name);
        // The Member is made before the device is found, so its reader and stream header are in
        // place when the app connects.
        Member member = new Member(socket);
        found(socket);
        return member;
    }

    /** Asks to join the group, and gives the host's device, named after it, with the socket that the app will connect through. */
    private BluetoothSocket hostSocket(String name) throws Exception {
        ((EditText) tabs.findViewById(R.id.groupNameEditText)).setText(name);
        // Joining starts discovery, as the timeout test asserts.
        tabs.findViewById(R.id.btnJoinSession).performClick();
        BluetoothDevice host = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        shadowOf(host).setName(name + "_KZ-GROUP");
        // The shadow device hands every caller one socket, which has no remote device of its own.
        BluetoothSocket socket = host.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // setField makes the host the socket's remote device, which found reads back to broadcast.
        ReflectionHelpers.setField(socket, "mDevice", host);
        return socket;
    }

    /** Discovery finds the host's device. */
    private void found(BluetoothSocket socket) {
        // The app's discovery receiver gets the host device, whose name carries the group name and
        // suffix.
        tabs.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, socket.getRemoteDevice()));
        TestBackend.idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Idles before the first check, unlike waitFor in the friends-group tests, so pending
        // posts run before the condition is read. The deadline is 20000 ms, with a 5 ms sleep
        // between checks.
        for (TestBackend.idle(); !condition.getAsBoolean(); TestBackend.idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }

    /**
     * The other device: it speaks the app's protocol over the far ends of a shadow socket. What the
     * app writes is read on a thread of its own, so that the app never waits for the test.
     */
    private class Member {
        /**
         * Messages the app sent, in arrival order, filled by the reader thread and taken out by
         * next.
         */
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        final BluetoothSocket socket;
        final ObjectOutputStream out;
        final Thread reader;

        Member(BluetoothSocket socket) throws Exception {
            this.socket = socket;
            members.add(this);
            // The feeder is what the app reads from this socket. The 1 << 16 = 65536 byte buffer
            // holds writes until flush, so each message goes out whole. The flush right away sends
            // the stream header that an ObjectInputStream at the other end reads in its
            // constructor.
            out = new ObjectOutputStream(new BufferedOutputStream(shadowOf(socket).getInputStreamFeeder(), 1 << 16));
            flush();
            // The sink receives what the app writes to the socket.
            PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
            reader = new Thread(() -> {
                try {
                    // The ObjectInputStream constructor reads the app's stream header, so it runs
                    // on the reader thread, where waiting on the app cannot hold up the test.
                    ObjectInputStream in = new ObjectInputStream(waitingFor(sink));
                    while (true) {
                        // Each message is an int length followed by that many bytes of
                        // MessageManager's string form, the same framing send writes.
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        received.add((Message) MessageManager.fromString(new String(bytes)));
                    }
                } catch (Exception stopped) {
                }
            });
            reader.start();
        }

        /** Reads only what is there: the pipe throws on an empty read once the app's thread that wrote last has ended. */
        private InputStream waitingFor(PipedInputStream sink) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    await();
                    return sink.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    await();
                    // await ensures at least one byte is available, and reading no more than what
                    // is available keeps the pipe from blocking.
                    return sink.read(b, off, Math.min(len, sink.available()));
                }

                private void await() throws IOException {
                    try {
                        while (sink.available() == 0) Thread.sleep(2);
                    } catch (InterruptedException stopped) {
                        throw new IOException(stopped);
                    }
                }
            };
        }

        void send(MessageType type, Object payload) throws Exception {
            // Uses the same framing the reader expects: the length as an int, then the bytes.
            byte[] bytes = MessageManager.toString(new Message(type, payload)).getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
            flush();
        }

        /** The pipe refuses writes for a moment after the app's connecting thread, which read first, has ended. */
        private void flush() throws Exception {
            // Up to 101 tries 10 ms apart, about one second, before the refusal is rethrown.
            for (int tries = 0; ; tries++) {
                try {
                    out.flush();
                    return;
                } catch (IOException refused) {
                    if (tries == 100) throw refused;
                    Thread.sleep(10);
                }
            }
        }

        Song nextSong(MessageType type) throws Exception {
            return (Song) next(type).getPayload();
        }

        Message next(MessageType type) throws Exception {
            Message[] message = new Message[1];
            // The one-element array lets the lambda hand out the polled message, and waitUntil
            // allows up to 20000 ms for it.
            waitUntil(() -> (message[0] = received.poll()) != null);
            // Messages are checked strictly in arrival order, so a test must read every earlier
            // message, whatever its type, before the one it wants.
            assertEquals(type, message[0].getType());
            return message[0];
        }
    }
}
