/*
 * Base class of the app tests. Before each test it resets static state that would leak between
 * tests, starts ApiServer and applies its settings. It then waits until App.onCreate's background
 * set-up has written its Prefs entry and the TaskExecutor has no active task. After each test it
 * stops the server and clears the listener, the activity stack and the navigation flag, and drops
 * any connected VPN state. Subclasses drive screens with launch, idle, waitFor, nextStarted and
 * awaitStarted.
 */
package com.alrarel.me;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apistub.ApiServer;
import app.activity.ActivityStack;
import app.vpn.util.ApiClient;
import app.vpn.util.ClickThrottle;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Shared set-up for the app's Robolectric tests: the stand-in API server with the app pointed at
 * it, App.onCreate's background start-up finished, and screens started as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Clicks are switched off for a frame after each ButterKnife click; a test that ends inside
        // that frame must not cost the next one its clicks.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Resetting lastClickTime to 0 lets this test's first click through the app's
        // ClickThrottle.
        ClickThrottle.lastClickTime = 0;
        // VpnStatus is static: screens of earlier tests must not hear this test's state changes.
        for (String name : new String[]{"stateListeners", "logListeners", "byteCountListeners"}) {
            java.lang.reflect.Field field = VpnStatus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.List<?>) field.get(null)).clear();
        }
        server = ApiServer.start();
        server.applySettings();
        app = RuntimeEnvironment.getApplication();
        // App.onCreate runs its set-up on the TaskExecutor; the quick_vpn mapping is part of it.
        waitFor(() -> !Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/").isEmpty()
                && ((ThreadPoolExecutor) TaskExecutor.executor).getActiveCount() == 0, 10000);
    }

    @After
    public void stopServer() {
        server.stop();
        ApiClient.clearListener();
        // ActivityStack.activities and MainActivity.navigating are static, so they are reset
        // before the next test.
        ActivityStack.activities = null;
        MainActivity.navigating = false;
        // If a test left the VPN connected, the next test would see that state, so it is forced
        // back to NOPROCESS at LEVEL_NOTCONNECTED.
        if (VpnStatus.isVpnConnected()) {
            VpnStatus.updateStateString("NOPROCESS", "", VpnStatus.stringId(app, "state_noprocess"),
                    de.blinkt.openvpn.core.ConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }

    /** Restarts the stand-in with its list.json changed: each occurrence of from becomes to. */
    protected void serveListWith(String from, String to) throws Exception {
        // The files are read from stubs/apistub relative to the working directory, and only
        // profile.txt and the edited list.json go into the new temporary directory.
        Path stub = Paths.get("stubs", "apistub");
        Path dir = Files.createTempDirectory("apistub");
        Files.copy(stub.resolve("profile.txt"), dir.resolve("profile.txt"));
        Files.write(dir.resolve("list.json"), new String(Files.readAllBytes(
                stub.resolve("list.json")), UTF_8).replace(from, to).getBytes(UTF_8));
        server.stop();
        // apistub.dir is set only while ApiServer.start runs and is cleared in finally, so later
        // starts in this JVM do not see it.
        System.setProperty("apistub.dir", dir.toString());
        try {
            server = ApiServer.start();
        } finally {
            System.clearProperty("apistub.dir");
        }
        server.applySettings();
    }

    /** Starts a screen as Android does: one that finishes in onCreate goes no further. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        // A screen that called finish in onCreate is destroyed at once and never started or
        // resumed; the returned controller then holds a destroyed activity.
        if (controller.get().isFinishing()) {
            controller.destroy();
            idle();
            return controller;
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        idle();
        return controller;
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets background threads (requests, pings, downloads) work while the main looper runs and its
     * clock moves, until the condition holds; fails after the given time.
     */
    protected static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Both clocks move: the looper clock advances 50 ms and runs delayed posts, and the
            // thread sleeps 50 ms of real time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        idle();
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent awaitStarted(long millis) throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, millis);
        return nextStarted();
    }
}
