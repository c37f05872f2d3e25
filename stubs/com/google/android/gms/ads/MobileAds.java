// Stand-in for Google Mobile Ads: SDK start-up; there is no ad network here, so nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized (stand-in, no ad network)");
    }
}
