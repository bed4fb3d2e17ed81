// Stand-in for the Umeng analytics SDK's AnalyticsConfig: keeps the key and channel it is given.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static String appKey;
    public static String channel;

    public static void setAppkey(String key) {
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }
}
