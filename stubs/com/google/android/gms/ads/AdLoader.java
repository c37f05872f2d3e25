// Stand-in for Google Mobile Ads: loads a unified native ad. A load answers "no fill" through the
// AdListener's failure callbacks unless a test hands it an ad in nextNativeAd.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    /** Test hook: the ad the next loadAd of any AdLoader delivers (then cleared); null = no fill. */
    public static volatile UnifiedNativeAd nextNativeAd = null;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request argument is ignored here; the real loader sends it with the ad unit id.
     */
    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad = nextNativeAd;
        nextNativeAd = null;
        if (ad == null) {
            AdRequest.answerNoFill(builder.adListener);
            return;
        }
        AdRequest.postToMain(() -> {
            if (builder.loadedListener != null) builder.loadedListener.onUnifiedNativeAdLoaded(ad);
            if (builder.adListener != null) builder.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;
        private NativeAdOptions options;

        /**
         * The context, the ad unit id and any NativeAdOptions are stored but never read, whereas
         * the real builder uses them to request an ad.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
