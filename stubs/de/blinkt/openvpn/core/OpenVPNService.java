// Stand-in for the OpenVPN library's VPN service (a device: TUN interface and native OpenVPN
// process). It opens no tunnel; its binder's stopVPN moves VpnStatus to disconnected.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import java.util.Locale;


public class OpenVPNService extends Service {
    private final IOpenVPNService.Stub binder = new IOpenVPNService.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            boolean wasConnected = VpnStatus.isVpnConnected();
            stopTunnel(OpenVPNService.this);
            stopSelf();
            return wasConnected;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /** Ends the (pretend) connection: VpnStatus goes to disconnected and nothing runs any more. */
    public static void stopTunnel(Context context) {
        VpnStatus.logInfo("Disconnecting (no tunnel was open)");
        ProfileManager.clearRunningState(context);
        VpnStatus.updateStateString("DISCONNECTED", "", VpnStatus.stringId(context, "state_disconnected"),
                ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    /** e.g. 1536 -> "1.5 KB", or "1.5 KB/s" as a speed. The resources are not needed here. */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        String suffix = speed ? "/s" : "";
        if (bytes < 1024) return bytes + " B" + suffix;
        int exp = Math.min((int) (Math.log(bytes) / Math.log(1024)), 6);
        return String.format(Locale.getDefault(), "%.1f %sB%s", bytes / Math.pow(1024, exp),
                "KMGTPE".charAt(exp - 1), suffix);
    }
}
