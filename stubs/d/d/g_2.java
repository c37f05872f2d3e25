// Working replacement for the downloader's entry point (obfuscated name as VpnFileUtil calls it):
// g_2.a(url, folder, fileName) describes a download, a() makes the download (d.d.q.a_2) to which
// the listeners are added and which a(c_2) starts.
package d.d;

public class g_2 {
    private final String url;
    private final String dirPath;
    private final String fileName;

    private g_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static g_2 a(String url, String dirPath, String fileName) {
        return new g_2(url, dirPath, fileName);
    }

    public d.d.q.a_2 a() {
        return new d.d.q.a_2(url, dirPath, fileName);
    }
}
