// Working replacement for the downloader's pause listener. Downloads here are never paused, so it
// is never called.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
