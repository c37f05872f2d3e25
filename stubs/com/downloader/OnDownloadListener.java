// Working replacement for the downloader's result listener: onError(error) when the download
// fails, onDownloadComplete() when the file is complete.
package com.downloader;

public interface OnDownloadListener {
    void onError(Error error);

    void onDownloadComplete();
}
