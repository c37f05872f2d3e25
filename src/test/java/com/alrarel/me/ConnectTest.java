/*
 * Tests MainActivity's connect button against the stub API server and the OpenVPN engine classes.
 * It covers a missing network, connecting with a downloaded or a bundled profile, a refused
 * permission, disconnecting, reconnecting through the bound service, and the status screen's
 * traffic text. Most tests open MainActivity as if from the splash screen, tap the button, wait
 * for the LaunchVPN intent and launch it so VpnStatus reports connected. The static VpnStatus is
 * reset after every test, so one test's connection never carries into the next. awaitStarted and
 * started consume the queue of started activities, so an intent passed over by one call cannot be
 * found by a later one.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import app.vpn.util.ClickThrottle;
import app.vpn.util.Prefs;
import com.alrarel.me.base.BaseService;
import com.alrarel.me.module.activity.ConnectStatusActivity;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

/** Connect, disconnect and the status screen, from MainActivity's button. */
public class ConnectTest extends AppHarness {

    /**
     * Every test starts with United States as the current server.
     */
    @Before
    public void resetStatics() throws Exception {
        Prefs.putString("CURRENT_SERVER_NAME", "United States");
        Prefs.putString("COUNTRY_SERVER_CODE", "US");
        Prefs.putBoolean("CANCEL_RATE", true); // no rate prompt in the way of the status screen
    }

    @After
    public void disconnect() {
        // VpnStatus is static, so it is put back to not connected after each test.
        VpnStatus.updateStateString("NOPROCESS", "", VpnStatus.stringId(app, "state_noprocess"),
                ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @Test
    public void noNetworkGivesToastAndNoVpn() throws Exception {
        MainActivity main = openMain();
        // A null active network makes the app see no connection when the button is tapped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.mIvStartVpn.performClick();
        waitFor(() -> true, 500);
        assertEquals(app.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
        assertNull(main.vpnProfile);
        // started drains the whole started-activity queue looking for LaunchVPN.
        assertFalse(started(LaunchVPN.class));
    }

    @Test
    public void connectUsesDownloadedProfileAndOpensStatusScreen() throws Exception {
        // The profile folder's path is read from Prefs under a key that is itself that path.
        File folder = new File(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"));
        // Writes the server's profile, encoded with the stub's key and IV and with port 1194
        // changed to 1443, where the app looks for a downloaded copy. The 1443 in the asserted
        // connections proves this file was used; the bundled test below gets 1194.
        try (FileWriter out = new FileWriter(new File(folder, server.profileName()))) {
            out.write(ApiServer.encode(server.profileText().replace("1194", "1443"),
                    ApiServer.PROFILE_KEY, ApiServer.PROFILE_IV));
        }
        // IS_CHANGE and CURRENT_FILE_NAME point the app at the file just written; IS_SELECT_ALL
        // selects every app.
        Prefs.putBoolean("IS_CHANGE", true);
        Prefs.putString("CURRENT_FILE_NAME", server.baseUrl() + server.profileName());
        Prefs.putBoolean("IS_SELECT_ALL", true);
        MainActivity main = openMain();

        main.mIvStartVpn.performClick();
        // The start animation is visible while the connect is under way.
        Intent vpn = awaitStarted(LaunchVPN.class);
        assertEquals(View.VISIBLE, main.lottieAnimationView.getVisibility());
        VpnProfile profile = ProfileManager.get(app, vpn.getStringExtra(LaunchVPN.EXTRA_KEY));
        assertEquals("[0.0.0.0:0 udp, 127.0.0.1:1443 udp]", profile.mConnections.toString());
        assertNotNull(profile.mCaCert);
        // Select-all: only the app itself is kept out (it is not a debug build).
        assertEquals(new HashSet<>(Arrays.asList("com.alrarel.me")), profile.mAllowedAppsVpn);
        // With this flag set, mAllowedAppsVpn is read as the apps kept out of the VPN rather than
        // those let in.
        assertTrue(profile.mAllowedAppsVpnAreDisallowed);

        // Launching LaunchVPN runs the engine's connect; afterwards VpnStatus reports connected
        // and the button shows the connected icon.
        launch(LaunchVPN.class, vpn);
        assertTrue(VpnStatus.isVpnConnected());
        assertEquals(R.drawable.ic_connected, icon(main));
        // PLAY_NUM counts successful connects and is 1 after the first.
        assertEquals(1, Prefs.getInt("PLAY_NUM"));
        // A successful connect moves on to the status screen and reports c_connect_success to the
        // stub server.
        awaitStarted(ConnectStatusActivity.class);
        waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"event\":\"c_connect_success\"")), 15000);
    }

    @Test
    public void bundledProfileWithoutDownloadKeepsUncheckedAppsOutOfVpn() throws Exception {
        // Registers two launcher apps so they appear in the app list the profile is built from.
        for (String pkg : new String[]{"org.example.mail", "org.example.games"}) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, launcher);
        }
        // ENABLE_PROTOCOL_LIST holds the checked apps: mail is checked, so only games and the app
        // itself end up in the profile's app set.
        Prefs.putObject("ENABLE_PROTOCOL_LIST", new String[]{"org.example.mail"});
        MainActivity main = openMain();

        main.mIvStartVpn.performClick();
        VpnProfile profile = ProfileManager.get(app, awaitStarted(LaunchVPN.class).getStringExtra(LaunchVPN.EXTRA_KEY));
        // Port 1194 shows that the bundled profile was used, since no downloaded file exists.
        assertEquals("[0.0.0.0:0 udp, 127.0.0.1:1194 udp]", profile.mConnections.toString());
        assertEquals(new HashSet<>(Arrays.asList("com.alrarel.me", "org.example.games")), profile.mAllowedAppsVpn);
    }

    @Test
    public void refusedVpnShowsFailIcon() throws Exception {
        MainActivity main = openMain();
        main.mIvStartVpn.performClick();
        awaitStarted(LaunchVPN.class);
        // The engine reports that the user refused the VPN permission.
        VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "",
                VpnStatus.stringId(app, "state_user_permission_cancel"), ConnectionStatus.LEVEL_NOTCONNECTED);
        // A refused permission shows the fail icon, then the status screen, and reports
        // c_connect_fail.
        assertEquals(R.drawable.ic_fail, icon(main));
        awaitStarted(ConnectStatusActivity.class);
        waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"event\":\"c_connect_fail\"")), 15000);
    }

    @Test
    public void tapWhileConnectedDisconnectsAndTurnsOffNoticeOn() throws Exception {
        MainActivity main = connect(openMain());
        // Resets the throttle so the next tap counts, and the following loop empties the
        // started-service queue so lastStartedService sees only services the disconnect starts.
        ClickThrottle.lastClickTime = 0;
        while (shadowOf(app).getNextStartedService() != null) ;

        main.mIvStartVpn.performClick();
        Intent disconnect = awaitStarted(DisconnectVPN.class);
        // As on Android: the result goes back before the finished screen is destroyed.
        ActivityController<DisconnectVPN> screen = Robolectric.buildActivity(DisconnectVPN.class, disconnect).create();
        shadowOf(main).receiveResult(disconnect, shadowOf(screen.get()).getResultCode(), null);
        screen.destroy();
        // Runs the work posted by the result before the checks below.
        idle();

        assertFalse(VpnStatus.isVpnConnected());
        assertEquals(R.drawable.ic_un_connect, icon(main));
        Intent notify = lastStartedService();
        // After a disconnect the app asks BaseService to turn its notice on.
        assertEquals(BaseService.NotifyState.NOTIFY_ON, notify.getSerializableExtra("Status"));
        // Creating the service with that intent and running startCommand shows that it posts a
        // foreground notification.
        BaseService service = Robolectric.buildService(BaseService.class, notify).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // A plain disconnect of a connected VPN is not a connect that never finished.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.contains("c_always_connecting")));
    }

    @Test
    public void newServerReconnectsThroughBoundService() throws Exception {
        connect(openMain());
        // Routes binds for the START_SERVICE action to a real created OpenVPNService's binder, so
        // the app's bindService reaches the engine.
        ServiceController<OpenVPNService> vpnService = Robolectric.buildService(OpenVPNService.class).create();
        Intent bind = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, OpenVPNService.class), vpnService.get().onBind(bind));
        // "2" marks that a different server was chosen, as ChangeServerTest sees after picking
        // another server.
        Prefs.putString("LAST_URL", "2");

        arriveFromServerList();
        // The app first drops the running connection, then starts LaunchVPN again; once connected,
        // LAST_URL falls back to "1".
        waitFor(() -> !VpnStatus.isVpnConnected(), 15000);
        launch(LaunchVPN.class, awaitStarted(LaunchVPN.class));
        assertTrue(VpnStatus.isVpnConnected());
        assertEquals("1", Prefs.getString("LAST_URL"));
    }

    @Test
    public void statusScreenShowsServerAndTraffic() throws Exception {
        connect(openMain());
        ConnectStatusActivity status = launch(ConnectStatusActivity.class, awaitStarted(ConnectStatusActivity.class)).get();
        assertEquals("Success", status.mTvTitle.getText().toString());
        assertEquals("United States", status.mTvServerName.getText().toString());
        // The flag drawable is set asynchronously, so the test waits for it.
        waitFor(() -> status.mTvServerName.getCompoundDrawables()[0] != null, 15000);

        // The totals come from the second call: 3072 B shows as 3.0 KB and 1536 B as 1.5 KB. The
        // rates come from the differences between the calls, 2048 B and 1024 B, each shown at half
        // as 1.0 KB/s and 512 B/s.
        VpnStatus.updateByteCount(1024, 512);
        VpnStatus.updateByteCount(3072, 1536);
        assertEquals("Download: 3.0 KB (1.0 KB/s)", status.mTvDownload.getText().toString());
        assertEquals("Upload: 1.5 KB (512 B/s)", status.mTvUpload.getText().toString());

        // Back sends the user to MainActivity with from=status and finishes the status screen.
        status.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = awaitStarted(MainActivity.class);
        assertEquals("status", back.getStringExtra("from"));
        assertTrue(status.isFinishing());
        // The new main screen shows the connection as it stands.
        assertEquals(R.drawable.ic_connected, icon(launch(MainActivity.class, back).get()));
    }

    @Test
    public void statusScreenWhileDisconnectedIgnoresTraffic() throws Exception {
        MainActivity main = openMain();
        // The info text opens the status screen without connecting.
        main.mTvVpnInfo.performClick();
        ConnectStatusActivity status = launch(ConnectStatusActivity.class, awaitStarted(ConnectStatusActivity.class)).get();
        assertEquals("Disconnect", status.mTvTitle.getText().toString());
        String before = status.mTvDownload.getText().toString();
        // While disconnected, byte counts leave the download text unchanged.
        VpnStatus.updateByteCount(2048, 1024);
        assertEquals(before, status.mTvDownload.getText().toString());
    }

    /** ServerAdapter opens MainActivity with AUTO_LOGIN and from=server. */
    private void arriveFromServerList() throws InterruptedException {
        while (nextStarted() != null) ;
        // The loop above empties the started-activity queue, so a later awaitStarted finds only
        // what this launch starts.
        launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("AUTO_LOGIN", true).putExtra("from", "server"));
    }

    private MainActivity openMain() {
        // The from=splash extra makes MainActivity open as it does after the splash screen.
        return launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "splash")).get();
    }

    /** Taps the button and lets the VPN engine connect. */
    private MainActivity connect(MainActivity main) throws InterruptedException {
        main.mIvStartVpn.performClick();
        launch(LaunchVPN.class, awaitStarted(LaunchVPN.class));
        assertTrue(VpnStatus.isVpnConnected());
        return main;
    }

    private static int icon(MainActivity main) {
        // Gives the resource ID the button's drawable was made from, so icons can be compared with
        // R.drawable values.
        return shadowOf(main.mIvStartVpn.getDrawable()).getCreatedFromResId();
    }

    private boolean started(Class<?> cls) {
        // Consumes every queued intent, including those after a match is found.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    /** Waits for the app to start the given screen, passing over others it started before. */
    private Intent awaitStarted(Class<?> cls) throws InterruptedException {
        // A one-element array lets the lambda hand back the matching intent.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Intents before the match are consumed and lost; if waitFor returns without a match,
            // the result is null.
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 15000);
        return found[0];
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Drains the started-service queue and keeps only the last intent, or null if none was
        // started.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            last = i;
        }
        return last;
    }
}
