// Working replacement for the OpenVPN library's profile: what ConfigParser read from a profile
// text, plus the per-app rules the app sets before connecting. Kept by ProfileManager.
package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final UUID mUuid = UUID.randomUUID();
    public String mName;

    /** The remote lines in order. */
    public ArrayList<Connection> mConnections = new ArrayList<>();
    /** Every option line, by option name, each occurrence with its arguments (name first). */
    public LinkedHashMap<String, ArrayList<List<String>>> mOptions = new LinkedHashMap<>();

    // Inline blocks (null when absent)
    public String mCaCert;
    public String mClientCert;
    public String mClientKey;
    public String mTlsAuthKey;
    /** key-direction (or the tls-auth direction argument); null when not given. */
    public String mTlsAuthDirection;
    public String mCipher;
    public String mAuth;

    /** Packages the rule applies to: excluded from the VPN when mAllowedAppsVpnAreDisallowed. */
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;

    public UUID getUuid() {
        return mUuid;
    }

    @Override
    public String toString() {
        return mName;
    }

    public static class Connection implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mServerName;
        public int mServerPort;
        public boolean mUseUdp;

        @Override
        public String toString() {
            return mServerName + ":" + mServerPort + (mUseUdp ? " udp" : " tcp");
        }
    }
}
