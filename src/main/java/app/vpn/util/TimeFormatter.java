/*
 * Turns a count of seconds into zero-padded hours, minutes and seconds, for example 3725 gives
 * 01h:02m:05s.
 */
package app.vpn.util;

import java.util.Locale;

public class TimeFormatter {
    public static String formatDuration(int seconds) {
        // Hours do not wrap at 24, so 90000 seconds gives 25h:00m:00s.
        final int hour = seconds / 3600;
        final int minute = ((seconds % 3600)) / 60;
        final int second = seconds % 60;
        return String.format(Locale.CHINA, "%02dh:%02dm:%02ds", hour, minute, second);
    }
}
