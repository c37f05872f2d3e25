/*
 * Callbacks through which a profile download reports its outcome: failure, progress, completion,
 * disconnection and pause each have their own method.
 */
package app.vpn.util;

import com.downloader.Progress;

/**
 * Profile-download callbacks. onProgress carries the raw download Progress.
 */
public interface DownloadListener {

    void onDownloadFailed();

    void onProgress(Progress progress);

    void onDownloadComplete();

    void onDisconnected();

    void onPaused();
}
