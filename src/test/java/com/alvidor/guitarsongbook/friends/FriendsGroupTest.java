/*
 * Drives the friends-group screen end to end in Robolectric against a test backend: viewing a
 * group and opening a member's profile, creating a group from the friendship tab, editing one and
 * saving on back, and a save the server refuses. Every test starts the backend and logs in first,
 * then stops the backend afterwards, so each test starts from the backend's initial data. The UI
 * side waits by idling the main looper until a condition holds. Server state is read back through
 * the business managers run via TestBackend.inBackground, so each test checks both what the screen
 * shows and what was stored.
 */
package com.alvidor.guitarsongbook.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.FriendsGroupActivity;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;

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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsGroupTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The login is asserted so that a failed login stops the test here, instead of showing up
        // later as missing data on a screen.
        assertTrue(TestBackend.login("anna", "strum123"));
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** Idles the main looper until the condition holds (background loads and sends run on AsyncTask threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms from the call. The condition is checked before each idle, so a
        // condition that is already true returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass idles the main looper so that results posted back from background threads
            // reach the views. It then sleeps 5 ms to give those threads time to run.
            TestBackend.idle();
            Thread.sleep(5);
        }
    }

    private static List<String> texts(RecyclerView list, int textId) {
        // Measuring at exactly 1000 by 3000 px and laying out makes the RecyclerView bind and
        // attach its rows. Only rows that fit into the 3000 px height become children, so a longer
        // list would be cut short here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<String> texts = new ArrayList<>();
        // Children are read in child index order, and every row must hold a TextView with the
        // given id, or the cast or getText throws.
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    private static FriendsGroup groupOnServer(String name) throws Exception {
        // Finds the group by name among the logged-in user's groups, then fetches that group's
        // detail by id and returns the detail instead of the list entry. Both calls run off the
        // main thread via inBackground. Returns null when no group has the name, which the wait in
        // editGroupAndSaveOnBack polls for.
        for (FriendsGroup g : TestBackend.inBackground(() -> ManagersFactory.getFriendsGroupManager().getCurrentGroups(ContentType.USER_ONLINE)))
            if (g.getName().equals(name))
                return TestBackend.inBackground(() -> ManagersFactory.getFriendsGroupManager().getGroupDetail(g.getId(), ContentType.USER_ONLINE));
        return null;
    }

    private static List<String> members(FriendsGroup group) {
        List<String> names = new ArrayList<>();
        // Usernames come in the order getMembers returns them.
        for (User u : group.getMembers()) names.add(u.getUsername());
        return names;
    }

    /** The group screen as a group row opens it, with the group loaded. */
    private FriendsGroupActivity groupScreen(int groupId) throws Exception {
        // The GROUP_ID extra alone selects the group the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsGroupActivity.class).putExtra("GROUP_ID", groupId);
        FriendsGroupActivity activity = Robolectric.buildActivity(FriendsGroupActivity.class, intent).setup().get();
        // The name view stays empty until the load has finished, so a non-empty name marks the
        // group as loaded.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_friendsgroup_name)).length() > 0);
        return activity;
    }

    /** Waits for the editor to load anna's friends. */
    private static RecyclerView editor(FriendsGroupActivity activity) throws Exception {
        // The member editor view exists only once the editor is shown, and it has items only after
        // the friends have loaded, so both checks are needed before a row can be clicked.
        waitFor(() -> activity.findViewById(R.id.rv_edit_members) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_edit_members)).getAdapter().getItemCount() > 0);
        return activity.findViewById(R.id.rv_edit_members);
    }

    @Test
    public void viewGroupAndOpenAMember() throws Exception {
        // groupOnServer must find the group here; it returns null otherwise and getId would throw.
        FriendsGroupActivity activity = groupScreen(groupOnServer("Campfire crew").getId());

        assertEquals("Campfire crew", ((TextView) activity.findViewById(R.id.tv_friendsgroup_name)).getText().toString());
        assertEquals("Friday evenings by the lake", ((TextView) activity.findViewById(R.id.tv_about)).getText().toString());
        RecyclerView members = activity.findViewById(R.id.rv_members);
        assertEquals(List.of("ben"), texts(members, R.id.tv_member_username));

        // Clicking a member's username opens that member's profile, passing the username as the
        // USERNAME extra.
        members.getChildAt(0).findViewById(R.id.tv_member_username).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ben", profile.getStringExtra("USERNAME"));
    }

    @Test
    public void createGroupFromTheFriendshipTab() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(4, false);
        TestBackend.idle();
        shadowOf(tabs).clickMenuItem(R.id.action_create_group);
        // The intent the tab started is what builds the group screen, so the screen opens in
        // whatever mode the create menu item asked for.
        Intent create = shadowOf(tabs).getNextStartedActivity();
        FriendsGroupActivity activity = Robolectric.buildActivity(FriendsGroupActivity.class, create).setup().get();

        RecyclerView friends = editor(activity);
        ((EditText) activity.findViewById(R.id.et_edit_friendsgroup_name)).setText("Band practice");
        ((EditText) activity.findViewById(R.id.et_edit_about)).setText("Tuesdays");
        assertEquals(List.of("ben"), texts(friends, R.id.tv_member_username));
        // Ticking the only friend's checkbox adds them to the new group.
        friends.getChildAt(0).findViewById(R.id.cbMember).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The save runs in the background; the wait ends once the screen starts its next activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(TabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FriendsGroup saved = groupOnServer("Band practice");
        assertEquals("Tuesdays", saved.getNote());
        assertEquals(List.of("ben"), members(saved));
        // The tag is the one a FragmentPagerAdapter gives its item at position 4 of the pager.
        View page = tabs.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView();
        // The toggle switches the tab's list from friends to groups, and runServices loads that
        // list.
        page.findViewById(R.id.tgPublic).performClick();
        TestBackend.runServices();
        assertEquals(List.of("Band practice", "Campfire crew"), texts(page.findViewById(R.id.rvContent), R.id.tvName));
    }

    @Test
    public void editGroupAndSaveOnBack() throws Exception {
        FriendsGroupActivity activity = groupScreen(groupOnServer("Campfire crew").getId());
        activity.findViewById(R.id.btn_edit_friendgroup).performClick();
        // Done before the group has loaded saves nothing.
        TestBackend.navigateNow(activity);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The editor helper waits for both the group and the friends to load before any field is
        // read.
        RecyclerView friends = editor(activity);
        assertEquals("Campfire crew", ((EditText) activity.findViewById(R.id.et_edit_friendsgroup_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_edit_friendsgroup_name)).setText("Lake crew");
        // The only friend starts out ticked as a member, so this click removes them, and the saved
        // group then has no members.
        friends.getChildAt(0).findViewById(R.id.cbMember).performClick();

        // Leaving the editor with unsaved changes asks first rather than discarding them.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to save the changes?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save runs in the background; polling the server for the new name shows the save
        // reached it.
        waitFor(() -> groupOnServer("Lake crew") != null);

        assertEquals(List.of(), members(groupOnServer("Lake crew")));
        // Back on the group's detail, which loads it again.
        waitFor(() -> activity.findViewById(R.id.tv_friendsgroup_name) != null
                && ((TextView) activity.findViewById(R.id.tv_friendsgroup_name)).getText().toString().equals("Lake crew"));
    }

    @Test
    public void refusedSaveShowsError() throws Exception {
        // The CREATE_GROUP extra opens the screen as an empty editor instead of loading a group.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), FriendsGroupActivity.class).putExtra("CREATE_GROUP", true);
        FriendsGroupActivity activity = Robolectric.buildActivity(FriendsGroupActivity.class, create).setup().get();
        // The returned list is ignored; waiting for the friends to load is what puts the editor in
        // a state where Done sends a save.
        editor(activity);
        // The server refuses a group without a name.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);

        // A refused save shows an alert titled "Server error", and the screen starts no other
        // activity.
        assertEquals("Server error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Still one group, the one the backend starts with, so nothing was stored.
        assertEquals(1, TestBackend.inBackground(() -> ManagersFactory.getFriendsGroupManager().getCurrentGroups(ContentType.USER_ONLINE)).size());
    }
}
