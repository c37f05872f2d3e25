// Working replacement for the downloader's progress listener (VpnFileUtil passes it as a lambda):
// gets the bytes written so far and the total (-1 when the server does not say).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
