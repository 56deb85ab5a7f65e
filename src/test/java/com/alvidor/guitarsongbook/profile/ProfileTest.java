/*
 * Drives ProfileActivity as the logged-in user "anna" against TestBackend. Each test starts the
 * backend, logs in, builds the activity and waits until the username shows, then reads or edits
 * the profile. Loading and saving run off the main thread, so every check after an action goes
 * through waitFor. The edit tests open the editor and change the fields or the stored session.
 * They then press done and compare the screen with the user read back through the user manager.
 */
package com.alvidor.guitarsongbook.profile;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.presentation.activities.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private ProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The profile shown is the current user's, so the login has to succeed before the activity
        // is built.
        assertTrue(TestBackend.login("anna", "strum123"));
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // setUp returns only once the profile text is on screen, so viewOwnProfile can read the
        // views without waiting.
        waitFor(() -> text(R.id.tv_username).length() > 0);
    }

    @After
    public void tearDown() {
        // Pairs with start() in setUp, so every test begins with its own backend run.
        TestBackend.stop();
    }

    /** Idles the main looper until the condition holds (the fragments load and save on AsyncTask threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms from the first check. Each round idles and then sleeps 5 ms, so
        // a condition that never holds throws "timed out" after about 20 s instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            TestBackend.idle();
            Thread.sleep(5);
        }
    }

    /** The text of a view on the shown screen, "" while it is not there. */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        // The null check lets conditions call text() while the editor or profile fragment is being
        // swapped in: a missing view reads as "", so a length() > 0 condition stays false instead
        // of throwing.
        return view == null ? "" : view.getText().toString();
    }

    private boolean checked(int id) {
        // The view must be on screen; if findViewById returns null, the call on it throws a
        // NullPointerException.
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    /** Opens the editor from the profile and waits for it to be filled. */
    private void edit() throws Exception {
        activity.findViewById(R.id.button_edit_profile).performClick();
        // The editor's first-name field stays empty until the profile has loaded, so a non-empty
        // value means the form has been filled.
        waitFor(() -> text(R.id.et_edit_profile_firstname).length() > 0);
    }

    @Test
    public void viewOwnProfile() {
        assertEquals("anna", text(R.id.tv_username));
        assertEquals("anna@example.com", text(R.id.tv_email));
        assertEquals("Anna", text(R.id.tv_firstname));
        assertEquals("Miller", text(R.id.tv_lastname));
        assertEquals("Leeds", text(R.id.tv_city));
        assertEquals("I play folk songs on a twelve-string guitar.", text(R.id.tv_about));
        // Both privacy switches start off; editOwnProfile relies on this when a single click turns
        // each one on.
        assertFalse(checked(R.id.switch_name_profile));
        assertFalse(checked(R.id.switch_email_profile));
    }

    @Test
    public void editOwnProfile() throws Exception {
        edit();
        ((EditText) activity.findViewById(R.id.et_edit_profile_firstname)).setText("Annie");
        ((EditText) activity.findViewById(R.id.et_edit_profile_lastname)).setText("Moss");
        ((EditText) activity.findViewById(R.id.et_edit_profile_city)).setText("Hull");
        ((EditText) activity.findViewById(R.id.et_edit_profile_about)).setText("Banjo now.");
        // Each click flips a switch from off to on, which the checks on the profile and on the
        // saved user expect.
        activity.findViewById(R.id.switch_name_edit_profile).performClick();
        activity.findViewById(R.id.switch_email_edit_profile).performClick();
        // Pressing done saves the form and returns to the profile.
        shadowOf(activity).clickMenuItem(R.id.action_done);

        // Back on the profile, which loads it again.
        waitFor(() -> text(R.id.tv_firstname).equals("Annie"));
        assertEquals("Hull", text(R.id.tv_city));
        assertTrue(checked(R.id.switch_name_profile));
        assertTrue(checked(R.id.switch_email_profile));
        // inBackground runs the manager call off the main thread and hands back its result, here
        // the user as the server now holds it.
        User saved = TestBackend.inBackground(() -> ManagersFactory.getUserManager().getCurrentUser());
        assertEquals("Moss", saved.getLastName());
        assertEquals("Banjo now.", saved.getAboutUser());
        // Both flags come from the two switch clicks above, so a save that dropped either switch
        // fails here.
        assertTrue(saved.isPrivateName() && saved.isPrivateEmail());
    }

    @Test
    public void refusedSaveShowsError() throws Exception {
        edit();
        // The session has ended on the server, which refuses the save.
        PreferenceHelper.saveSession("expired-token");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The refused save is reported in a dialog titled "Server error".
        assertEquals("Server error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The first name is read from the editor's field, so the form is still shown with its
        // loaded value after the failure.
        assertEquals("Anna", text(R.id.et_edit_profile_firstname));

        // Confirming the save on back meets the same refusal, and the form stays.
        ShadowAlertDialog.reset();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back asks for confirmation; the positive button tries the save again with the same
        // expired session.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Server error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("Anna", text(R.id.et_edit_profile_firstname));
    }

    @Test
    public void doneBeforeTheProfileHasLoadedSavesNothing() throws Exception {
        activity.findViewById(R.id.button_edit_profile).performClick();
        // The done item is pressed right after this call, with no wait for the editor's fields to
        // load, unlike the edit() helper.
        TestBackend.navigateNow(activity);
        shadowOf(activity).clickMenuItem(R.id.action_done);

        // Once the load finishes, the form holds "Anna" and the server still holds "Miller". An
        // early done therefore neither leaves the editor nor saves empty fields.
        waitFor(() -> text(R.id.et_edit_profile_firstname).length() > 0);
        assertEquals("Anna", text(R.id.et_edit_profile_firstname));
        assertEquals("Miller", TestBackend.inBackground(() -> ManagersFactory.getUserManager().getCurrentUser()).getLastName());
    }
}
