/*
 * Runs once when the process starts. It stores the application context, package name and channel
 * in static fields that the rest of the app reads. It then sets up resource lookup, share,
 * statistics and push settings, and analytics. Last, it loads the domain convertor's root config,
 * which the shared HTTP client's first interceptor depends on.
 */
package com.qd.smreader;

import android.app.Application;
import android.content.Context;

import com.qd.http.okhttp.interceptor.DomainUrlConvertor;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.util.ResourceLookup;

/**
 * 应用入口：保存全局的Context并完成启动时的初始化
 */
public class ApplicationInit extends Application {

    /**
     * Set first in onCreate because later steps and JsonConfigManager.get read it; it is null
     * until onCreate runs.
     */
    public static Context appContext;
    public static String packageName;
    /** 渠道标识 */
    public static String channel;
    public static boolean isLoggedIn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        packageName = getPackageName();
        // Read before initShareConfig because the statistics settings there pass this channel
        // value along.
        channel = AppConfig.getInstance().getValue("Channel");
        ResourceLookup.init(this);
        initShareConfig();
        StatisticsHelper.initAnalytics(this);
        // Runs last, after the context and config are in place; DomainUrlConvertor is the first
        // interceptor of every request the shared client sends.
        DomainUrlConvertor.getInstance().loadRootConfig();
    }

    /**
     * 分享、统计、推送的key取自内置的配置
     */
    public static void initShareConfig() {
        // Every key and secret is read by name from AppConfig; a key missing from the config is
        // passed on as whatever getValue returns for it.
        AppConfig config = AppConfig.getInstance();
        ShareConfig.setQqConfig(config.getValue("QqAppId"), config.getValue("QqAppSecret"));
        ShareConfig.setSinaConfig(config.getValue("SinaAppKey"), config.getValue("SinaRedirectUrl"), config.getValue("SinaAccessToken"));
        ShareConfig.setWeixinConfig(config.getValue("WeixinAppId"), config.getValue("WeixinAppSecret"));
        ShareConfig.setTwitterConfig(config.getValue("TwitterConsumerKey"), config.getValue("TwitterConsumerSecret"));
        ShareConfig.setFacebookAppId(config.getValue("FacebookAppId"));
        ShareConfig.setStatisticConfig("platform_statistic_umeng", config.getValue("UmengAppKey"), channel);
        ShareConfig.setStatisticConfig("platform_statistic_baidu", config.getValue("BaiduAppKey"), channel);
        ShareConfig.setPushConfig("platform_push_baidu", config.getValue("BaiduPushApiKey"));
    }
}
