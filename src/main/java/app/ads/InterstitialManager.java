/*
 * Holds a static pool of three ScreenInterstitialAd instances that initInterstitials creates and
 * loads once. getLoadedInterstitial returns the first entry whose ad is loaded, and
 * loadInterstitials re-requests every entry, for example after one has been shown. Before init,
 * both log a message and return.
 */
package app.ads;

import android.content.Context;

import app.vpn.util.Logger;

import java.util.ArrayList;

public class InterstitialManager {
    public static ArrayList<ScreenInterstitialAd> interstitials;

    /**
     * Returns null when the pool is missing or no entry has finished loading, so callers must
     * handle the no-ad case.
     */
    public static ScreenInterstitialAd getLoadedInterstitial() {
        if(interstitials == null) {
            Logger.debug("AdMgrInterstitials not init");
            return null;
        }
        for(ScreenInterstitialAd sia : interstitials) {
            if(sia != null) {
                if(sia.isLoaded()) {
                    return sia;
                }
            }
        }
        return null;
    }

    public static void initInterstitials(Context context) {
        if(context == null) return;

        if (interstitials == null) {
            interstitials = new ArrayList<>();

            ScreenInterstitialAd sia1 = new ScreenInterstitialAd();
            sia1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
            sia1.load(context, null);

            ScreenInterstitialAd sia2 = new ScreenInterstitialAd();
            sia2.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
            sia2.load(context, null);

            ScreenInterstitialAd sia3 = new ScreenInterstitialAd();
            sia3.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
            sia3.load(context, null);

            interstitials.add(sia1);
            interstitials.add(sia2);
            interstitials.add(sia3);
        }
    }

    public static void loadInterstitials(Context context) {
        if(context == null) return;

        if(interstitials == null) {
            Logger.debug("AdMgrInterstitials not init");
            return;
        }
        for (ScreenInterstitialAd sia : interstitials) {
            if(sia != null) {
                // No listener is passed, which also clears any listener that an earlier load set
                // on that entry.
                sia.load(context, null);
            }
        }
    }
}
