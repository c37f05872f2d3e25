// Stand-in for the OpenVPN library's disconnect screen (the VPN engine is a device): stops the
// pretend connection, moves VpnStatus to disconnected and finishes with the result code
// MainActivity.onActivityResult checks (1002).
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
        OpenVPNService.stopTunnel(this);
        stopService(new Intent(this, OpenVPNService.class));
        setResult(RESULT_DISCONNECTED);
        finish();
    }
}
