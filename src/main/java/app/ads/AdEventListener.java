package app.ads;

/**
 * Event codes are plain ints. extra is empty except for a failed native load, which carries the
 * error code.
 */
public interface AdEventListener {
    // 2 - loaded
    // 3 - failed
    // 4 - clicked
    // 5 - cancelled
    // 6 - closed
    void onAdEvent(int event, String extra);
}
