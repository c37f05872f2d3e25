package app.vpn.util;

import app.core.VpnStatus;

/**
 * Connection-state callbacks. onStateChanged carries the raw VpnStatus.
 */
public interface StateListener {

    void onConnected();

    void onStateChanged(VpnStatus vpnStatus);

    void onConnecting();

    void onDisconnected();

    void onError();
}
