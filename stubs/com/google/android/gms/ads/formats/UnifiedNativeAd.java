// Stand-in for Google Mobile Ads: a loaded native ad. No ad network is reached, so an ad exists
// only when a test builds one and hands it to AdLoader.nextNativeAd.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * Unlike the SDK's abstract ad, which comes only from a load, this concrete one is built directly
 * from its asset values.
 */
public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final String price;
    private final String store;
    private final VideoController videoController = new VideoController();
    private UnconfirmedClickListener unconfirmedClickListener;

    public UnifiedNativeAd(String headline, String body, String callToAction, NativeAd.Image icon,
                           String price, String store) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.price = price;
        this.store = store;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    /** Stand-in ads carry no image or video content. */
    public MediaContent getMediaContent() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * The listener is only stored, and no click ever calls it in this stub.
     */
    public void setUnconfirmedClickListener(UnconfirmedClickListener listener) {
        this.unconfirmedClickListener = listener;
    }

    public void destroy() {
        unconfirmedClickListener = null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public interface UnconfirmedClickListener {
        void onUnconfirmedClickReceived(String s);

        void onUnconfirmedClickCancelled();
    }
}
