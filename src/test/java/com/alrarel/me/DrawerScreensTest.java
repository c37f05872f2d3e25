/*
 * Covers the drawer's and toolbar's secondary screens: the FAQ list, the contact page's web view,
 * the share chooser, the rate and share prompts that follow connects, the current-position page
 * shown after an interstitial, and the version button. Tests open MainActivity, trigger a menu
 * item by ID, then take the next started activity with openStarted. Prompts are found as the
 * latest dialog and checked by their message text. The connect and disconnect helpers reset
 * ClickThrottle before each tap so that quick repeated taps are not dropped.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alrarel.me.module.activity.ConnectStatusActivity;
import com.alrarel.me.module.activity.FaqActivity;
import com.alrarel.me.module.activity.SendEmailActivity;
import com.alrarel.me.module.activity.ShareContentActivity;
import com.alrarel.me.module.activity.WebActivity;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.InterstitialManager;
import app.vpn.util.ClickThrottle;
import app.vpn.util.Prefs;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.DisconnectVPN;

/** FAQ, contact us, share, rate, current position, version button. */
public class DrawerScreensTest extends ScreenTest {

    /**
     * Shared text must end with a space and this link for assertShareSheet to pass.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.alrarel.me";

    @Test
    public void faqOpensOneAnswerAtATime() {
        openMain().get().navigationview.getMenu().performIdentifierAction(R.id.single_4, 0);
        ExpandableListView list = openStarted(FaqActivity.class).get().mExpendListView;
        // The FAQ has five question groups.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());

        // After group 0 expands, its answer is flat child 1, right below its header.
        clickGroup(list, 0);
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().startsWith("VPN is Virtual Network"));
        // Expanding group 2 collapses group 0, so the flat list reads header 0, header 1, header
        // 2, answer, and the answer sits at child 3.
        clickGroup(list, 2);
        assertTrue(list.isGroupExpanded(2));
        assertFalse(list.isGroupExpanded(0));
        assertTrue(((TextView) list.getChildAt(3)).getText().toString().startsWith("Please touch the refresh button"));
    }

    @Test
    public void contactUsPageRefreshesAndGoesBack() {
        openMain().get().navigationview.getMenu().performIdentifierAction(R.id.single_2, 0);
        SendEmailActivity screen = openStarted(SendEmailActivity.class).get();
        assertEquals("Contact Us", screen.mTvTitle.getText().toString());
        // The progress bar stays visible until the page reports it has finished loading.
        assertEquals(View.VISIBLE, screen.pb.getVisibility());
        // The page finishing loading, whatever it is.
        shadowOf(screen.mWebView).getWebViewClient().onPageFinished(screen.mWebView, shadowOf(screen.mWebView).getLastLoadedUrl());
        assertEquals(View.GONE, screen.pb.getVisibility());

        tap(screen.mIvRefresh);
        // Refresh reloads the web view exactly once.
        assertEquals(1, shadowOf(screen.mWebView).getReloadInvocations());
        tap(screen.mIvBack);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareHandsTheStoreLinkToTheSystem() {
        MainActivity main = openMain().get();
        main.navigationview.getMenu().performIdentifierAction(R.id.single_3, 0);
        openStarted(ShareContentActivity.class);
        assertShareSheet(nextStarted());
    }

    @Test
    public void rateDialogOpensTheStorePage() {
        MainActivity main = openMain().get();
        main.navigationview.getMenu().performIdentifierAction(R.id.single_8, 0);
        Dialog dialog = promptShowing(R.string.rate_msg);
        tap(dialog.findViewById(R.id.bt_rating_confirm));
        // The confirm button opens the store page and sets RATE_ID.
        assertEquals("market://details?id=com.alrarel.me", nextStarted().getDataString());
        assertTrue(Prefs.getBoolean("RATE_ID"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectsBringTheRateThenTheSharePromptThenTheStatusScreen() throws Exception {
        MainActivity main = openMain().get();
        connect(main);
        tap(promptShowing(R.string.rate_msg).findViewById(R.id.bt_rating_cancel));
        assertTrue(Prefs.getBoolean("CANCEL_RATE"));

        disconnect(main);
        connect(main);
        tap(promptShowing(R.string.share_msg).findViewById(R.id.bt_rating_confirm));
        assertShareSheet(nextStarted());
        assertTrue(Prefs.getBoolean("CONFIRM_SHARE"));

        disconnect(main);
        connect(main);
        assertEquals(ConnectStatusActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, Prefs.getInt("PLAY_NUM"));
    }

    @Test
    public void currentPositionComesAfterTheLoadedInterstitialAndRefreshes() throws Exception {
        InterstitialManager.interstitials = null; // static pool: let this MainActivity build and fill it
        InterstitialAd.fillNext = true;
        MainActivity main = openMain().get();
        waitFor(() -> InterstitialManager.getLoadedInterstitial() != null, 15000);
        main.toolbar.getMenu().performIdentifierAction(R.id.address, 0);
        idle();
        // Opening current position used up the loaded interstitial, leaving none in the pool.
        assertNull(InterstitialManager.getLoadedInterstitial());
        WebActivity screen = openStarted(WebActivity.class).get();

        waitFor(() -> "United States".equals(screen.mCountry.getText().toString()), 15000);
        assertEquals("127.0.0.1", screen.mTvIp.getText().toString());
        assertEquals("https://www.google.com/maps/@?api=1&map_action=map", shadowOf(screen.webView).getLastLoadedUrl());
        // Loading the position page leaves LAST_URL at "1".
        assertEquals("1", Prefs.getString("LAST_URL"));

        WebView first = screen.webView;
        // Clearing the address lets the wait below see the refresh fill it again. Refresh makes a
        // second list request and replaces the web view, destroying the old one.
        screen.mTvIp.setText("");
        tap(screen.mIvRefresh);
        waitFor(() -> "127.0.0.1".equals(screen.mTvIp.getText().toString()), 15000);
        assertEquals(2, server.listRequests());
        assertNotSame(first, screen.webView);
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertEquals("https://www.google.com/maps/@?api=1&map_action=map", shadowOf(screen.webView).getLastLoadedUrl());

        tap(screen.mIvBack);
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("address", back.getStringExtra("from"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void versionButtonAsksTheStoreWhichHasNoUpdate() {
        MainActivity main = openMain().get();
        Button version = main.navigationview.findViewById(R.id.btn_version);
        assertEquals("Version：V1.0", version.getText().toString());
        // The update manager is created only on the first tap of the version button.
        assertNull(main.appUpdateManager);
        tap(version);
        assertTrue(main.appUpdateManager != null);
        // With no update available, neither a screen nor a dialog appears.
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void clickGroup(ExpandableListView list, int group) {
        // Children exist only after a layout; 1000 by 2000 is tall enough to lay out all groups
        // and one answer.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The group index is passed as the item ID; the second layout below lays out the expanded
        // answer before it is read.
        list.performItemClick(list.getChildAt(position), position, group);
        list.layout(0, 0, 1000, 2000);
        idle();
    }

    private void assertShareSheet(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text carries the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE_PAGE));
    }

    private Dialog promptShowing(int message) {
        // Fails with a NullPointerException if no dialog has been shown yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(R.id.tv_rating_msg)).getText().toString());
        return dialog;
    }

    /** Taps connect (a second after any earlier tap) and lets the VPN screen run. */
    private void connect(MainActivity main) throws InterruptedException {
        ClickThrottle.lastClickTime = 0;
        tap(main.mIvStartVpn);
        // awaitStarted takes the next started activity, which after the tap is LaunchVPN; opening
        // it completes the connect.
        open(LaunchVPN.class, awaitStarted(15000));
    }

    private void disconnect(MainActivity main) throws InterruptedException {
        ClickThrottle.lastClickTime = 0;
        tap(main.mIvStartVpn);
        // After a tap while connected, the next started activity must be DisconnectVPN; opening it
        // ends the connection.
        Intent stop = awaitStarted(15000);
        assertEquals(DisconnectVPN.class.getName(), stop.getComponent().getClassName());
        open(DisconnectVPN.class, stop);
    }
}
