/*
 * Keeps a process-wide count of downloads behind static synchronized methods, so track, finish and
 * the check can be called from any thread.
 */
package com.qd.smreader.bookread.ndb;

import com.qd.smreader.download.DownloadData;

/**
 * Book download bookkeeping.
 */
public final class NdbHelper {

    /**
     * Counts the downloads handed over and not yet finished.
     */
    public static final class DownloadTracker {

        private static int active;

        public static synchronized void track(DownloadData data) {
            active++;
        }

        public static synchronized void finish() {
            // The guard keeps the count from going below zero when finish is called more often
            // than track.
            if (active > 0) {
                active--;
            }
        }

        public static synchronized boolean hasActiveDownloads() {
            return active > 0;
        }
    }
}
