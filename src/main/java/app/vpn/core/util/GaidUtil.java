/*
 * Reads the device's advertising id through the AdvertisingIdClient of Play services and passes on
 * any exception the lookup throws.
 */
package app.vpn.core.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GaidUtil {

    /**
     * Asks the advertising-id service, so it blocks: call it off the main thread.
     */
    public static String getGaid(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
