// Stand-in for the OpenVPN library's start-up status listener: init loads the kept profiles once.
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {
    /**
     * This only loads the kept profiles; the library's init also connects to its status service.
     */
    public void init(Context context) {
        ProfileManager.getInstance(context);
    }
}
