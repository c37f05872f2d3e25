// Working replacement for the downloader's cancel listener (obfuscated name as VpnFileUtil calls
// it); it has no callbacks (EmptyListener implements it), and downloads here are never cancelled.
package d.d;

public interface b_2 {
}
