/*
 * Follows the off-notice from MainActivity to BaseService. The test catches the service intent
 * MainActivity asks for, builds the service with Robolectric, runs that intent and checks the
 * foreground notification and the notification manager's count. Connecting sends a second intent
 * that stops the foreground notice. The receiver test checks that MyReceiver opens MainActivity
 * only while no screen of the app is started.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.alrarel.me.base.BaseService;
import com.alrarel.me.base.MyReceiver;
import com.alrarel.me.module.activity.FaqActivity;

/** The "VPN is off" notification and MyReceiver. */
public class NotificationTest extends AppHarness {

    @Test
    public void mainTurnsOffNoticeOnAndOff() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "splash")).get();
        // Robolectric only records startService, so the service is built and fed the recorded
        // intent by hand.
        Intent on = awaitService();
        // The "Status" extra carries the NotifyState that decides whether the service shows or
        // removes the notice.
        assertEquals(BaseService.NotifyState.NOTIFY_ON, on.getSerializableExtra("Status"));
        // startCommand takes flags 0 and start id 1; the later command uses id 2, as a second
        // start would be numbered.
        ServiceController<BaseService> service = Robolectric.buildService(BaseService.class, on).create().startCommand(0, 1);
        Notification note = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("com.alrarel.me", note.getChannelId());
        assertEquals(app.getString(R.string.off_msg), shadowOf(note).getContentTitle().toString());
        // Tapping the notice leads to SplashActivity, read from the PendingIntent's saved intent.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        main.mIvStartVpn.performClick(); // connecting turns the notice off
        Intent off = awaitService();
        assertEquals(BaseService.NotifyState.NOTIFY_OFF, off.getSerializableExtra("Status"));
        // The same service instance receives the off intent, so the notification it put up is the
        // one removed.
        service.withIntent(off).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void receiverOpensMainOnlyWhenNoScreenIsStarted() {
        // With no activity launched yet, the broadcast should start MainActivity.
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        idle();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Both flags exactly: a fresh task, with any screens stacked above MainActivity cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());

        launch(FaqActivity.class);
        while (nextStarted() != null) ;
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        idle();
        assertNull(nextStarted());
    }

    /** Waits for the app to start a service and returns its intent. */
    private Intent awaitService() throws InterruptedException {
        Intent[] found = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait; each poll
        // takes the next recorded start off the list.
        waitFor(() -> (found[0] = shadowOf(app).getNextStartedService()) != null, 15000);
        return found[0];
    }
}
