/*
 * Robolectric tests of the ad flow across screens. Each test sets which native ad the next load
 * receives through AdLoader.nextNativeAd, and whether an interstitial load fills through
 * InterstitialAd.fillNext. After resetting the static ad pools, a test calls the init method that
 * the matching start path calls and runs the main looper. It then launches screens through
 * AppHarness and checks the intents they start and the placeholders they fill. The cases are no
 * fill at all, native ads in three placeholders, and the full-screen native ad shown ahead of
 * MainActivity.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrarel.me.module.activity.ConnectStatusActivity;
import com.alrarel.me.module.activity.NativeFullActivity;
import com.alrarel.me.module.activity.ShowAdActivity;
import com.alrarel.me.module.activity.WebActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.ads.AdInitializer;
import app.ads.FullNativeManager;
import app.ads.InterstitialManager;
import app.ads.MainNativeManager;
import app.ads.StatusNativeManager;
import app.vpn.util.ColorPalette;

public class AdsTest extends AppHarness {

    /** The ad pools and the banner are static and outlive a test: each test starts without them. */
    @Before
    @After
    public void clearAds() {
        FullNativeManager.fullNatives = null;
        InterstitialManager.interstitials = null;
        MainNativeManager.mainNatives = null;
        StatusNativeManager.statusNatives = null;
        AdInitializer.banner = null;
        AdLoader.nextNativeAd = null;
        InterstitialAd.fillNext = false;
    }

    /**
     * Sets the ad that the next native load is given and returns it, so tests can compare by
     * identity; the body and the call-to-action are fixed.
     */
    private static UnifiedNativeAd handOver(String headline) {
        UnifiedNativeAd ad = new UnifiedNativeAd(headline, "body", "Install", null, null, null);
        AdLoader.nextNativeAd = ad;
        return ad;
    }

    /** Lets the ads' one-request-per-second throttle (on the wall clock) pass. */
    private static void oneSecondLater() throws InterruptedException {
        Thread.sleep(1000);
    }

    private static String adHeadline(FrameLayout placeholder) {
        // Exactly one child means the placeholder was filled once and not stacked; the title is
        // then read from that child's subtree.
        assertEquals(1, placeholder.getChildCount());
        return ((TextView) placeholder.findViewById(R.id.ad_native_title)).getText().toString();
    }

    @Test
    public void withNoFillScreensGoOnWithoutAds() {
        AdInitializer.init(app); // as App.onCreate does
        idle();
        launch(ShowAdActivity.class);
        // With nothing loaded, ShowAdActivity starts MainActivity directly and marks the intent
        // with from=showAd.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("showAd", main.getStringExtra("from"));

        MainActivity activity = launch(MainActivity.class, main).get();
        // MainActivity set up the pools; every load answered no fill.
        assertEquals(3, FullNativeManager.fullNatives.size());
        assertEquals(3, InterstitialManager.interstitials.size());
        assertEquals(3, StatusNativeManager.statusNatives.size());
        assertNull(FullNativeManager.getReadyFullNative());
        assertNull(InterstitialManager.getLoadedInterstitial());
        assertNull(StatusNativeManager.getReadyStatusNative());
        assertFalse(AdInitializer.banner.isReady());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_adplaceholder)).getChildCount());

        // No interstitial is loaded, so the toolbar's address item opens the web screen at once.
        activity.toolbar.getMenu().performIdentifierAction(R.id.address, 0);
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void handedAdsShowInMainStatusAndWebPlaceholders() throws Exception {
        UnifiedNativeAd mainAd = handOver("Main");
        MainNativeManager.initMainNatives(app); // as SplashActivity does
        idle();
        // The load made at splash time filled the main pool with exactly the ad handed over.
        assertSame(mainAd, MainNativeManager.getReadyMainNative().nativeAd);
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "splash")).get();
        // Advancing the looper clock 600 ms also runs delayed posts, not only those already due,
        // before the placeholder is checked. The expected headline ends in a space.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Main ", adHeadline(main.findViewById(R.id.fl_adplaceholder)));

        // MainActivity set up the status pool with no fill; the status screen loads it again.
        oneSecondLater();
        handOver("Status");
        ConnectStatusActivity status = launch(ConnectStatusActivity.class).get();
        idle();
        assertEquals("Status ", adHeadline(status.findViewById(R.id.fl_adplaceholder2)));

        UnifiedNativeAd webAd = handOver("Web");
        // AdInitializer.init loads the banner that the web screen shows, and webAd is the ad given
        // to that load.
        AdInitializer.init(app); // the banner App.onCreate loads
        idle();
        assertSame(webAd, AdInitializer.banner.nativeAd);
        WebActivity web = launch(WebActivity.class).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Web ", adHeadline(web.findViewById(R.id.fl_adwebplaceholder3)));
    }

    @Test
    public void fullScreenAdComesBeforeMainAndSkipOpensTarget() {
        UnifiedNativeAd fullAd = handOver("Full");
        FullNativeManager.initFullNatives(app); // as SplashActivity does
        idle();
        assertSame(fullAd, FullNativeManager.getReadyFullNative().nativeAd);

        // With a full native ad ready, ShowAdActivity starts NativeFullActivity rather than
        // MainActivity and passes MainActivity's class name in the target extra.
        launch(ShowAdActivity.class);
        Intent next = nextStarted();
        assertEquals(NativeFullActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next.getStringExtra("target"));

        NativeFullActivity full = launch(NativeFullActivity.class, next).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("Full ", adHeadline(full.findViewById(R.id.ad_native_container)));
        int background = ((ColorDrawable) full.findViewById(R.id.native_ad_custom_background).getBackground()).getColor();
        // The background has to equal one of the ColorPalette.COLORS entries once parsed with
        // Color.parseColor.
        assertTrue(ColorPalette.COLORS.stream().anyMatch(c -> Color.parseColor(c) == background));

        TextView skip = full.findViewById(R.id.native_text_close);
        assertEquals("Skip Ads", skip.getText().toString());
        // Skip starts the class named in target, with from=native_full.
        skip.performClick();
        Intent target = nextStarted();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("native_full", target.getStringExtra("from"));
    }
}
