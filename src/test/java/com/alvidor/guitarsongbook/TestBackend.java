/*
 * Shared static state for Robolectric tests. start() clears the app's static singletons, starts a
 * StubServer and writes its URL into the default preferences; every other helper works against
 * that server and the main looper. Because the main looper is paused, callbacks only run when a
 * test calls idle() or goes through inBackground(). runServices() stands in for the system by
 * invoking each started IntentService's onHandleIntent on a worker thread. stop() must follow each
 * test so the next start() begins cleanly.
 */
package com.alvidor.guitarsongbook;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.data.DAOFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a fresh replacement server from stubs/ on a free loopback port, with the app's server_url
 * setting pointed at it; blocking calls run off the main thread while the main looper delivers Volley's
 * responses; and the IntentServices that the app started are run as Android would run them.
 */
public final class TestBackend {
    /**
     * This is set by start and restart, and is null after stop; restart replaces it with a new
     * instance on a new port.
     */
    public static StubServer server;

    private TestBackend() {
    }

    /** Starts the server and forgets the managers, DAOs and broadcast receivers that an earlier test's application made. */
    public static void start() throws Exception {
        // Each test gets a new Application, but static fields outlive it, so every non-final
        // static field of these three classes is set back to null; final fields are skipped
        // because reflection cannot set them this way.
        for (Class<?> factory : new Class<?>[]{ManagersFactory.class, DAOFactory.class, LocalBroadcastManager.class})
            for (Field field : factory.getDeclaredFields())
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
        // Port 0 lets the system pick any free port, so the server cannot clash with a port
        // already in use.
        server = StubServer.start(0);
        pointTheAppAtTheServer();
    }

    private static void pointTheAppAtTheServer() {
        // commit rather than apply, so the new URL is stored before this method returns.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getPort()).commit();
    }

    /** A change to the server's seed data. */
    public interface SeedChange {
        void apply(JSONObject seed) throws Exception;
    }

    /** Starts the server again from the seed as changed, as if its data had changed meanwhile; the app keeps its state. */
    public static void restart(SeedChange change) throws Exception {
        // The base seed is always read afresh from stubs/seed.json relative to the working
        // directory, so changes from an earlier restart do not accumulate.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        change.apply(seed);
        Path changed = Files.createTempFile("seed", ".json");
        Files.write(changed, seed.toString().getBytes(StandardCharsets.UTF_8));
        // Only the server is replaced; the app's preferences, caches and singletons stay as they
        // were.
        stop();
        // The changed seed reaches the server through the stub.seed property; clearing it in
        // finally keeps later starts on the default seed even if this start throws.
        System.setProperty("stub.seed", changed.toString());
        try {
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stub.seed");
        }
        pointTheAppAtTheServer();
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Runs a blocking call on another thread, idling the main looper until it is done. */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // The 20-second deadline turns a call that never completes into a test failure instead of
        // a hang.
        long end = System.currentTimeMillis() + 20000;
        while (!task.isDone()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The worker may be blocked on a response that only arrives when the main looper runs,
            // so this thread drains the looper between 5 ms sleeps.
            idle();
            Thread.sleep(5);
        }
        // The task is already done, so the timeout never elapses; an exception thrown by the call
        // surfaces as an ExecutionException.
        return task.get(1, TimeUnit.SECONDS);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the screen that a tap has navigated to at once, before the main looper can deliver its download. */
    public static void navigateNow(FragmentActivity activity) {
        // Navigation transactions are committed asynchronously in each host's child manager;
        // executing them now makes the new destination's view exist immediately.
        for (Fragment host : activity.getSupportFragmentManager().getFragments())
            host.getChildFragmentManager().executePendingTransactions();
    }

    /** Logs in through the app's UserManager, as LoginActivity does. */
    public static boolean login(String username, String password) throws Exception {
        // This is wrapped in inBackground so a call that blocks on a server response is not stuck
        // behind the paused main looper; the result tells whether the credentials were accepted.
        return inBackground(() -> ManagersFactory.getUserManager().verifyCredentials(new User(username, password), false));
    }

    /** Runs every IntentService that the app has started, and those they start, then delivers their broadcasts. */
    public static void runServices() throws Exception {
        runServices(true);
    }

    /** Runs the started services as runServices() does, on a device with or without a network connection. */
    public static void runServices(boolean connected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that finally can restore it even when a service throws;
        // with connected false, the app sees no active network while the services run.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (!connected) shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            Intent intent;
            // getNextStartedService removes each intent it returns, so services started by a
            // running service are picked up by the same loop until the queue is empty.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // create() runs onCreate as the system would, but the service's own worker thread
                // is bypassed because onHandleIntent is called directly below.
                Service service = Robolectric.buildService(type, intent).create().get();
                // onHandleIntent is protected on IntentService, so it is fetched by reflection and
                // made accessible; invoking it on the subclass instance runs the override.
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                final Intent started = intent;
                // The handler runs on a worker thread while the looper is idled, so server
                // responses can reach it; the idle() that follows delivers the local broadcasts it
                // sent.
                inBackground(() -> handle.invoke(service, started));
                idle();
            }
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }
}
