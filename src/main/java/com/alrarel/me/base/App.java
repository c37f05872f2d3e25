/*
 * An Application subclass that keeps process-wide state in static fields and prepares the app when
 * the process starts. On the main thread, onCreate sets appContext and activityStack, gets
 * analytics and registers the activity counter. It then passes the remaining startup to
 * TaskExecutor as one Runnable, whose steps run in order: device id, device info, WebView
 * directory, notification channels, VPN status listener, layout scaling, onAppReady and finally
 * ads. Until that task has run, fields such as deviceId, osVersion and appVersion still hold their
 * initial values. MyReceiver calls isInForeground, which reads the counter that the lifecycle
 * callbacks keep.
 */
package com.alrarel.me.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrarel.me.R;

import app.activity.ActivityStack;
import app.ads.AdInitializer;
import app.vpn.util.AnalyticsLogger;
import app.vpn.util.Logger;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;
import app.vpn.util.VpnFileUtil;

import de.blinkt.openvpn.api.AppRestrictions;
import de.blinkt.openvpn.core.StatusListener;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Calendar;
import java.util.Random;

public class App  extends Application {

    /**
     * Counts the activities that have started and not yet stopped; only the lifecycle callbacks
     * registered in registerLifecycleCallbacks change it.
     */
    public int activeActivityCount=0;
    /**
     * Created and initialised on the startup background task, so it is null until that task
     * reaches that step.
     */
    public StatusListener statusListener;
    public static String osVersion      = "";
    /**
     * Assigned on the startup background task, either from the saved "device_id" preference or
     * from a fresh getDeviceKey value, so it is null until then.
     */
    public static String deviceId;
    public static String deviceModel    = "";
    public static String deviceManufacturer = "";
    public static String appVersion     = "";
    public static ActivityStack activityStack;
    /**
     * nextInt(601) gives 0 to 600, so the id falls between 200 and 800 inclusive; it is chosen
     * once per process, and BaseService passes it to startForeground.
     */
    public static final int notificationId =
            new Random().nextInt(800 - 200 + 1) + 200;
    /**
     * Assigned at the start of onCreate; the static version getters dereference it.
     */
    public static Context appContext;
    public FirebaseAnalytics analytics;

    public static Context getAppContext() {
        return appContext;
    }

    public static ActivityStack getActivityStack() {
        return activityStack;
    }

    /**
     * If this is called before onCreate assigns appContext, the null dereference throws, the catch
     * swallows it and "" is returned; a failed package lookup gives the same result.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ignored) {}
        return versionName;
    }

    /**
     * Uses the same lookup as getAppVersionName; any failure, including a null appContext, yields
     * 0.
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ignored) {}
        return versionCode;
    }

    /**
     * On API 26 and later, registers four channels: "com.alrarel.me" at low importance with its
     * sound cleared, which BaseService.buildNotification posts to, and "openvpn_bg" (minimum),
     * "openvpn_newstat" (low, blue light) and "openvpn_userreq" (high, vibrating). Any exception
     * is reported to analytics under "APP01" instead of propagating. On earlier levels it does
     * nothing.
     */
    @TargetApi(26)
    public final void createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel channel = new NotificationChannel(
                        "com.alrarel.me",
                        "ALRAREL",
                        NotificationManager.IMPORTANCE_LOW);
                // Clearing the sound keeps notifications on this channel silent, including the
                // foreground notification BaseService posts.
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);

                CharSequence name = getString(R.string.channel_name_background);
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel mChannel =
                        new NotificationChannel("openvpn_bg", name, importance);
                mChannel.setDescription(getString(R.string.channel_description_background));
                mChannel.enableLights(false);
                mChannel.setLightColor(Color.DKGRAY);
                mNotificationManager.createNotificationChannel(mChannel);


                name = getString(R.string.channel_name_status);
                importance = NotificationManager.IMPORTANCE_LOW;
                mChannel = new NotificationChannel("openvpn_newstat", name, importance);
                mChannel.setDescription(getString(R.string.channel_description_status));
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mNotificationManager.createNotificationChannel(mChannel);



                name = getString(R.string.channel_name_userreq);
                importance = NotificationManager.IMPORTANCE_HIGH;
                mChannel = new NotificationChannel("openvpn_userreq", name, importance);
                mChannel.setDescription(getString(R.string.channel_description_userreq));
                mChannel.enableVibration(true);
                mChannel.setLightColor(Color.CYAN);
                mNotificationManager.createNotificationChannel(mChannel);

            }
        } catch (Exception ex) {
            AnalyticsLogger.logException(analytics, "APP01", ex);
        }
    }


@Override
public void onCreate() {
    super.onCreate();
    // Set first, because the static getters and the background task read appContext.
    appContext = this;
    activityStack   = ActivityStack.getInstance();

    analytics = FirebaseAnalytics.getInstance(this);
    // Registered before any activity can start, so every start is counted with its stop.
    registerLifecycleCallbacks();
    // Everything from here runs off the main thread, in order, inside one Runnable, so later steps
    // can rely on values that earlier steps set.
    TaskExecutor.getInstance(App.this).execute(new Runnable() {
        @Override
        public void run() {
            SharedPreferences settings = getSharedPreferences("settings_data", MODE_PRIVATE);
            // "NULL" marks a missing id. A new key is generated and stored, together with its
            // creation time in milliseconds, only when no id is saved or the saved value is
            // literally "NULL".
            deviceId = settings.getString("device_id", "NULL");
            if(deviceId.equals("NULL")) {
                deviceId = getDeviceKey();
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("device_id", deviceId);
                editor.putString("device_created", String.valueOf(System.currentTimeMillis()));
                editor.apply();
            }

            readDeviceInfo();
            // On API 28 and later, each process whose name differs from the package name gets its
            // own WebView data directory suffix, because Android does not let several processes
            // share one WebView data directory; the suffix must be set before that process uses
            // WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                String procName = Application.getProcessName();
                boolean shouldSetupWebView = appContext.getPackageName().equals(procName);
                if (!shouldSetupWebView)
                {
                    WebView.setDataDirectorySuffix(procName);
                }
            }

            androidx.multidex.MultiDex.install(appContext);

            VpnFileUtil.ensureDirectory(appContext, "quick_vpn");
            // maps the old hard-coded files path to the current one
            Prefs.putString( "/data/user/0/com.alrarel.me/files/quick_vpn/",
                    appContext.getFilesDir().getAbsolutePath()+"/quick_vpn/");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            createNotificationChannels();
            statusListener = new StatusListener();
            statusListener.init(getApplicationContext());
            // App restrictions are checked only on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                AppRestrictions.getInstance(appContext).checkRestrictions(appContext);
            }
            AutoLayoutConifg instance = AutoLayoutConifg.getInstance();
            instance.useDeviceSize();
            instance.init(appContext);
            logDisplayMetrics();
            // Empty hook, called on the background task after VPN setup and before ads are
            // initialised.
            onAppReady();
            AdInitializer.init(appContext);
        }
    });
}

public void onAppReady(){

}

/**
 * String.valueOf turns a null Build field into the text "null". A failed package lookup sets the
 * version to "00".
 */
public final void readDeviceInfo() {
    osVersion = String.valueOf(Build.VERSION.SDK_INT);
    deviceModel = String.valueOf(Build.MODEL);
    deviceManufacturer = String.valueOf(Build.MANUFACTURER);
    try {
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        appVersion= pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
        appVersion= "00";
    }
}

/**
 * Calendar.MONTH is zero-based, so January gives 0. The key is the formatted time followed by
 * manufacturer, SDK level, model and version name. For example, "Google", 33, "Pixel 7" and "1.0"
 * give <time>Google33Pixel 71.0.
 */
public final String getDeviceKey(){
    // Because the timestamp goes down to the millisecond, two devices of the same make, model and
    // version get different keys.
    Calendar cal = Calendar.getInstance();
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    int second = cal.get(Calendar.SECOND);
    int millis = cal.get(Calendar.MILLISECOND);
    String timeStr = getResources().getString(R.string.get_time,year,month,day,hour,minute,second,millis);
    String os = String.valueOf(Build.VERSION.SDK_INT);
    String model = String.valueOf(Build.MODEL);
    String manufacturer = String.valueOf(Build.MANUFACTURER);
    String versionName ="00";
    try {
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        versionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
        versionName = "00";
    }
    String key = timeStr+manufacturer+os+model+versionName;
    Logger.error("key: "+key);
    return key;
}

public final void logDisplayMetrics() {
    DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
    int height = displaymetrics.heightPixels;
    int width = displaymetrics.widthPixels;
    float density = displaymetrics.density;
}
    /**
     * True while at least one activity is started and not yet stopped; MyReceiver uses it to
     * decide whether to open MainActivity.
     */
    public boolean isInForeground(){
        return activeActivityCount > 0;
    }

    /**
     * Only start and stop are counted. Each onActivityStarted is paired with an onActivityStopped,
     * so the counter returns to zero once no activity is started.
     */
    public final void registerLifecycleCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        public void onActivityDestroyed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityResumed(Activity activity) {}

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        public void onActivityStarted(Activity activity) {
            activeActivityCount++;
        }

        public void onActivityStopped(Activity activity) {
            activeActivityCount--;
        }});
}

}
