// Stand-in for Google Mobile Ads: an ad request. Requests answer "no fill" unless a test hands
// the stand-in an ad (AdLoader.nextNativeAd, InterstitialAd.fillNext).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The error code a request that finds no ad answers with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Answers "no fill" on the main thread, through both failure callbacks. */
    static void answerNoFill(AdListener listener) {
        if (listener == null) return;
        postToMain(() -> {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
        });
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Has only build(); the real builder also takes keywords, a content URL and extras.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
