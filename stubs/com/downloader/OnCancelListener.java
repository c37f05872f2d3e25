// Working replacement for the downloader's cancel listener; it has no callbacks (EmptyListener
// implements it), and downloads here are never cancelled.
package com.downloader;

/**
 * PRDownloader's version declares onCancel(); this one declares nothing.
 */
public interface OnCancelListener {
}
