// Working replacement for the downloader's entry point: download(url, folder, fileName) describes
// a download, whose build() makes the DownloadRequest to which the listeners are added and which
// start(listener) starts.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    /**
     * There is no initialize, pause, resume or cancel here, unlike PRDownloader.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
