/*
 * Writes debug and error lines to logcat under the VPN_Client tag, only while the public enabled
 * flag is true.
 */
package app.vpn.util;

import android.util.Log;

public final class Logger {
    public static boolean enabled = true;

    public static void debug(String message) {
        if (enabled) {
            Log.d("VPN_Client", message);
        }
    }


    public static void error(String message) {
        if (enabled) {
            Log.e("VPN_Client", message);
        }
    }

}
