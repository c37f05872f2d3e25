// Working replacement for the downloader's result listener (obfuscated name as VpnFileUtil calls
// it): a(error) when the download fails, e() when the file is complete.
package d.d;

public interface c_2 {
    void a(a_2 error);

    void e();
}
