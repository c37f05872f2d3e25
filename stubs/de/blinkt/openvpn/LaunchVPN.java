// Stand-in for the OpenVPN library's launch screen (the VPN engine is a device): takes the profile
// named by the shortcutProfileUUID extra (else the active one) from ProfileManager, moves VpnStatus
// through the connecting states to connected with their levels and log items, opens no tunnel,
// and finishes.
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    /**
     * Unlike the library's screen, this one asks for no VPN permission, shows no prompt and starts
     * no service before reporting RESULT_OK.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra(EXTRA_KEY);
        VpnProfile profile = uuid != null ? ProfileManager.get(this, uuid)
                : ProfileManager.getInstance(this).getActiveProfile();
        if (profile == null) {
            VpnStatus.logError("No profile " + uuid + " to connect with");
            state("NOPROCESS", "state_noprocess", ConnectionStatus.LEVEL_NOTCONNECTED);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        VpnStatus.logInfo("Starting profile " + profile.mName);
        VpnStatus.logInfo("Remotes: " + profile.mConnections);
        VpnStatus.logInfo((profile.mAllowedAppsVpnAreDisallowed ? "Apps kept out of the VPN: " : "Apps using the VPN: ")
                + profile.mAllowedAppsVpn);
        // Every state is set in turn within onCreate, with no wait for a server, so listeners see
        // the whole sequence before the screen finishes.
        state("CONNECTING", "state_connecting", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        state("WAIT", "state_wait", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        state("AUTH", "state_auth", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        state("GET_CONFIG", "state_get_config", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        state("ASSIGN_IP", "state_assign_ip", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        state("ADD_ROUTES", "state_add_routes", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        ProfileManager.setConnectedVpnProfile(this, profile);
        VpnStatus.logInfo("Connected (stand-in: no tunnel is opened, traffic does not pass through a VPN)");
        state("CONNECTED", "state_connected", ConnectionStatus.LEVEL_CONNECTED);
        VpnStatus.setConnectedVPN(profile.getUuid().toString());
        setResult(RESULT_OK);
        finish();
    }

    private void state(String state, String resName, ConnectionStatus level) {
        VpnStatus.updateStateString(state, "", VpnStatus.stringId(this, resName), level);
    }
}
