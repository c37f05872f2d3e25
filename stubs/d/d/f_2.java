// Working replacement for the downloader's start/resume listener (obfuscated name as VpnFileUtil
// calls it): told when a download starts.
package d.d;

public interface f_2 {
    void a();
}
