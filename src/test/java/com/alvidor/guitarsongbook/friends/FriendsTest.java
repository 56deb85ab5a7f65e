/*
 * Exercises the friendship tab and the screens it opens, against a test backend. It covers the
 * friends and groups lists, removing a friend and deleting a group by long press, accepting and
 * cancelling friend requests, and another user's profile, both sending a request and the error
 * path for an unknown user. Setup only starts the backend. Each test logs in as the user it needs,
 * and some log in as another user part way through to check the other side of a request. Helpers
 * lay out a page's RecyclerView to read its rows, and runServices follows each action so that the
 * loads and sends it started finish before the assertions.
 */
package com.alvidor.guitarsongbook.friends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.FriendsGroupActivity;
import com.alvidor.guitarsongbook.presentation.activities.FriendshipRequestsActivity;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** The friendship tab (tab 4) of the main screen, logged in as the given user, with its list loaded. */
    private TabActivity friendsTab(String username, String password) throws Exception {
        // The login comes before the screen is built so that the tab loads this user's data.
        assertTrue(TestBackend.login(username, password));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(4, false);
        TestBackend.idle();
        TestBackend.runServices();
        return tabs;
    }

    private static View page(Activity activity) {
        // Finds the page by the tag a FragmentPagerAdapter gives its item at position 4 of the
        // pager. The fragment must already be attached, or findFragmentByTag returns null and
        // getView throws a NullPointerException.
        return activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView();
    }

    /** The rows of the list on a page, laid out. */
    private static List<View> rows(View page) {
        RecyclerView list = page.findViewById(R.id.rvContent);
        // Measuring at exactly 1000 by 3000 px and laying out makes the list attach its rows. Only
        // rows that fit in that height are returned, in child index order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> texts(View page, int textId) {
        List<String> texts = new ArrayList<>();
        // Every row must hold a TextView with the given id, or the cast or getText throws.
        for (View row : rows(page)) texts.add(((TextView) row.findViewById(textId)).getText().toString());
        return texts;
    }

    @Test
    public void friendsAndGroupsListsOpenTheirScreens() throws Exception {
        TabActivity tabs = friendsTab("anna", "strum123");
        assertEquals(List.of("ben"), texts(page(tabs), R.id.tvName));
        // A friend row opens that user's profile, passing the username as the USERNAME extra.
        rows(page(tabs)).get(0).performClick();
        Intent profile = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OtherUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ben", profile.getStringExtra("USERNAME"));

        // The toggle turns the page from friends to groups, and runServices loads the groups.
        page(tabs).findViewById(R.id.tgPublic).performClick();
        TestBackend.runServices();
        assertEquals(List.of("Campfire crew"), texts(page(tabs), R.id.tvName));
        rows(page(tabs)).get(0).performClick();
        Intent group = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FriendsGroupActivity.class.getName(), group.getComponent().getClassName());
        // -1 is the fallback for a missing extra, so a positive value shows that a real group id
        // was passed.
        assertTrue(group.getIntExtra("GROUP_ID", -1) > 0);
    }

    /** Long-presses the first row, picks the dialog's only option and confirms. */
    private void removeFirstRow(TabActivity tabs) throws Exception {
        // The long press opens an options dialog. Picking its first option asks for confirmation,
        // and the positive button of that second dialog performs the removal. The idle after each
        // step lets the next dialog appear, and runServices finishes the server call and reloads
        // the list.
        rows(page(tabs)).get(0).performLongClick();
        TestBackend.idle();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(options).clickOnItem(0);
        TestBackend.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        TestBackend.runServices();
    }

    @Test
    public void removeFriendAndDeleteGroup() throws Exception {
        TabActivity tabs = friendsTab("anna", "strum123");
        removeFirstRow(tabs);
        // Both the page and the server show no friend left.
        assertEquals(List.of(), texts(page(tabs), R.id.tvName));
        assertEquals(List.of(), TestBackend.inBackground(() -> ManagersFactory.getUserManager().getCurrentFriends(ContentType.USER_ONLINE)));

        // The same flow on the groups list deletes the only group.
        page(tabs).findViewById(R.id.tgPublic).performClick();
        TestBackend.runServices();
        removeFirstRow(tabs);
        assertEquals(List.of(), texts(page(tabs), R.id.tvName));
        assertEquals(List.of(), TestBackend.inBackground(() -> ManagersFactory.getFriendsGroupManager().getCurrentGroups(ContentType.USER_ONLINE)));
    }

    /** The friend requests screen, opened from the friendship tab's menu, with the received requests loaded. */
    private FriendshipRequestsActivity requestsScreen(String username, String password) throws Exception {
        // Opening the requests screen needs the friendship tab with its menu, so the tab is built
        // and logged in first.
        TabActivity tabs = friendsTab(username, password);
        shadowOf(tabs).clickMenuItem(R.id.action_friendship_requests);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        // The intent the menu item started builds the requests screen, and runServices then loads
        // the received requests it shows first.
        FriendshipRequestsActivity requests = Robolectric.buildActivity(FriendshipRequestsActivity.class, next).setup().get();
        TestBackend.runServices();
        return requests;
    }

    private static View content(Activity activity) {
        // Rows are read from the activity's content root, since the requests list is not inside a
        // pager page.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void acceptReceivedFriendRequest() throws Exception {
        FriendshipRequestsActivity requests = requestsScreen("anna", "strum123");
        assertEquals(List.of("clara"), texts(content(requests), R.id.tv_request_username));

        // Accepting marks the row with a message instead of removing it from the list.
        rows(content(requests)).get(0).findViewById(R.id.btn_request_accept).performClick();
        TestBackend.runServices();

        assertEquals("Accepted", ((TextView) rows(content(requests)).get(0).findViewById(R.id.tv_action_message)).getText().toString());
        // The accepted user now follows the existing friend in the friends list, and no received
        // request is left.
        assertEquals(List.of("ben", "clara"), usernames(TestBackend.inBackground(() -> ManagersFactory.getUserManager().getCurrentFriends(ContentType.USER_ONLINE))));
        assertEquals(List.of(), TestBackend.inBackground(() -> ManagersFactory.getUserManager().getReceivedRequests(ContentType.USER_ONLINE)));
    }

    /** Declining a received request and cancelling a sent one are the same button and service action. */
    @Test
    public void cancelSentFriendRequest() throws Exception {
        FriendshipRequestsActivity requests = requestsScreen("clara", "capo789");
        // The toggle switches the list from received to sent requests, and runServices loads them.
        content(requests).findViewById(R.id.tgPublic).performClick();
        TestBackend.runServices();
        assertEquals(List.of("anna"), texts(content(requests), R.id.tv_request_username));

        // On a sent request the decline button cancels it.
        rows(content(requests)).get(0).findViewById(R.id.btn_request_decline).performClick();
        TestBackend.runServices();

        assertEquals("Canceled", ((TextView) rows(content(requests)).get(0).findViewById(R.id.tv_action_message)).getText().toString());
        assertEquals(List.of(), TestBackend.inBackground(() -> ManagersFactory.getUserManager().getSentRequests(ContentType.USER_ONLINE)));
        // Logging in again switches the user the managers act for, to check that the request is
        // also gone from the receiving side.
        assertTrue(TestBackend.login("anna", "strum123"));
        assertEquals(List.of(), TestBackend.inBackground(() -> ManagersFactory.getUserManager().getReceivedRequests(ContentType.USER_ONLINE)));
    }

    private static List<String> usernames(List<User> users) {
        List<String> names = new ArrayList<>();
        // Usernames in list order, for comparing manager results.
        for (User u : users) names.add(u.getUsername());
        return names;
    }

    /** Another user's profile, as a friends list row or a notification opens it; its data is loaded on a background thread. */
    private OtherUserProfileActivity profile(String username) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserProfileActivity.class).putExtra("USERNAME", username);
        // Activity setup starts the background load; the loop below waits for it.
        OtherUserProfileActivity profile = Robolectric.buildActivity(OtherUserProfileActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // Waits until the content view is shown, the activity is finishing, or 20000 ms pass. This
        // wait never throws on timeout, so the error path that finishes the activity also returns,
        // and the test's own assertions decide the outcome.
        while (profile.findViewById(R.id.contentView) == null || profile.findViewById(R.id.contentView).getVisibility() != View.VISIBLE) {
            if (profile.isFinishing() || System.currentTimeMillis() > end) break;
            TestBackend.idle();
            Thread.sleep(5);
        }
        return profile;
    }

    private static String text(Activity activity, int id) {
        // The view with the id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void otherUsersProfileSendsFriendRequest() throws Exception {
        assertTrue(TestBackend.login("anna", "strum123"));
        // Clara's pending request to anna would make "add friend" accept it: anna declines it first.
        TestBackend.inBackground(() -> { ManagersFactory.getUserManager().cancelFriendshipRequest(3); return null; });

        OtherUserProfileActivity profile = profile("clara");
        assertEquals("clara", text(profile, R.id.other_user_tv_username));
        assertEquals("clara@example.com", text(profile, R.id.other_user_tv_email));
        assertEquals("York", text(profile, R.id.other_user_tv_city));
        // Clara hides her name.
        assertEquals(View.GONE, profile.findViewById(R.id.other_user_tv_firstname).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.other_user_tv_lastname).getVisibility());
        // The refresh item is hidden on this screen.
        assertFalse("nothing on a profile is refreshed", ((androidx.appcompat.widget.Toolbar) profile.findViewById(androidx.appcompat.R.id.action_bar))
                .getMenu().findItem(R.id.action_refresh).isVisible());

        // Sending the request goes through a service, which runServices completes.
        profile.findViewById(R.id.other_user_button_add).performClick();
        TestBackend.runServices();

        // The request shows as sent by the logged-in user and, after switching users, as received
        // on the other side.
        assertEquals(List.of("clara"), usernames(TestBackend.inBackground(() -> ManagersFactory.getUserManager().getSentRequests(ContentType.USER_ONLINE))));
        assertTrue(TestBackend.login("clara", "capo789"));
        assertEquals(List.of("anna"), usernames(TestBackend.inBackground(() -> ManagersFactory.getUserManager().getReceivedRequests(ContentType.USER_ONLINE))));
    }

    @Test
    public void unknownProfileShowsErrorDialog() throws Exception {
        assertTrue(TestBackend.login("anna", "strum123"));
        // The backend has no user by this name, so the profile load fails.
        OtherUserProfileActivity profile = profile("nobody");
        // Instead of showing the profile, the screen finishes and starts the app's neutral alert
        // activity, with the title passed in the TITLE extra.
        assertTrue(profile.isFinishing());
        Intent error = shadowOf(profile).getNextStartedActivity();
        assertEquals(GeneralAlertNeutralDialog.class.getName(), error.getComponent().getClassName());
        assertEquals("Connection error", error.getStringExtra("TITLE"));
    }
}
