/*
 * Wraps one legacy InterstitialAd, created on the first load that gets past the throttle and
 * reused afterwards. load throttles requests the same way NativeFullAd does and reports events to
 * the current listener. show either displays the loaded ad or starts the given intent at once. The
 * activity and intent passed to show are kept, so closing the ad starts that intent.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import app.vpn.util.Logger;

public class ScreenInterstitialAd implements InterstitialAdMarker {
    public static String logPrefix = "ScreenInterstitial ";

    /**
     * Epoch seconds of the last onAdLoaded; used only by the 60-second shortcut in load.
     */
    public long lastLoadTime = 0;
    /**
     * Epoch seconds of the last request, which limits requests to one per second.
     */
    public long lastRequestTime = 0;

    public String adUnitId;
    public AdEventListener listener;
    public InterstitialAd interstitialAd = null;

    public Activity activity = null;
    public Intent intent = null;

    // Shows the ad if loaded, otherwise starts the activity directly; after closing the ad the activity is started
    public void show(Activity activity, Intent intent) {
        if(activity == null || intent == null) {
            return;
        }
        // Stored for onAdClosed, which starts this intent once the ad is dismissed.
        this.activity = activity;
        this.intent = intent;
        if(isLoaded()) {
            interstitialAd.show();
        } else {
            activity.startActivity(intent);
        }
    }

    public void load(Context context, AdEventListener listener) {
        // Replaced before the throttling checks, so every call changes which listener receives
        // later events.
        this.listener = listener;

        if(adUnitId == null || adUnitId.length() == 0) {
            Logger.debug(logPrefix + "ad_unit is empty");
        }

        // если не 1 минута - просто вызываем колбэк loaded и выходим
        long currentTime = System.currentTimeMillis() / 1000L;
        // Unlike NativeFullAd, this checks isLoaded, so an ad loaded within the last 60 seconds is
        // reported as loaded (2) without a request.
        if(currentTime - lastLoadTime < 60 && isLoaded()) {
            Logger.debug(logPrefix + "load < 60s");
            if(listener != null) {
                listener.onAdEvent(2, ""); // loaded
            }
            return;
        }

        // если не 1 секунда с прошлого запроса, выходим
        if(currentTime - lastRequestTime < 1) return;
        lastRequestTime = System.currentTimeMillis() / 1000L;

        // The ad object and its listener are built only once, using the context of that call and
        // the adUnitId set at that time.
        if(interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    lastLoadTime = System.currentTimeMillis() / 1000L;
                    if(ScreenInterstitialAd.this.listener != null) {
                        ScreenInterstitialAd.this.listener.onAdEvent(2, ""); // loaded
                        recordAdEvent("onAdLoaded", null);
                    }
                    Logger.debug(logPrefix + "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.debug(logPrefix + "onAdFailedToLoad errorCode: " + errorCode);
                    if(ScreenInterstitialAd.this.listener != null) {
                        // Failure is reported as event 3 with an empty extra; the error code goes
                        // only to the log.
                        ScreenInterstitialAd.this.listener.onAdEvent(3, ""); // failed
                    }
                }

                @Override
                public void onAdOpened() {
                    recordAdEvent("onAdOpened", null);
                }

                @Override
                public void onAdClicked() {
                    recordAdEvent("onAdClicked", null);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    recordAdEvent("onAdFailedToLoad", loadAdError);
                }

                @Override
                public void onAdClosed() {
                    // Listeners get closed (6) first, then the intent saved by show is started, if
                    // there is one.
                    Logger.debug(logPrefix + "onAdClosed");
                    if(ScreenInterstitialAd.this.listener != null) {
                        ScreenInterstitialAd.this.listener.onAdEvent(6, ""); // closed
                        recordAdEvent("onAdClosed", null);
                    }
                    // запускаем интент, если есть
                    if(ScreenInterstitialAd.this.activity != null && ScreenInterstitialAd.this.intent != null) {
                        ScreenInterstitialAd.this.activity.startActivity(intent);
                    }
                }

                @Override
                public void onAdImpression() {
                    recordAdEvent("onAdImpression", null);
                }
            });
        }

        // Skips the request while one is in flight or an ad is already waiting, so repeated loads
        // do not stack requests.
        if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * False until the ad object exists and the SDK reports a loaded ad.
     */
    public boolean isLoaded() {
        if(interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    public final void recordAdEvent(String event, LoadAdError error) { }
}
