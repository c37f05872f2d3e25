// Stand-in for the OpenVPN library's start-up hook (obfuscated name as App calls it): loads the
// kept profiles once.
package e.a.a.g;

import android.content.Context;

import ovpn.client.base.core.ProfileManager;

public class v {
    public void a(Context context) {
        ProfileManager.getInstance(context);
    }
}
