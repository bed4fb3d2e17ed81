/*
 * A single no-argument callback, fired after a book is saved locally.
 */
package com.qd.smreader.bookshelf.listener;

/**
 * Told on the UI thread once a book is on the local shelf.
 */
public interface BookDownloadCallback {
    void onDownloaded();
}
