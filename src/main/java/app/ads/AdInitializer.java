/*
 * Starts the Google Mobile Ads SDK and creates one shared banner, logging any exception to
 * Firebase Analytics instead of letting it propagate. Calling init first also sets analytics,
 * which the error logging in loadBanner uses.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.vpn.util.AnalyticsLogger;
import app.vpn.util.SecureCodec;

public class AdInitializer {
    /**
     * Created once; later loadBanner calls do nothing while it is non-null.
     */
    public static BannerAd banner;

    public static FirebaseAnalytics analytics;

    public static void init(Context context) {
        if(context == null) return;

        analytics = FirebaseAnalytics.getInstance(context);

        try {
            MobileAds.initialize(context);

            loadBanner(context);

        } catch (Exception e) {
            AnalyticsLogger.logException(analytics, "ADM1", e);
        }
    }

    public static void loadBanner(Context context) {
        if(context == null) return;

        try {
            if(banner == null) {
                banner = new BannerAd();
                // The unit id comes from decoding a stored string through SecureCodec.
                banner.setAdUnitId(
                        SecureCodec.decryptString(
                                "NJICCgW5tWbnjkv+sABVh3gqld2ojsXxGBZBMxPFQy72XKulukPGnIOOxTncHOAi7A/y9fuZFZbjgJsW25QlcA=="
                        )
                );
                banner.load(context, null);
            }
        } catch (Exception e) {
            AnalyticsLogger.logException(analytics, "ADM2", e);
        }
    }
}
