/*
 * Walks the first launch. SplashActivity asks for ProtocolActivity, whose text has one clickable
 * link to the app's store page; accepting stores IS_ACCEPT_PROROCOL, finishes and starts
 * SplashActivity again. That second launch must go on to MainActivity. The splash controller is
 * kept in a field so the @After method can destroy it, and the VpnFileUtil listener is cleared
 * between tests.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.alrarel.me.module.activity.ProtocolActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import app.vpn.util.Prefs;
import app.vpn.util.VpnFileUtil;

/** The terms screen on the first launch only. */
public class ProtocolTest extends AppHarness {

    /**
     * Only the second launch is kept here, since it starts background work that must be stopped
     * after the test.
     */
    private ActivityController<SplashActivity> splash;

    @After
    public void closeSplash() {
        // The second launch starts the list request and the downloads; its onDestroy stops them.
        if (splash != null && !splash.get().isDestroyed()) {
            // Drives the screen to destroy so onDestroy runs; the isDestroyed check skips a screen
            // already torn down.
            splash.pause().stop().destroy();
        }
        // The listener is held statically by VpnFileUtil and would otherwise carry over into the
        // next test.
        VpnFileUtil.clearListener();
    }

    @Test
    public void firstLaunchShowsTermsAndAcceptSkipsThemLater() throws Exception {
        launch(SplashActivity.class);
        Intent next = nextStarted();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());

        ProtocolActivity terms = launch(ProtocolActivity.class, next).get();
        Spanned text = (Spanned) terms.mTvProtocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Terms of Service page",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling onClick on the span directly fires the link, which asks for a view intent on the
        // store page.
        links[0].onClick(terms.mTvProtocol);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.alrarel.me", store.getDataString());

        terms.mBtnAccept.performClick();
        // This flag is what makes later launches skip the terms screen.
        assertTrue(Prefs.getBoolean("IS_ACCEPT_PROROCOL"));
        assertTrue(terms.isFinishing());
        next = nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // The second launch goes on from SplashActivity to MainActivity, not to the terms.
        splash = launch(SplashActivity.class, next);
        // MainActivity is asked for only after the start-up work finishes, so the test waits up to
        // 15000 ms for it.
        assertEquals(MainActivity.class.getName(), awaitStarted(15000).getComponent().getClassName());
    }
}
