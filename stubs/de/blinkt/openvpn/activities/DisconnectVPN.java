// Stand-in for the OpenVPN library's disconnect screen (the VPN engine is a device): stops the
// pretend connection and finishes with the result code MainActivity.onActivityResult checks (1002).
// As with the engine, VpnStatus moves to disconnected once the service has stopped, after this
// screen's result has gone back (when the screen is destroyed), not before.
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

public class DisconnectVPN extends Activity {
    public static final int RESULT_DISCONNECTED = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopService(new Intent(this, OpenVPNService.class));
        setResult(RESULT_DISCONNECTED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OpenVPNService.stopTunnel(getApplicationContext());
    }
}
