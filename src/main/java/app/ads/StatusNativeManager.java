/*
 * Keeps a static pool of three BannerAd instances. initStatusNatives creates them and starts
 * loading once, loadStatusNatives reloads all of them with a shared listener, and
 * getReadyStatusNative returns the first one whose isReady is true. Before init, the load and get
 * methods log a message and return.
 */
package app.ads;

import android.content.Context;

import app.vpn.util.Logger;

import java.util.ArrayList;

public class StatusNativeManager {
    public static ArrayList<BannerAd> statusNatives;

    /**
     * Passes null to setListener on each pooled ad; initStatusNatives must have built the list
     * first.
     */
    public static void clearStatusNativeListeners() {
        for(BannerAd smn : statusNatives) {
            if(smn != null) {
                smn.setListener(null);
            }
        }
    }

    public static void initStatusNatives(Context context) {
        if(context == null) return;

        if(statusNatives == null) {
            statusNatives = new ArrayList<>();

            BannerAd smn1 = new BannerAd();
            smn1.setAdUnitId("YOUR_STATUS_NATIVE_AD_UNIT_ID_1");
            // All three start loading with no listener, before they are added to the list.
            smn1.load(context, null);

            BannerAd smn2 = new BannerAd();
            smn2.setAdUnitId("YOUR_STATUS_NATIVE_AD_UNIT_ID_2");
            smn2.load(context, null);

            BannerAd smn3 = new BannerAd();
            smn3.setAdUnitId("YOUR_STATUS_NATIVE_AD_UNIT_ID_3");
            smn3.load(context, null);

            statusNatives.add(smn1);
            statusNatives.add(smn2);
            statusNatives.add(smn3);
        }
    }

    public static void loadStatusNatives(Context context, AdEventListener listener) {
        if(context == null) return;

        if(statusNatives == null) {
            Logger.debug("AdMgrStatusNative not init");
            return;
        }

        for(BannerAd smn : statusNatives) {
            if(smn != null) {
                smn.load(context, listener);
            }
        }
    }

    /**
     * Returns null before init or when no entry is ready, so callers must handle null.
     */
    public static BannerAd getReadyStatusNative() {
        if(statusNatives == null) {
            Logger.debug("AdMgrStatusNative not init");
            return null;
        }
        for(BannerAd smn : statusNatives) {
            if(smn != null) {
                if(smn.isReady()) {
                    return smn;
                }
            }
        }
        return null;
    }
}
