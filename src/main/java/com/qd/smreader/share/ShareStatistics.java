/*
 * Passes each share outcome, together with the share's statistics event, to StatisticsHelper.
 */
package com.qd.smreader.share;

import com.qd.smreader.StatisticsHelper;

import java.io.Serializable;

/**
 * 分享统计：每次分享带一个统计事件，结果按平台记下
 */
public final class ShareStatistics {

    /** 分享的统计事件，eventId 为 -1 时不统计 */
    public static final class StatEvent implements Serializable {

        /**
         * An event that is never filled in keeps -1 and an empty label. Being Serializable lets it
         * travel in an Intent extra.
         */
        public int eventId = -1;

        public String label = "";
    }

    public static void onStatEvent(SharePlatform platform, StatEvent statEvent, int result) {
        StatisticsHelper.onShareResult(platform, statEvent, result);
    }
}
