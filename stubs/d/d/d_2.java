// Working replacement for the downloader's pause listener (obfuscated name as VpnFileUtil calls it).
// Downloads here are never paused, so it is never called.
package d.d;

public interface d_2 {
    void a();
}
