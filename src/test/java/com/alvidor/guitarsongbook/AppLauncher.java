/*
 * Runs the app end to end on the JVM. The single test starts the StubServer and looks up the
 * launcher activity through the package manager. It drives that activity to the resumed state and
 * lets the paused main looper run two seconds of scheduled work. It then prints the visible texts
 * and writes a PNG of the window. The server is stopped in a finally block, so a failing launch
 * still frees the port.
 */
package com.alvidor.guitarsongbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the replacement server from stubs/ on the port that the app's server_url
 * preference names, then the manifest's launcher activity under Robolectric. Prints the activity shown and
 * the texts on its screen, and saves a screenshot in target/screenshot.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The port comes from the stub.port system property, or 8089 when unset; nothing here
        // rewrites server_url, so the two must agree.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            // The launcher class is only known at run time, so it is loaded by name and narrowed
            // to Activity; getLaunchIntentForPackage returns null when no launcher is declared,
            // which would fail here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // idleFor advances the main looper's clock, so posts and delayed work due within two
            // seconds run before the screen is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("Showing: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            printTexts(root);
            // A view that was never laid out reports 0 by 0, and createBitmap rejects zero sizes,
            // so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree, and empty
        // TextViews print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
