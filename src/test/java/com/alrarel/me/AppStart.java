/*
 * Drives the app under Robolectric from its launcher activity through each activity it starts in
 * turn. Each round takes the next intent inside the app and builds that activity. It moves the
 * previous activity through pause and stop, and destroys it if it is finishing. settle then lets
 * the looper and background threads run, and the round prints the screen's visible texts, any
 * showing dialog and a new toast, and clicks bt_accept once if asked. The loop ends when no
 * activity inside the app is started or maxScreens is reached, and the server's request counts are
 * printed before it stops.
 */
package com.alrarel.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import apistub.ApiServer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test (the name does not end in Test, so "mvn test" skips it):
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Runs the stand-in API server, points the app at it, launches the launcher activity and follows
 * each activity the app starts, printing every screen with the texts on it.
 * -Dstart.accept=true clicks Accept on the terms screen, -Dstart.wait=S waits up to S seconds per
 * screen for the app to go on (default 12), -Dstart.screens=N stops after N screens (default 10).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Boolean.getBoolean makes this true only when the property's value is "true", ignoring case.
     */
    private final boolean accept = Boolean.getBoolean("start.accept");
    /**
     * start.wait is given in seconds: the default 12 becomes 12000 ms per screen.
     */
    private final long waitMillis = Long.getLong("start.wait", 12) * 1000;
    private final int maxScreens = Integer.getInteger("start.screens", 10);
    /**
     * Holds the last toast text seen, so the same toast is not printed again on later screens.
     */
    private String lastToast;

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        server.applySettings();
        System.out.println("Stand-in API server at " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = launcherIntent(app);
            ActivityController<? extends Activity> current = null;
            boolean accepted = false;
            // The run ends early when next is null. screen counts from 1, so maxScreens 10 prints
            // at most ten screens.
            for (int screen = 1; next != null && screen <= maxScreens; screen++) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // As Android does: the screen below pauses, the new one comes up, then the one below stops.
                if (current != null) {
                    current.pause();
                }
                ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).create();
                // A screen that finishes in onCreate goes no further, as on Android.
                if (!started.get().isFinishing()) {
                    started.start().postCreate(null).resume().visible();
                }
                if (current != null) {
                    current.stop();
                    // Only a screen that finished itself is destroyed; one that stays open is left
                    // stopped beneath the new one.
                    if (current.get().isFinishing()) {
                        current.destroy();
                    }
                }
                current = started;
                settle(app);
                printScreen(screen, current.get());
                // The accepted flag limits the click to the first screen that shows bt_accept, and
                // settle then waits for what the click starts.
                if (accept && !accepted && click(current.get(), "bt_accept")) {
                    accepted = true;
                    System.out.println("  (clicked Accept)");
                    settle(app);
                }
                next = nextAppIntent(app);
            }
            if (current != null) {
                System.out.println("Nothing more started: the app stays at " + current.get().getClass().getName());
            }
            System.out.println("Requests: list " + server.listRequests() + " (refused " + server.listRefused()
                    + "), profile " + server.profileRequests() + ", cn flag " + server.cnRequests()
                    + ", events " + server.events().size());
        } finally {
            server.stop();
        }
    }

    /** The MAIN/LAUNCHER activity of the app, as the home screen would start it. */
    private static Intent launcherIntent(Application app) throws ClassNotFoundException {
        // setPackage limits the query to the MAIN/LAUNCHER entries of this app.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String name = SplashActivity.class.getName();
        if (!found.isEmpty()) {
            // An activity-alias carries targetActivity, which names the class to build; other
            // entries use their own name. With no entry found, SplashActivity is used.
            name = found.get(0).activityInfo.targetActivity != null
                    ? found.get(0).activityInfo.targetActivity : found.get(0).activityInfo.name;
        }
        System.out.println("Launcher activity: " + name + (found.isEmpty() ? " (none declared; default)" : ""));
        return main.setComponent(new ComponentName(app.getPackageName(), name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Runs the main looper with the clock moving, while background threads (requests, pings) work. */
    private void settle(Application app) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // waitMillis is only an upper limit: the loop returns as soon as a started activity is
        // pending.
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper clock 100 ms and then sleeps 100 ms of real time, so
            // delayed posts and background threads both move. Once a start is pending, one more
            // idle runs what is due before returning.
            main.idleFor(Duration.ofMillis(100));
            if (shadowOf(app).peekNextStartedActivity() != null) {
                main.idle();
                return;
            }
            Thread.sleep(100);
        }
    }

    /** The next activity started inside the app; intents that leave the app are printed. */
    private static Intent nextAppIntent(Application app) {
        PackageManager pm = app.getPackageManager();
        Intent intent;
        // Started intents are consumed one at a time. An intent without an explicit component is
        // resolved through the package manager, and one that lands outside the app is printed and
        // skipped.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = pm.resolveActivity(intent, 0);
                if (info != null) {
                    component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                return new Intent(intent).setComponent(component);
            }
            System.out.println("  -> leaves the app: " + intent);
        }
        return null;
    }

    private void printScreen(int screen, Activity activity) {
        System.out.println("=== Screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished itself)" : "") + " ===");
        printTexts(activity.getWindow().getDecorView(), "  ");
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  Dialog " + dialog.getClass().getName() + ":");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is compared with the one already seen, so it is printed only when its text has
        // changed.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  Toast: " + toast);
        }
        lastToast = toast;
    }

    private static void printTexts(View view, String indent) {
        // The walk starts at the decor view, so returning at a hidden view skips its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Button and EditText both extend TextView, so they are tested before the plain
                // Text label is chosen.
                String kind = view instanceof Button ? "Button" : view instanceof EditText ? "Field" : "Text";
                String shown = text.toString().replace("\n", " / ");
                // Text longer than 300 characters is cut to its first 300 plus "..."; newlines
                // have already been replaced by " / ".
                if (shown.length() > 300) {
                    shown = shown.substring(0, 300) + "...";
                }
                System.out.println(indent + kind + idName(view) + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        // A view with no id, or with an id the resources cannot name, prints no bracketed name.
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return " [" + view.getResources().getResourceEntryName(view.getId()) + "]";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** Clicks the visible view with the given id name, if the screen has one. */
    private static boolean click(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown name, which counts as no such view. isShown also
        // requires every ancestor to be visible.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null || !view.isShown()) {
            return false;
        }
        view.performClick();
        return true;
    }
}
