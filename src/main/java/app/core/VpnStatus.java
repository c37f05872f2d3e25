package app.core;

/**
 * Progress of a profile download: bytes received so far out of the total.
 */
public class VpnStatus {
    public final long currentBytes;
    public final long totalBytes;

    public VpnStatus(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
