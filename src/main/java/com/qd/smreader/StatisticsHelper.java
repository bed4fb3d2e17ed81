/*
 * Starts and drives the Umeng and Baidu statistics SDKs using keys from ShareConfig. initAnalytics
 * sets each SDK up once, guarded by its own flag. Later resume, pause and event calls go only to
 * SDKs whose flag is set. Each SDK call sits in its own try block, so a failure in one is logged
 * and does not stop the other. onStatEvent starts the SDKs on demand when neither is running, and
 * onShareResult turns a share outcome into such an event.
 */
package com.qd.smreader;

import android.content.Context;
import android.text.TextUtils;

import com.app.coolreader.R;
import com.baidu.mobstat.StatService;
import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.share.ShareStatistics;
import com.qd.smreaderlib.util.LogUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 统计代码的辅助类，提供初始化和事件统计操作。
 * </p>
 */
public final class StatisticsHelper {

    private static boolean initialized = false;

    /**
     * <p>百度mtj统计 </p>
     */
    private static boolean baiduInitialized = false;

    /**
     * Clears both flags so that the next initAnalytics or onStatEvent sets the SDKs up again; no
     * SDK call is made here.
     */
    public static void resetStatistics() {
        baiduInitialized = false;
        umengInitialized = false;
    }

    /**
     * <p>友盟初始化 </p>
     */
    private static boolean umengInitialized = false;

    /**
     * <p>初始化统计组件</p>
     */
    public static void initAnalytics(Context context) {

        // 初始化友盟
        try {
            if (!umengInitialized) {
                // Reads the values set earlier through ShareConfig.setStatisticConfig. The flag is
                // set last, so an exception leaves it false and a later call tries again.
                ShareConfig.StatisticConfig config = ShareConfig.getStatisticConfig("platform_statistic_umeng");
                AnalyticsConfig.setAppkey(config.appKey);
                AnalyticsConfig.setChannel(config.channel);

                MobclickAgent.setDebugMode(true);
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.updateOnlineConfig(context);
                umengInitialized = true;
            }
        } catch (Exception e1) {
            LogUtil.error(e1);
        }

        /**
         * <p>初始化百度统计</p>
         */
        try {
            // Baidu is set up only when channel is empty or does not start with "99"; other channels
            // get Umeng alone.
            if (!baiduInitialized && (TextUtils.isEmpty(ApplicationInit.channel) || !ApplicationInit.channel.startsWith("99"))) {
                ShareConfig.StatisticConfig config = ShareConfig.getStatisticConfig("platform_statistic_baidu");
                StatService.setAppKey(config.appKey);
                StatService.setAppChannel(context, config.channel, true);
                StatService.setOn(context, 1);
                StatService.setDebugOn(false);
                baiduInitialized = true;
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * <p>页面Resume统计</p>
     */
    public static void onResumeStatistics(Context context) {
        if (baiduInitialized || umengInitialized) {
            try {
                if (baiduInitialized) {
                    StatService.onResume(context);
                }
            } catch (Exception e1) {
                LogUtil.error(e1);
            }
            try {
                if (umengInitialized) {
                    MobclickAgent.onResume(context);
                }
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    /**
     * <p>页面Pause统计</p>
     */
    public static void onPauseStatistics(Context context) {
        if (baiduInitialized || umengInitialized) {
            try {
                if (baiduInitialized) {
                    StatService.onPause(context);
                }
            } catch (Exception e1) {
                LogUtil.error(e1);
            }
            try {
                if (umengInitialized) {
                    MobclickAgent.onPause(context);
                }
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    /**
     * <p>事件统计</p>
     */
    public static void onStatEvent(Context context, int eventId, String label) {
        com.qd.smreader.util.AppUtils.prepareStatEvent();

        // Starts on demand: when neither SDK is up, it runs setup and sends a resume before the
        // event. If both setups fail, both flags stay false and the event goes to neither SDK.
        if (!baiduInitialized && !umengInitialized) {
            initAnalytics(context);
            onResumeStatistics(context);
        }

        try {
            if (baiduInitialized) {
                StatService.onEvent(context, String.valueOf(eventId), label);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        try {
            if (umengInitialized) {
                MobclickAgent.onEvent(context, String.valueOf(eventId), label);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * 分享结果统计
     */
    public static void onShareResult(SharePlatform platform, ShareStatistics.StatEvent statEvent, int result) {
        // An eventId of -1 means this event is not counted. The label is the event label plus the
        // platform label, and the success string is added only when result is 1; result 0 gives
        // just the two labels.
        if (statEvent.eventId != -1) {
            String label = statEvent.label + platform.label
                    + (result == 1 ?
                    ApplicationInit.appContext.getString(R.string.share_success) : "");
            LogUtil.logVerbose("eventId = " + statEvent.eventId + " , eventLabel = " + label);
            onStatEvent(ApplicationInit.appContext, statEvent.eventId, label);
        }
    }
}
