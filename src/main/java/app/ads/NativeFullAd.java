/*
 * Loads one native ad through the Google Mobile Ads AdLoader, caches it with a load timestamp, and
 * later inflates it into a layout inside a given FrameLayout. load throttles requests, and while
 * the cached ad is under a minute old it reports loaded without a network call. The loader
 * callback swaps in the new ad and notifies whichever listener is current. showIn and
 * populateAdView read nativeAd directly, so a successful load must come first.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alrarel.me.R;

import app.vpn.util.Logger;

public class NativeFullAd implements NativeAdMarker {
    public static String logPrefix = "NativeFull ";

    /**
     * Epoch seconds of the last successful load; zero means never loaded, which makes isFresh
     * false.
     */
    public long lastLoadTime = 0;
    /**
     * Epoch seconds of the last request sent, used to allow at most one request per second.
     */
    public long lastRequestTime = 0;

    /**
     * The listener from the most recent load or setListener call; callbacks read this field when
     * they fire, not the argument that was passed to load.
     */
    public AdEventListener listener;

    public String adUnitId;
    public UnifiedNativeAd nativeAd = null;
    public FrameLayout container = null;

    public void showIn(Activity activity, FrameLayout fl) {
        if(activity == null || fl == null) return;
        // Инфлейтим адвью и устанавливаем все значения из бейзового в только-что инфлейтнутое
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_full_layout, null);
        populateAdView(nativeAd, adView);

        fl.removeAllViews();
        fl.addView(adView);

        container = fl;
        container.setVisibility(View.VISIBLE);

        // Unconfirmed clicks map to event 4 when received and to event 5 when cancelled.
        nativeAd.setUnconfirmedClickListener(new UnifiedNativeAd.UnconfirmedClickListener() {
            @Override
            public void onUnconfirmedClickReceived(String s) {
                if(listener != null) {
                    listener.onAdEvent(4, ""); // clicked
                }
            }

            @Override
            public void onUnconfirmedClickCancelled() {
                if(listener != null) {
                    listener.onAdEvent(5, ""); // cancelled
                }
            }
        });
    }

    public void load(Context context, AdEventListener listener) {
         // The listener is replaced before any early return, so even a throttled call swaps it,
         // and a null argument detaches the previous one.
         this.listener = listener;

        // An empty unit id is only logged; the request still goes ahead.
        if(adUnitId == null || adUnitId.length() == 0) {
            Logger.debug(logPrefix + "ad_unit is empty");
        }

        // если не 1 минута - просто вызываем колбэк loaded и выходим
        long currentTime = System.currentTimeMillis() / 1000L;
        // Example: with lastLoadTime 1000 and now 1030, 30 < 60 and an ad is cached, so loaded (2)
        // is reported with no request. At 1060 the difference is not below 60, so a new request is
        // sent even though isFresh is still true.
        if(currentTime - lastLoadTime < 60 && isFresh()) {
            Logger.debug(logPrefix + "load < 60s");
            if(listener != null) {
                listener.onAdEvent(2, ""); // loaded
            }
            return;
        }

        // если не 1 секунда с прошлого запроса, выходим
        if(currentTime - lastRequestTime < 1) return;
        // Reached only if the previous request was at least one second earlier; a call within the
        // same second returned above without notifying the listener.
        lastRequestTime = System.currentTimeMillis() / 1000L;

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Destroys the previous ad before replacing it, so the instance holds at most one
                // ad.
                if(NativeFullAd.this.nativeAd != null) {
                    NativeFullAd.this.nativeAd.destroy();
                }
                NativeFullAd.this.nativeAd = nativeAd;
                // Stamped only on success, which starts the freshness window used by load and
                // isFresh.
                lastLoadTime = System.currentTimeMillis() / 1000L;
                if(NativeFullAd.this.listener != null) {
                    NativeFullAd.this.listener.onAdEvent(2, ""); // loaded
                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(NativeFullAd.this.listener != null) {
                    NativeFullAd.this.listener.onAdEvent(3, "errorCode: " + errorCode); // failed
                }
            }

            @Override
            public void onAdLoaded() {
                recordAdEvent("onAdLoaded", null);
            }

            @Override
            public void onAdClicked() {
                if(NativeFullAd.this.listener != null) {
                    NativeFullAd.this.listener.onAdEvent(4, ""); // clicked
                    recordAdEvent("onAdClicked", null);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                recordAdEvent("onAdFailedToLoad", loadAdError);
            }

            @Override
            public void onAdClosed() {
                recordAdEvent("onAdClosed", null);
            }

            @Override
            public void onAdImpression() {
                recordAdEvent("onAdImpression", null);
            }

            @Override
            public void onAdOpened() {
                recordAdEvent("onAdOpened", null);
            }
        };
        // The request runs asynchronously: load returns before nativeAd or lastLoadTime change,
        // and results arrive through the callbacks above.
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the layout's asset views to the ad view, fills them from nativeAd, then registers the
     * ad; views whose asset is null are hidden.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Вьюхи из layout'а
        MediaView mediaView = adView.findViewById(R.id.ad_native_media_view);
        // FIT_XY stretches the image to fill the media view without keeping its aspect ratio.
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_native_title));
        adView.setBodyView(adView.findViewById(R.id.ad_native_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_native_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_native_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_native_icon_text));
        // Price and store share one view, so whichever of their blocks below runs last decides its
        // text and visibility.
        adView.setStoreView(adView.findViewById(R.id.ad_native_icon_text));

        // Заполняем вьюхи данными
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline() + " ");
        // Установка медиаконтента. Фотка или видос
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) { // Сабтайтл не заполнен
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) { // Кнопка действия не заполнена
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon uses GONE, so it frees its space, while the other missing assets use INVISIBLE
        // and keep theirs.
        if (nativeAd.getIcon() == null) { // Иконка не заполнена
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) { // Цена в маркете не заполнена
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Runs after the price block on the same view: a null store hides the view even when a
        // price was shown, and a store name overwrites the price text.
        if (nativeAd.getStore() == null) { // Магазин не заполнен
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        adView.setNativeAd(nativeAd);

        // Часть проверка данных на видеоконтент
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * True when the last successful load was at most 60 seconds ago and an ad is cached. For
     * example, an ad loaded at 1000 stays fresh through 1060 and goes stale at 1061.
     */
    public boolean isFresh() {
        long currentTime = System.currentTimeMillis() / 1000L;
        if(currentTime - lastLoadTime > 60) return false;
        return nativeAd != null;
    }

    public final void recordAdEvent(String event, LoadAdError error) {}
}
