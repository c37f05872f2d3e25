// Working replacement for the downloader's error report: the HTTP status of a refused download,
// or the I/O failure.
package com.downloader;

/**
 * Unlike PRDownloader's Error, there are no getters or server and connection flags here, only
 * these fields.
 */
public class Error {
    /** HTTP status code, or 0 when the failure was not an HTTP answer. */
    public final int responseCode;
    public final String message;
    public final Throwable cause;

    public Error(int responseCode, String message, Throwable cause) {
        this.responseCode = responseCode;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "download error " + responseCode + ": " + message;
    }
}
