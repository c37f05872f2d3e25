/*
 * Debounces clicks with one static timestamp that all callers share.
 */
package app.vpn.util;

public class ClickThrottle {
    public static long lastClickTime;

    public static boolean allowClick() {
        long curTime = System.currentTimeMillis();
        boolean click = (curTime - lastClickTime) >= 1000;
        // The timestamp moves on even when a click is rejected, so calls at 0, 600 and 1200 ms
        // allow only the first, because each gap is 600 ms.
        lastClickTime = curTime;
        return click;
    }
}
