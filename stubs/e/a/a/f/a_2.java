// Stand-in for the OpenVPN library's second start-up hook (obfuscated name as App calls it): plain;
// there is no engine to prepare, so it only notes that the stand-in engine is ready.
package e.a.a.f;

import android.content.Context;

import ovpn.client.base.core.VpnStatus;

public class a_2 {
    private static a_2 instance;

    private a_2() {
    }

    public static synchronized a_2 d(Context context) {
        if (instance == null) instance = new a_2();
        return instance;
    }

    public void c(Context context) {
        VpnStatus.logInfo("VPN engine stand-in ready (no tunnel device)");
    }
}
