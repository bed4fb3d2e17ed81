/*
 * Keeps process-wide, changeable settings for share platforms, statistics services and push in
 * three static maps. The static block creates every entry up front; Sina gets the SinaShareConfig
 * subclass. The setters only change these existing objects and never insert, so they expect keys
 * that already exist. The getters return the live objects, so a change made anywhere is seen by
 * every reader.
 */
package com.qd.smreader;

import com.qd.smreader.share.SharePlatform;

import java.util.HashMap;
import java.util.Map;

public final class ShareConfig {

    /**
     * Keyed by platform; the static block puts in seven entries: QQ, QZONE, WEIXIN, WEIXIN_CIRCLE,
     * SINA, TWITTER and FACEBOOK.
     */
    public static Map<SharePlatform, SharePlatformConfig> platformConfigs = new HashMap<>();

    /**
     * Keyed by "platform_statistic_baidu" and "platform_statistic_umeng", the two keys
     * StatisticsHelper reads.
     */
    public static Map<String, StatisticConfig> statisticConfigs = new HashMap<>();

    /**
     * Sized for the single push entry added below.
     */
    public static Map<String, PushPlatformConfig> pushConfigs = new HashMap<>(1);

    static {
        ShareConfig.SharePlatformConfig qqConfig = new ShareConfig.SharePlatformConfig(SharePlatform.QQ);
        platformConfigs.put(SharePlatform.QQ, qqConfig);
        ShareConfig.SharePlatformConfig qZoneConfig = new ShareConfig.SharePlatformConfig(SharePlatform.QZONE);
        platformConfigs.put(SharePlatform.QZONE, qZoneConfig);
        ShareConfig.SharePlatformConfig weixinConfig = new ShareConfig.SharePlatformConfig(SharePlatform.WEIXIN);
        platformConfigs.put(SharePlatform.WEIXIN, weixinConfig);

        ShareConfig.SharePlatformConfig weixinCircleConfig = new ShareConfig.SharePlatformConfig(SharePlatform.WEIXIN_CIRCLE);
        platformConfigs.put(SharePlatform.WEIXIN_CIRCLE, weixinCircleConfig);
        ShareConfig.SinaShareConfig sinaConfig = new ShareConfig.SinaShareConfig(SharePlatform.SINA);
        platformConfigs.put(SharePlatform.SINA, sinaConfig);
        ShareConfig.SharePlatformConfig twitterConfig = new ShareConfig.SharePlatformConfig(SharePlatform.TWITTER);
        platformConfigs.put(SharePlatform.TWITTER, twitterConfig);
        ShareConfig.SharePlatformConfig facebookConfig = new ShareConfig.SharePlatformConfig(SharePlatform.FACEBOOK);
        platformConfigs.put(SharePlatform.FACEBOOK, facebookConfig);


        // Statistics entries start with a null appKey and channel until setStatisticConfig fills
        // them.
        statisticConfigs.put("platform_statistic_baidu", new StatisticConfig());
        statisticConfigs.put("platform_statistic_umeng", new StatisticConfig());

        pushConfigs.put("platform_push_baidu", new PushPlatformConfig());
    }

    /**
     * QQ and QZONE get the same app id and secret, so both entries are set from one pair.
     */
    public static void setQqConfig(String qqAppId, String qqAppSecret) {
        ShareConfig.SharePlatformConfig qzoneConfig = platformConfigs.get(SharePlatform.QZONE);
        qzoneConfig.appId=qqAppId;
        qzoneConfig.appSecret = qqAppSecret;
        ShareConfig.SharePlatformConfig qqConfig = platformConfigs.get(SharePlatform.QQ);
        qqConfig.appId=qqAppId;
        qqConfig.appSecret=qqAppSecret;
    }

    public static void setSinaConfig(String sinaAppKey, String redirectUrl, String accessToken) {
        // The cast depends on the SINA entry being the SinaShareConfig made in the static block.
        // The app key is stored in appSecret, and appId stays null.
        ShareConfig.SinaShareConfig sinaConfig = (SinaShareConfig) platformConfigs.get(SharePlatform.SINA);
        sinaConfig.appSecret=sinaAppKey;
        sinaConfig.redirectUrl = redirectUrl;
        sinaConfig.accessToken = accessToken;
    }

    /**
     * WEIXIN and WEIXIN_CIRCLE get identical values.
     */
    public static void setWeixinConfig(String appId, String appSecret) {
        ShareConfig.SharePlatformConfig weixinConfig =  platformConfigs.get(SharePlatform.WEIXIN);
        weixinConfig.appId = appId;
        weixinConfig.appSecret = appSecret;
        ShareConfig.SharePlatformConfig weixinCircleConfig = platformConfigs.get(SharePlatform.WEIXIN_CIRCLE);
        weixinCircleConfig.appId = appId;
        weixinCircleConfig.appSecret = appSecret;
    }

    /**
     * The consumer key is stored in appSecret and the consumer secret in redirectUrl, so readers
     * of the Twitter entry must look in those fields.
     */
    public static void setTwitterConfig(String twitterConsumerKey, String twitterConsumerSecret) {
        ShareConfig.SharePlatformConfig twitterConfig = platformConfigs.get(SharePlatform.TWITTER);
        twitterConfig.appSecret = twitterConsumerKey;
        twitterConfig.redirectUrl = twitterConsumerSecret;
    }

    /**
     * The app id is stored in appId.
     */
    public static void setFacebookAppId(String appId) {
        ShareConfig.SharePlatformConfig facebookConfig = platformConfigs.get(SharePlatform.FACEBOOK);
        facebookConfig.appId = appId;
    }

    /**
     * Returns the live object, or null for a platform the static block did not register.
     */
    public static SharePlatformConfig getPlatformConfig(SharePlatform platform) {
        return platformConfigs.get(platform);
    }

    /**
     * platform must be one of the two statistics keys registered above, since the looked-up object
     * is written to directly.
     */
    public static void setStatisticConfig(String platform, String appKey, String channel) {
        StatisticConfig sc = statisticConfigs.get(platform);
        sc.appKey = appKey;
        sc.channel = channel;
    }

    public static StatisticConfig getStatisticConfig(String platform) {
        return statisticConfigs.get(platform);
    }

    public static PushPlatformConfig getPushConfig(String platform) {
        return pushConfigs.get(platform);
    }

    /**
     * Only "platform_push_baidu" is registered, so that is the key this setter can update.
     */
    public static void setPushConfig(String platform,String apiKey) {
         pushConfigs.get(platform).apiKey = apiKey;
    }


    /**
     * Per-platform credentials that stay null until a setter fills them. Which fields hold which
     * values depends on the setter; see Twitter and Sina.
     */
    public static class SharePlatformConfig {

        public String appId = null;

        public String appSecret = null;

        public String redirectUrl = null;

        protected SharePlatform platform;

        public SharePlatformConfig(SharePlatform platform) {
            this.platform = platform;
        }
    }

    /**
     * Sina entry, which adds an access token and a fixed comma-separated permission scope.
     */
    public static final class SinaShareConfig extends SharePlatformConfig {

        public String accessToken = null;

        public String scope = "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write";

        public SinaShareConfig(SharePlatform platform) {
            super(platform);
        }

    }

    /**
     * Statistics credentials, filled by setStatisticConfig and read by
     * StatisticsHelper.initAnalytics.
     */
    public static final class StatisticConfig {

        public String appKey = null;

        public String channel = null;

    }

    /**
     * Push credential, holding only an apiKey set by setPushConfig.
     */
    public static final class PushPlatformConfig {
        public String apiKey = null;
    }
}
