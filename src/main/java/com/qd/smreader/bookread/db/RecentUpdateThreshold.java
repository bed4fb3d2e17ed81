/*
 * Gives the cutoff, in epoch seconds, after which a book update counts as recent: the current time
 * minus three days.
 */
package com.qd.smreader.bookread.db;

/**
 * 书籍更新的时间界限
 */
public final class RecentUpdateThreshold {

    /** 最近更新的时长：3天 */
    private static final long RECENT_SECONDS = 3 * 24 * 60 * 60;

    private RecentUpdateThreshold() {
    }

    /**
     * 在此时间（秒）之后的更新算作最近更新
     */
    public static long getRecentThreshold() {
        // Milliseconds are divided by 1000 so the cutoff compares directly with
        // BookRecord.updateTime, which is in seconds; three days is 259200 seconds.
        return System.currentTimeMillis() / 1000 - RECENT_SECONDS;
    }
}
