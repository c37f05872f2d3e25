/*
 * Checks what the app reports as events. Launching a screen makes the app post JSON bodies to the
 * test server, and awaitEvent polls server.events() until one has the wanted "event" name. The
 * tests then compare that event's fields with device and app values. Robolectric's ShadowLog
 * records the analytics calls, and logged searches those records by tag. The last test stops the
 * server first and checks that ApiClient hands the failure to the listener it was given.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.alrarel.me.base.App;
import com.alrarel.me.module.activity.ChangeServerActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.vpn.util.ApiClient;
import app.vpn.util.Prefs;
import app.vpn.util.ResponseCallback;

public class EventsTest extends AppHarness {

    /** Waits for the stand-in server to record the named event and returns it. */
    private JSONObject awaitEvent(String name) throws Exception {
        // The predicate runs inside a lambda, which cannot assign a local, so the matching body is
        // passed back through this holder.
        AtomicReference<JSONObject> found = new AtomicReference<>();
        waitFor(() -> {
            // Every recorded body is scanned on each poll, so an event posted before the wait
            // began is still found; the first body whose "event" matches wins.
            for (String body : server.events()) {
                try {
                    // A body that is not a JSON object throws JSONException and is skipped rather
                    // than failing the wait.
                    JSONObject json = new JSONObject(body);
                    if (name.equals(json.optString("event"))) {
                        found.set(json);
                        return true;
                    }
                } catch (JSONException ignored) {
                }
            }
            return false;
        }, 15000);
        return found.get();
    }

    /**
     * True when a single log line under the tag holds all the parts; parts spread over different
     * lines do not count. With no parts, allMatch is true, so any line under the tag matches.
     */
    private static boolean logged(String tag, String... parts) {
        return ShadowLog.getLogsForTag(tag).stream()
                .anyMatch(item -> Arrays.stream(parts).allMatch(item.msg::contains));
    }

    @Test
    public void appStartIsPostedWithTheCommonFields() throws Exception {
        // Marks the terms as accepted so the splash screen goes on to its start-up work instead of
        // asking for the terms screen.
        Prefs.putBoolean("IS_ACCEPT_PROROCOL", true);
        launch(SplashActivity.class);

        JSONObject event = awaitEvent("app_start");
        assertEquals("vpn_client", event.getString("type"));
        assertEquals(App.getAppVersionCode(), event.getInt("ver"));
        assertEquals(Build.MODEL, event.getString("model"));
        assertEquals(Build.BRAND, event.getString("brand"));
        assertEquals(Build.MANUFACTURER, event.getString("manufacturer"));
        // These keys are only checked for presence, since their values depend on the preferences
        // and the device.
        for (String key : new String[]{"current_country_server", "country_code", "gaid"}) {
            assertTrue(key, event.has(key));
        }
    }

    @Test
    public void caughtFailureIsPostedAndLogged() throws Exception {
        // The list cannot be fetched (nothing listens there); the event endpoint still answers.
        System.setProperty("api.list.base", "http://127.0.0.1:1/");
        // The failure event is expected to echo this stored name as current_country_server.
        Prefs.putString("CURRENT_SERVER_NAME", "Japan");
        launch(ChangeServerActivity.class);

        JSONObject event = awaitEvent("c_exception_logs");
        server.applySettings();
        assertEquals("vpn_client", event.getString("type"));
        assertEquals("CSA_onFailure", event.getString("c_exception_logs_method"));
        // The logged failure text carries the exception class name, here from the refused
        // connection.
        assertTrue(event.getString("c_exception_logs").contains("ConnectException"));
        assertEquals("Japan", event.getString("current_country_server"));
        // AnalyticsLogger reports it to the analytics stand-in with the common bundle.
        assertTrue(logged("FirebaseAnalytics", "event c_exception_logs", "CSA02", "device_id=" + App.deviceId));
    }

    @Test
    public void clicksAndReturnsGoToTheAnalyticsStandIns() {
        ActivityController<MainActivity> controller =
                launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "splash"));
        // Clicking the country view is what emits c_app_clicks_country; the matching log line must
        // also carry the common device and version fields.
        controller.get().findViewById(R.id.tv_vpn_country).performClick();
        assertTrue(logged("FirebaseAnalytics", "event c_app_clicks_country", "device_id=" + App.deviceId,
                "app_version=" + App.appVersion));

        // The first start makes the Facebook logger; coming back to the screen logs OpenApp.
        assertFalse(logged("AppEventsLogger", "event OpenApp"));
        // Pausing, stopping and starting again mimics a return to the screen; only this second
        // start logs OpenApp, as the assertion just before shows.
        controller.pause().stop().start();
        assertTrue(logged("AppEventsLogger", "event OpenApp"));
    }

    @Test
    public void failedFeedbackPostReachesTheListener() throws Exception {
        // With the server stopped, the post cannot connect and ApiClient reports through onFailure
        // instead of onSuccess.
        server.stop();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // The listener is set on ApiClient statically, so it receives the outcome of the post
        // below.
        ApiClient.setListener(new ResponseCallback() {
            @Override
            public void onSuccess(Response response, String identifier) {
            }

            @Override
            public void onFailure(Exception e) {
                failure.set(e);
            }
        });
        ApiClient.postEvent("feedback", "", "", "", "", "", "", "", "", "", "", "feedback", "", "", null, "", null, null, 0);
        waitFor(() -> failure.get() != null, 15000);
        // OkHttp surfaces connection errors as IOException subclasses such as ConnectException.
        assertTrue(failure.get() instanceof IOException);
    }
}
