/*
 * Sends named events to Firebase Analytics. Each event carries the same device and app-version
 * fields from buildBaseBundle, plus its own extras. Every public method returns silently when the
 * analytics instance or a required string is null, and it prints and swallows any exception, so a
 * logging call never interrupts its caller. The connect methods share the country and connect_time
 * fields, so fail, success and always-connecting events can be compared on the same keys.
 */
package app.vpn.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrarel.me.base.App;

public class AnalyticsLogger {

    /**
     * Builds a fresh Bundle on each call from the static fields on App, so each event sends the
     * values current at log time. A caller can add keys without touching other events.
     */
    public static Bundle buildBaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId);
        bundle.putString("SDK_INT", App.osVersion);
        bundle.putString("MANUFACTURER", App.deviceManufacturer);
        bundle.putString("MODEL", App.deviceModel);
        bundle.putString("app_version", App.appVersion);
        return bundle;
    }

    public static void logAppClick(FirebaseAnalytics firebaseAnalytics,String click_name) {
        if (firebaseAnalytics == null || click_name == null) return;
        try {
            Bundle bundle = buildBaseBundle();
            // The click name becomes part of the event name, not a parameter; for example
            // "settings" is logged as c_app_clicks_settings.
            firebaseAnalytics.logEvent("c_app_clicks_"+click_name, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void logAlwaysConnecting(FirebaseAnalytics firebaseAnalytics, String country, int connect_time) {
        if (firebaseAnalytics == null || country == null) return;
        try {
            Bundle bundle = buildBaseBundle();
            bundle.putString("country", country);
            bundle.putInt("connect_time", connect_time);
            firebaseAnalytics.logEvent("c_always_connecting", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void logException(FirebaseAnalytics firebaseAnalytics,String  tag,Exception exception) {
        if (firebaseAnalytics == null || tag == null || exception == null) return;
        try {
            Bundle bundle = buildBaseBundle();
            // The tag and the exception text are joined into one value; for example, tag "net"
            // with an IOException gives "net java.io.IOException: ..." under the key exception.
            bundle.putString("exception", tag + " " + exception.toString());
            firebaseAnalytics.logEvent("c_exception_logs", bundle);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void logAppError(FirebaseAnalytics firebaseAnalytics,String msg) {
        if (firebaseAnalytics == null || msg == null) return;
        try {
            Bundle bundle = buildBaseBundle();
            bundle.putString("msg", msg);
            firebaseAnalytics.logEvent("c_app_error", bundle);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void logConnectFail(FirebaseAnalytics firebaseAnalytics,String country, int connect_time) {
        if (firebaseAnalytics == null || country == null) return;
        try {
            Bundle bundle = buildBaseBundle();
            bundle.putString("country", country);
            bundle.putInt("connect_time", connect_time);
            firebaseAnalytics.logEvent("c_connect_fail", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void logConnectSuccess(FirebaseAnalytics firebaseAnalytics,String country, int connect_time) {
        if (firebaseAnalytics == null || country == null) return;
        try {
            Bundle bundle = buildBaseBundle();
            bundle.putString("country", country);
            bundle.putInt("connect_time", connect_time);
            // Only the success event carries GA_ID, which is read from Prefs at the moment of
            // logging.
            bundle.putString("GA_ID",Prefs.getString("GA_ID") );
            firebaseAnalytics.logEvent("c_connect_success", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
