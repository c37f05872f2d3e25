/*
 * A service that moves itself into or out of the foreground according to a NotifyState passed in
 * the "Status" extra. NOTIFY_ON calls startForeground with App.notificationId and a notification
 * from buildNotification, and NOTIFY_OFF calls stopForeground. Binding is not supported.
 */
package com.alrarel.me.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrarel.me.R;
import com.alrarel.me.SplashActivity;

import app.vpn.util.AnalyticsLogger;

public class BaseService extends Service {

    public FirebaseAnalytics analytics;

    public enum NotifyState {
        NOTIFY_ON,
        NOTIFY_OFF
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);
    }
    /**
     * Any exception is logged to analytics as "NFS02", and the superclass result is still
     * returned; this includes a null intent, which the system can pass when it restarts the
     * service. Extras without a "Status" value change nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                NotifyState state = (NotifyState) extras.getSerializable("Status");
                if (state != null) {
                    if (state == NotifyState.NOTIFY_ON) {
                        startForeground(App.notificationId, buildNotification(getString(R.string.off_msg2)));
                    } else {
                        if (state == NotifyState.NOTIFY_OFF) {
                            // Passing true also removes the notification that startForeground
                            // posted.
                            stopForeground(true);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AnalyticsLogger.logException(analytics, "NFS02", ex);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts to the "com.alrarel.me" channel from App.createNotificationChannels. Tapping the
     * notification opens SplashActivity.
     */
    public final Notification buildNotification(String message) {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder noteBuild = new NotificationCompat.Builder(this, "com.alrarel.me");
        noteBuild.setContentTitle(getString(R.string.off_msg));
        noteBuild.setContentText(message);
        noteBuild.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification));
        noteBuild.setSmallIcon(R.drawable.ic_notification);
        noteBuild.setContentIntent(pendingIntent);
        return noteBuild.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }


}
