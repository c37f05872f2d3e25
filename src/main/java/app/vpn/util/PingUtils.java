/*
 * Runs the system ping command for a ConfigItem and writes its output and average round trip back
 * into that item. ping blocks the calling thread until the process ends, so it should run off the
 * main thread.
 */
package app.vpn.util;

import app.vpn.model.ConfigItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtils {

    /**
     * Pings item's name count times, waiting up to timeout seconds for each reply. The output goes to
     * the item's buffer; the summary becomes the average round trip, e.g. "0.291 ms", taken from the
     * "min/avg/max" line. With no reply there is no such line and the summary stays null.
     */
    public static void ping(ConfigItem item) throws IOException, InterruptedException {
        // stderr is merged into stdout, so ping's error text also lands in the buffer, and reading
        // a single stream cannot stall while the other one fills.
        Process process = new ProcessBuilder("ping", "-c", String.valueOf(item.getCount()),
                "-W", String.valueOf(item.getTimeout()), item.getName()).redirectErrorStream(true).start();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                item.getBuffer().append(line).append("\n");
                // "rtt min/avg/max/mdev = 0.291/0.291/0.291/0.000 ms"
                if (line.contains("min/avg/max")) {
                    // For "... = 0.291/0.291/0.291/0.000 ms" the text after '=' splits into 0.291,
                    // 0.291, 0.291 and "0.000 ms"; index 1 is the average.
                    String[] times = line.substring(line.indexOf('=') + 1).trim().split("/");
                    item.setSummary(times[1] + " ms");
                }
            }
            process.waitFor();
        } finally {
            // destroy runs in finally, so the process also ends when reading or waitFor throws,
            // for example on an interrupt.
            process.destroy();
        }
    }
}
