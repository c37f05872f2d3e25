/*
 * Robolectric tests of what starting the app must leave behind, using AppHarness's app, launch and
 * waitFor. The first and last tests launch activities: the main activity must have its drawer and
 * toolbar menu items, and foreground state must follow one activity's start and stop. The middle
 * tests read what the application's start already wrote: a device id with its creation time in the
 * settings_data preferences, four notification channels, the quick_vpn folder recorded in Prefs,
 * the status listener and the ad banner. The third test runs onCreate a second time and checks
 * that the stored id is kept.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alrarel.me.base.App;
import com.alrarel.me.module.activity.FaqActivity;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import app.ads.AdInitializer;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;

public class StartUpTest extends AppHarness {

    @Test
    public void mainActivityStartsWithItsDrawer() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "splash")).get();
        assertNotNull(main.navigationview.getMenu().findItem(R.id.single_1));
        assertNotNull(main.toolbar.getMenu().findItem(R.id.address));
    }

    @Test
    public void appStartSetsUpDeviceIdChannelsFolderAndAds() {
        SharedPreferences settings = app.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
        assertEquals(App.deviceId, settings.getString("device_id", null));
        assertNotNull(settings.getString("device_created", null));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (String id : new String[]{"com.alrarel.me", "openvpn_bg", "openvpn_newstat", "openvpn_userreq"}) {
            assertNotNull(id, nm.getNotificationChannel(id));
        }

        File quickVpn = new File(app.getFilesDir(), "quick_vpn");
        assertTrue(quickVpn.isDirectory());
        // The Prefs key is a fixed on-device path, while the stored value must be the actual files
        // folder plus a trailing slash, so the two need not be equal.
        assertEquals(quickVpn.getAbsolutePath() + "/",
                Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"));
        assertNotNull(((App) app).statusListener);
        assertNotNull(AdInitializer.banner);
    }

    @Test
    public void nextStartKeepsTheDeviceId() throws Exception {
        SharedPreferences settings = app.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
        String id = settings.getString("device_id", null);
        String created = settings.getString("device_created", null);
        Thread.sleep(5); // a new id would carry a later time

        // Clearing the id first makes the waitFor condition false until onCreate sets it again;
        // otherwise the wait would end at once.
        App.deviceId = null;
        app.onCreate();
        // Also waits until the TaskExecutor pool has no active task, so background work started by
        // onCreate ends before the preferences are read. The cast throws if executor is not a
        // ThreadPoolExecutor.
        waitFor(() -> App.deviceId != null && ((ThreadPoolExecutor) TaskExecutor.executor).getActiveCount() == 0, 15000);
        // An equal id and an unchanged creation time show that the stored id was reused rather
        // than generated again.
        assertEquals(id, App.deviceId);
        assertEquals(created, settings.getString("device_created", null));
    }

    @Test
    public void foregroundCountsStartedActivities() {
        App application = (App) app;
        assertFalse(application.isInForeground());
        ActivityController<FaqActivity> faq = launch(FaqActivity.class);
        assertTrue(application.isInForeground());
        // The check comes after stop, so the activity leaving the started state is what must clear
        // the foreground state.
        faq.pause().stop();
        assertFalse(application.isInForeground());
    }
}
