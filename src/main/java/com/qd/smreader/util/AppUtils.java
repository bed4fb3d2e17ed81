/*
 * App-wide helpers: one makes sure the share config is loaded before statistics are sent, the
 * other takes host and port from the environment root.
 */
package com.qd.smreader.util;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.ShareConfig;

import java.net.URI;

/**
 * 应用级的小工具
 */
public final class AppUtils {

    /**
     * 统计事件之前确保统计的key已设置
     */
    public static void prepareStatEvent() {
        // A null app key under this statistics key is taken to mean that the share config has not
        // been loaded yet.
        if (ShareConfig.getStatisticConfig("platform_statistic_umeng").appKey == null) {
            ApplicationInit.initShareConfig();
        }
    }

    /**
     * @return 当前环境的域名（含端口），取不到时为空串
     */
    public static String getDomain() {
        try {
            String authority = new URI(ServerProperties.getInstance().getEnvRoot()).getRawAuthority();
            return authority == null ? "" : authority;
        } catch (Exception e) {
            return "";
        }
    }
}
