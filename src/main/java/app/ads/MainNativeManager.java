/*
 * Maintains a static pool of three BannerAd instances. initMainNatives creates them and starts
 * loading once, loadMainNatives reloads all of them with one listener, and getReadyMainNative
 * returns the first one whose isReady is true. Before init, the load and get methods log a message
 * and return.
 */
package app.ads;

import android.content.Context;

import app.vpn.util.Logger;

import java.util.ArrayList;

public class MainNativeManager {
    public static ArrayList<BannerAd> mainNatives;

    /**
     * Passes null to setListener on each pooled ad; initMainNatives must have created the list
     * first.
     */
    public static void clearMainNativeListeners() {
        for(BannerAd mmn : mainNatives) {
            if(mmn != null) {
                mmn.setListener(null);
            }
        }
    }

    public static void initMainNatives(Context context) {
        if(context == null) return;

        if(mainNatives == null) {
            mainNatives = new ArrayList<>();

            BannerAd mmn1 = new BannerAd();
            mmn1.setAdUnitId("YOUR_MAIN_NATIVE_AD_UNIT_ID_1");
            mmn1.load(context, null);

            BannerAd mmn2 = new BannerAd();
            mmn2.setAdUnitId("YOUR_MAIN_NATIVE_AD_UNIT_ID_2");
            mmn2.load(context, null);

            BannerAd mmn3 = new BannerAd();
            mmn3.setAdUnitId("YOUR_MAIN_NATIVE_AD_UNIT_ID_3");
            mmn3.load(context, null);

            mainNatives.add(mmn1);
            mainNatives.add(mmn2);
            mainNatives.add(mmn3);
        }
    }

    public static void loadMainNatives(Context context, AdEventListener listener) {
        if(context == null) return;

        if(mainNatives == null) {
            Logger.debug("AdMgrMainNative not init");
            return;
        }
        for(BannerAd mmn : mainNatives) {
            if(mmn != null) {
                // The same listener is given to all three entries, so it may receive an event from
                // each.
                mmn.load(context, listener);
            }
        }
    }

    /**
     * Returns null when the pool is uninitialised or when no entry reports ready.
     */
    public static BannerAd getReadyMainNative() {
        if(mainNatives == null) {
            Logger.debug("AdMgrMainNative not init");
            return null;
        }
        for(BannerAd mmn : mainNatives) {
            if(mmn != null) {
                if(mmn.isReady()) {
                    return mmn;
                }
            }
        }
        return null;
    }
}
