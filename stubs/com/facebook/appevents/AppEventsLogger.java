// Stand-in for Facebook App Events: events are written to Logcat instead of being sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only the logEvent overload that takes just a name exists here.
     */
    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", "event " + eventName);
    }
}
