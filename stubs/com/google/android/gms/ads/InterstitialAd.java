// Stand-in for Google Mobile Ads: a full-screen interstitial. A load answers "no fill" through
// onAdFailedToLoad unless a test sets fillNext, which makes the next load succeed; show() opens
// and closes the ad at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** Test hook: when true, the next loadAd of any interstitial fills (and the flag is cleared). */
    public static volatile boolean fillNext = false;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        final boolean fill = fillNext;
        fillNext = false;
        AdRequest.postToMain(() -> {
            loading = false;
            if (fill) {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            } else {
                AdRequest.answerNoFill(adListener);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdRequest.postToMain(() -> {
            if (adListener == null) return;
            adListener.onAdOpened();
            adListener.onAdImpression();
            adListener.onAdClosed();
        });
    }
}
