/*
 * Tests the per-app proxy screen opened from MainActivity's menu. Setup installs three launcher
 * apps into Robolectric's package manager so the list has known rows. The tests check and uncheck
 * rows and the select-all box, then read back ENABLE_PROTOCOL_LIST and IS_SELECT_ALL from Prefs,
 * the select_proxy event on the test server, and the app list of the VPN profile the next connect
 * builds. That profile keeps its listed packages out of the VPN, so connect returns the unchecked
 * apps plus the app's own package.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import com.alrarel.me.module.activity.SelectProxyAppsActivity;

import app.ui.adapter.ProxyAppsAdapter;
import app.vpn.util.InstalledAppLoader;
import app.vpn.util.Prefs;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ProfileManager;

/** Per-app proxy. */
public class ProxyAppsTest extends ScreenTest {

    @Before
    public void installLauncherApps() {
        // Each app is registered twice, as an installed package and as a MAIN/LAUNCHER resolver
        // entry, with nonLocalizedLabel as the label the rows are keyed by.
        for (String name : new String[]{"alpha", "beta", "gamma"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org.example." + name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.name = info.packageName + ".Main";
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            launcher.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
    }

    @Test
    public void checkedAppsAreSavedReportedAndTheOnlyOnesTheNextConnectSends() throws Exception {
        ActivityController<MainActivity> main = openMain();
        // The single_1 menu item makes MainActivity ask for the proxy-apps screen.
        main.get().navigationview.getMenu().performIdentifierAction(R.id.single_1, 0);
        ActivityController<SelectProxyAppsActivity> screen = openOver(main);

        Map<String, ProxyAppsAdapter.AppViewHolder> rows = rows(screen.get());
        assertEquals(new HashSet<>(Arrays.asList("alpha", "beta", "gamma")), rows.keySet());
        // Checking alpha alone saves just its package name and leaves select-all off, both in
        // Prefs and on the box.
        tap(rows.get("alpha").cb);
        assertEquals(Arrays.asList("org.example.alpha"),
                Arrays.asList((String[]) Prefs.getObject("ENABLE_PROTOCOL_LIST", String[].class)));
        assertFalse(Prefs.getBoolean("IS_SELECT_ALL"));
        assertFalse(screen.get().cbSelectAll.isChecked());

        leave(screen);
        waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"select_proxy\"")
                && e.contains("org.example.alpha")), 15000);
        // Only alpha was checked, so beta and gamma are kept out of the VPN together with the
        // app's own package.
        assertEquals(new HashSet<>(Arrays.asList("org.example.beta", "org.example.gamma", "com.alrarel.me")),
                connect(main));
    }

    @Test
    public void selectAllFlipsEveryRowAndLetsAllAppsThrough() throws Exception {
        // Preset before the screen opens so beta starts checked.
        Prefs.putObject("ENABLE_PROTOCOL_LIST", Arrays.asList("org.example.beta"));
        ActivityController<MainActivity> main = openMain();
        main.get().navigationview.getMenu().performIdentifierAction(R.id.single_1, 0);
        ActivityController<SelectProxyAppsActivity> screen = openOver(main);
        // The order is alpha, beta, gamma because rows keys the holders in a TreeMap by label.
        assertEquals(Arrays.asList(false, true, false), checks(rows(screen.get())));

        // Three taps: on checks every row, off unchecks every row including the preset beta, and
        // on again leaves select-all set for the connect.
        tap(screen.get().cbSelectAll);
        assertTrue(Prefs.getBoolean("IS_SELECT_ALL"));
        assertEquals(Arrays.asList(true, true, true), checks(rows(screen.get())));
        tap(screen.get().cbSelectAll);
        assertFalse(Prefs.getBoolean("IS_SELECT_ALL"));
        assertFalse(screen.get().cbSelectAll.isChecked());
        assertEquals(Arrays.asList(false, false, false), checks(rows(screen.get())));
        tap(screen.get().cbSelectAll);
        assertTrue(screen.get().cbSelectAll.isChecked());

        // Events recorded so far are skipped, so only posts made after leaving the screen are
        // searched.
        int events = server.events().size();
        leave(screen);
        // With select-all on, only the app's own package is kept out, and no select_proxy event is
        // posted.
        assertEquals(new HashSet<>(Arrays.asList("com.alrarel.me")), connect(main));
        assertFalse(server.events().subList(events, server.events().size()).stream()
                .anyMatch(e -> e.contains("\"select_proxy\"")));
    }

    @Test
    public void loaderAskedAgainListsEachAppOnce() {
        // Calling getApps twice on one loader must give the same count, so a second call does not
        // add the apps again.
        InstalledAppLoader loader = new InstalledAppLoader(app);
        int apps = loader.getApps().size();
        assertEquals(apps, loader.getApps().size());
    }

    /** Opens the screen MainActivity asked for, MainActivity going to the background as on Android. */
    private ActivityController<SelectProxyAppsActivity> openOver(ActivityController<MainActivity> main)
            throws InterruptedException {
        main.pause().stop();
        ActivityController<SelectProxyAppsActivity> screen = openStarted(SelectProxyAppsActivity.class);
        // The adapter is set some time after the screen opens, so rows must not read the list
        // before it exists.
        waitFor(() -> screen.get().adapter != null, 15000);
        return screen;
    }

    /** Back on the screen: it finishes and is destroyed. */
    private void leave(ActivityController<SelectProxyAppsActivity> screen) {
        tap(screen.get().findViewById(R.id.iv_back));
        // The back icon only finishes the screen; the controller still drives it through to
        // destroy.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** Back on MainActivity, connects and returns the packages the profile keeps out of the VPN. */
    private Set<String> connect(ActivityController<MainActivity> main) throws InterruptedException {
        // restart then resume brings MainActivity back to the front after the proxy screen closed.
        main.restart().resume();
        idle();
        while (nextStarted() != null) {
            // the notification service
        }
        // Tapping start asks for LaunchVPN with a profile key, by which the profile is read back
        // from ProfileManager.
        tap(main.get().mIvStartVpn);
        Intent launch = awaitStarted(15000);
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        de.blinkt.openvpn.VpnProfile profile = ProfileManager.get(app, launch.getStringExtra(LaunchVPN.EXTRA_KEY));
        // The flag makes mAllowedAppsVpn a disallow list, which is why the returned set holds the
        // apps kept out.
        assertTrue(profile.mAllowedAppsVpnAreDisallowed);
        return profile.mAllowedAppsVpn;
    }

    private static Map<String, ProxyAppsAdapter.AppViewHolder> rows(SelectProxyAppsActivity screen) {
        // Rows are keyed by the app label in each holder's tv.
        return rows(screen.mRecyclerView, (ProxyAppsAdapter.AppViewHolder row) -> row.tv);
    }

    /** Whether alpha, beta and gamma are checked. */
    private static List<Boolean> checks(Map<String, ProxyAppsAdapter.AppViewHolder> rows) {
        // values() follows the TreeMap's sorted keys, so the list order is alpha, beta, gamma.
        return rows.values().stream().map(row -> row.cb.isChecked()).collect(Collectors.toList());
    }
}
