/*
 * Treats a loaded native ad as the placeholder banner: being ready is the same as being fresh, and
 * show does nothing until nativeAd has been set.
 */
package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A native ad shown in a placeholder of a screen. Loading, freshness and showing are NativeFullAd's;
 * ready means fresh, so a slot older than 60 seconds is loaded again before it is shown.
 */
public class BannerAd extends NativeFullAd {

    public boolean isReady() {
        return isFresh();
    }

    /**
     * Does nothing until an ad has loaded.
     */
    public void show(Activity activity, FrameLayout fl) {
        if (nativeAd == null) return;
        showIn(activity, fl);
    }
}
