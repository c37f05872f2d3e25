// Working replacement for the downloader's error report (obfuscated name as VpnFileUtil calls it):
// the HTTP status of a refused download, or the I/O failure.
package d.d;

public class a_2 {
    /** HTTP status code, or 0 when the failure was not an HTTP answer. */
    public final int responseCode;
    public final String message;
    public final Throwable cause;

    public a_2(int responseCode, String message, Throwable cause) {
        this.responseCode = responseCode;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "download error " + responseCode + ": " + message;
    }
}
