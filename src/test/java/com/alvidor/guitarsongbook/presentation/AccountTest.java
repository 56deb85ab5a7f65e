/*
 * Robolectric tests of logging in and out. The login screen is reached from the button the songs
 * tab shows when nobody is logged in, then filled in and submitted. Results are checked through
 * whether the screen finishes, its result code, toasts, and the username and session stored by
 * PreferenceHelper. Other tests check that a remembered user gets a new session when a background
 * download runs with an expired one, and that logging out clears the session and shows the login
 * container again.
 */
package com.alvidor.guitarsongbook.presentation;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.TestBackend;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.presentation.activities.LoginActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * The main screen is built without logging in, so the login-required button is there to click.
     * The started intent is checked for the login screen before that screen is built from it.
     */
    private LoginActivity openLoginFromSongsTab() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.btnLoginRequired).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * The remember-me checkbox is set explicitly on every call, so a test never relies on its
     * default state.
     */
    private void submit(LoginActivity login, String username, String password, boolean remember) throws Exception {
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox_remember_me)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        // While the login button is hidden, the login is treated as still running. The loop idles
        // the backend and sleeps 5 ms between checks, and it gives up after 20 seconds without
        // failing, leaving the test's assertions to report a timeout.
        long end = System.currentTimeMillis() + 20000;
        while (login.findViewById(R.id.btnLogin).getVisibility() != android.view.View.VISIBLE && System.currentTimeMillis() < end) {
            TestBackend.idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void logInFromTheLoginRequiredButton() throws Exception {
        LoginActivity login = openLoginFromSongsTab();
        submit(login, "anna", "strum123", false);

        // A successful login finishes the screen with RESULT_OK and stores both the username and a
        // session.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("anna", PreferenceHelper.getUsername());
        assertNotNull(PreferenceHelper.getSession());
    }

    @Test
    public void wrongCredentialsKeepTheScreen() throws Exception {
        LoginActivity login = openLoginFromSongsTab();
        submit(login, "anna", "wrong", false);

        assertFalse(login.isFinishing());
        // A rejected login leaves the screen open, shows this toast and stores no session.
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceHelper.getSession());
    }

    @Test
    public void rememberedUserIsLoggedInAgainAfterAnExpiredSession() throws Exception {
        // Remember-me is on, so the credentials are kept. The stored session is then replaced by a
        // token the test treats as expired.
        submit(openLoginFromSongsTab(), "anna", "strum123", true);
        PreferenceHelper.saveSession("expired-token");

        // Starts the downloader service straight from the application with the user-songs action,
        // with no screen involved; runServices then runs it.
        RuntimeEnvironment.getApplication().startService(DownloaderService.getDownloaderServiceIntent(
                RuntimeEnvironment.getApplication(), SongsActionHandler.ACTION_DOWNLOAD_USER_SONGS));
        TestBackend.runServices();

        // The test passes only if a new session replaced the stale token and the user's songs were
        // downloaded into the app's container.
        assertFalse("expired-token".equals(PreferenceHelper.getSession()));
        assertFalse(((com.alvidor.guitarsongbook.SongbookApp) RuntimeEnvironment.getApplication()).getSongbookContainer().getSongsByUser().isEmpty());
    }

    @Test
    public void logoutAsksForLoginAgain() throws Exception {
        // Logs in through the helper instead of the screen, since only the logout is being tested.
        assertTrue(TestBackend.login("anna", "strum123"));
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();

        shadowOf(tabs).clickMenuItem(R.id.logout);

        assertNull(PreferenceHelper.getSession());
        // After logout the main screen must show the login container again.
        assertEquals(android.view.View.VISIBLE, tabs.findViewById(R.id.login_container).getVisibility());
    }
}
