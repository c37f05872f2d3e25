/*
 * Covers SplashActivity's start-up: fetching the server list, pinging the servers, storing the
 * fastest in Prefs and downloading its profile before opening MainActivity. Further tests cover
 * the update panel, the retry dialog after a failed list fetch, refused list or failed download,
 * and the CN-server flag that decides whether MainActivity lets a CN user connect. Each test sets
 * up the test server, launches a screen and waits for the started intent or a dialog. Screens are
 * kept in fields so the @After method can destroy them, and ApiClient.client and the VpnFileUtil
 * listener are reset because they are static.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;


import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;
import app.vpn.core.dialog.RatingDialog;
import app.vpn.util.ApiClient;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;
import app.vpn.util.VpnFileUtil;

/** Start-up server choice, update prompt, failure and retry, CN-server flag. */
public class SplashFlowTest extends AppHarness {

    /**
     * Used as a Prefs key whose stored value is the folder the profile file is saved in.
     */
    private static final String QUICK_VPN = "/data/user/0/com.alrarel.me/files/quick_vpn/";

    private ActivityController<SplashActivity> splash;
    private ActivityController<MainActivity> main;

    @Before
    public void acceptTerms() throws Exception {
        Prefs.putBoolean("IS_ACCEPT_PROROCOL", true);
    }

    @After
    public void closeScreens() {
        // Their onDestroy stops the downloads, timer and VPN state listeners they started.
        close(splash);
        close(main);
        VpnFileUtil.clearListener();
        // Cleared because one test installs its own client in this static field.
        ApiClient.client = null;
    }

    private static void close(ActivityController<?> screen) {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    private MainActivity startMain(Intent intent) {
        main = launch(MainActivity.class, intent);
        return main.get();
    }

    private SplashActivity startSplash() {
        splash = launch(SplashActivity.class);
        return splash.get();
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, so a dismissed retry dialog does not end a wait.
        return d != null && d.isShowing() ? d : null;
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** No request in flight and no background task running. */
    private static boolean quiet() {
        // TaskExecutor.executor is cast to ThreadPoolExecutor to read its active task count; both
        // the HTTP dispatcher and the executor must be idle.
        return (ApiClient.client == null || ApiClient.client.dispatcher().runningCallsCount() == 0)
                && ((ThreadPoolExecutor) TaskExecutor.executor).getActiveCount() == 0;
    }

    private void assertOpensMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("splash", intent.getStringExtra("from"));
    }

    @Test
    public void startUpStoresFastestServerDownloadsProfileAndOpensMain() throws Exception {
        // The first server answers no ping.
        serveListWith("\"ip\":\"127.0.0.1\"", "\"ip\":\"255.255.255.255\"");
        SplashActivity s = startSplash();
        // Both flags must be set by the time MainActivity has been asked for.
        assertOpensMain(awaitStarted(15000));
        assertTrue(s.pingFinished && s.mainReady);
        // One list request and no refusals: the fetch went through on the first try.
        assertEquals(1, server.listRequests());
        assertEquals(0, server.listRefused());
        // The others answer in well under a millisecond: the first of them is the fastest.
        assertEquals("127.0.0.2", Prefs.getString("CURRENT_IP"));
        assertEquals("1194", Prefs.getString("CURRENT_PORT"));
        assertEquals("Japan", Prefs.getString("CURRENT_SERVER_NAME"));
        assertEquals("JP", Prefs.getString("COUNTRY_SERVER_CODE"));
        assertEquals("1", Prefs.getString("0"));
        assertTrue(Prefs.getString("CURRENT_FILE_NAME").endsWith("/" + server.profileName()));
        File profile = new File(Prefs.getString(QUICK_VPN), server.profileName());
        // The stored file holds the profile exactly as the server encodes it with its key and IV,
        // so the download is written as received.
        assertEquals(ApiServer.encode(server.profileText(), ApiServer.PROFILE_KEY, ApiServer.PROFILE_IV),
                new String(Files.readAllBytes(profile.toPath()), StandardCharsets.UTF_8));
        // No retry dialog while the download goes well.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerAppVersionShowsUpdatePanel() throws Exception {
        // A version above the app's own makes the splash show the update panel instead of the
        // booting panel.
        server.setAppVersion(99.0);
        SplashActivity s = startSplash();
        waitFor(() -> s.sp_l_update.getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.GONE, s.sp_l_booting.getVisibility());

        s.sp_bt_update.performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update opens the store through a market: URI; later goes on to MainActivity.
        assertEquals("market://details?id=com.alrarel.me", store.getDataString());

        s.sp_bt_later.performClick();
        assertOpensMain(nextStarted());
    }

    // the list request fails, retry fetches again
    @Test
    public void unreachableServerShowsRetryThatFetchesAgain() throws Exception {
        // The port is kept so a new server can take the same address for the retry.
        int port = server.port();
        server.stop();
        startSplash();
        // Waiting for quiet as well makes sure the failed request has ended before the server is
        // restarted.
        waitFor(() -> shownDialog() != null && quiet(), 15000);
        Dialog retry = shownDialog();
        assertEquals(app.getString(R.string.try_again), dialogText(retry, R.id.tv_dialog_msg));

        server = ApiServer.start(port);
        retry.findViewById(R.id.bt_dialog_confirm).performClick();
        assertFalse(retry.isShowing());
        assertOpensMain(awaitStarted(15000));
        // The new server sees only the retry's request, so its count is one.
        assertEquals(1, server.listRequests());
    }

    // the download fails, retry downloads again
    @Test
    public void failedDownloadShowsRetryThatDownloadsAgain() throws Exception {
        // Only the profile download fails; the list fetch still succeeds.
        server.setFailProfile(true);
        startSplash();
        waitFor(() -> shownDialog() != null, 15000);
        Dialog retry = shownDialog();
        assertEquals(app.getString(R.string.try_again), dialogText(retry, R.id.tv_dialog_msg));
        // One download attempt, and no MainActivity until the retry.
        assertEquals(1, server.profileRequests());
        assertNull(nextStarted());

        server.setFailProfile(false);
        retry.findViewById(R.id.bt_dialog_confirm).performClick();
        assertOpensMain(awaitStarted(15000));
        // The retry downloads again: two profile requests in total, and the file now exists.
        assertEquals(2, server.profileRequests());
        assertTrue(new File(Prefs.getString(QUICK_VPN), server.profileName()).isFile());
    }

    // a wrong token is refused, retry fetches again
    @Test
    public void refusedListShowsRetryThatFetchesAgain() throws Exception {
        // An interceptor sets the token header on every request, and the server refuses the list
        // for it.
        ApiClient.client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("token", "0123456789abcdef0123456789abcdef").build())).build();
        startSplash();
        waitFor(() -> server.listRefused() == 1 && shownDialog() != null && quiet(), 15000);
        Dialog retry = shownDialog();
        assertEquals(app.getString(R.string.try_again), dialogText(retry, R.id.tv_dialog_msg));
        assertNull(nextStarted());
        // A refused list leaves COUNTRY_CODE empty.
        assertEquals("", Prefs.getString("COUNTRY_CODE"));

        // Clearing the client lets the retry go out without the wrong token.
        ApiClient.client = null;
        retry.findViewById(R.id.bt_dialog_confirm).performClick();
        assertOpensMain(awaitStarted(15000));
        // Two list requests in total, only the first of them refused.
        assertEquals(2, server.listRequests());
        assertEquals(1, server.listRefused());
    }

    // off, a CN user is refused
    @Test
    public void cnUserIsRefusedWhileCnServersAreClosed() throws Exception {
        // This test stores no open-CN flag, so the start tap shows the cn_msg rating dialog and
        // posts no c_vpn_clicks_start event.
        Prefs.putString("COUNTRY_CODE", "CN");
        startMain(new Intent(app, MainActivity.class).putExtra("from", "splash")).findViewById(R.id.iv_start_vpn).performClick();
        waitFor(() -> shownDialog() instanceof RatingDialog, 15000);
        assertEquals(app.getString(R.string.cn_msg), dialogText(shownDialog(), R.id.tv_rating_msg));
        assertFalse(server.events().stream().anyMatch(e -> e.contains("c_vpn_clicks_start")));
    }

    // start-up stores the flag from the server; on, a CN user connects
    @Test
    public void startUpStoresOpenCnFlagAndCnUserConnects() throws Exception {
        // Start-up asks the server for the flag, one cn request, and stores it as
        // IS_OPEN_CN_SERVER.
        server.setCnServerOpen(true);
        startSplash();
        Intent toMain = awaitStarted(15000);
        assertEquals(1, server.cnRequests());
        assertTrue(Prefs.getBoolean("IS_OPEN_CN_SERVER"));
        // The splash is closed before MainActivity opens from its recorded intent, so its start-up
        // work stops.
        close(splash);

        Prefs.putString("COUNTRY_CODE", "CN");
        startMain(toMain).findViewById(R.id.iv_start_vpn).performClick();
        waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"event\":\"c_vpn_clicks_start\"")), 15000);
        // With the flag on, the start tap posts its event and no refusal dialog shows.
        assertFalse(shownDialog() instanceof RatingDialog);
    }
}
