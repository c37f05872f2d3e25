// Stand-in for the OpenVPN library's app-restrictions check, run at start-up: plain; there is no
// engine to prepare, so it only notes that the stand-in engine is ready.
package de.blinkt.openvpn.api;

import android.content.Context;

import de.blinkt.openvpn.core.VpnStatus;

public class AppRestrictions {
    private static AppRestrictions instance;

    private AppRestrictions() {
    }

    public static synchronized AppRestrictions getInstance(Context context) {
        if (instance == null) instance = new AppRestrictions();
        return instance;
    }

    public void checkRestrictions(Context context) {
        VpnStatus.logInfo("VPN engine stand-in ready (no tunnel device)");
    }
}
