/*
 * Keeps a static pool of three NativeFullAd instances. initFullNatives builds them and starts
 * loading them once, loadFullNatives re-requests every entry with one shared listener, and
 * getReadyFullNative hands out the first fresh one. Until init has run, the load and get methods
 * log a message and return.
 */
package app.ads;

import android.content.Context;

import app.vpn.util.Logger;

import java.util.ArrayList;

public class FullNativeManager {
    public static ArrayList<NativeFullAd> fullNatives;

    /**
     * Detaches the listener from every pooled ad; initFullNatives must have run first, because the
     * list is iterated directly.
     */
    public static void clearFullNativeListeners() {
        for(NativeFullAd mfn : fullNatives) {
            if(mfn != null) {
                mfn.setListener(null);
            }
        }
    }

    public static void initFullNatives(Context context) {
        if(context == null) return;

        if(fullNatives == null) {
            fullNatives = new ArrayList<>();

            NativeFullAd mfn1 = new NativeFullAd();
            mfn1.setAdUnitId("YOUR_FULL_NATIVE_AD_UNIT_ID_1");
            // Loading starts with no listener attached, before the ad is added to the list.
            mfn1.load(context, null);

            NativeFullAd mfn2 = new NativeFullAd();
            mfn2.setAdUnitId("YOUR_FULL_NATIVE_AD_UNIT_ID_2");
            mfn2.load(context, null);

            NativeFullAd mfn3 = new NativeFullAd();
            mfn3.setAdUnitId("YOUR_FULL_NATIVE_AD_UNIT_ID_3");
            mfn3.load(context, null);

            fullNatives.add(mfn1);
            fullNatives.add(mfn2);
            fullNatives.add(mfn3);
        }
    }

    public static void loadFullNatives(Context context, AdEventListener listener) {
        if(context == null) return;

        if(fullNatives == null) {
            Logger.debug("AdMgrNativeFull not init");
            return;
        }
        // Each ad applies its own throttling, so some entries may report loaded at once while
        // others send a request.
        for(NativeFullAd mfn : fullNatives) {
            if(mfn != null) {
                mfn.load(context, listener);
            }
        }
    }

    public static NativeFullAd getReadyFullNative() {
        if(fullNatives == null) {
            Logger.debug("AdMgrNativeFull not init");
            return null;
        }
        for(NativeFullAd mfn : fullNatives) {
            if(mfn != null) {
                if(mfn.isFresh()) {
                    return mfn;
                }
            }
        }
        return null;
    }
}
