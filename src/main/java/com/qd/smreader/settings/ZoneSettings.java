/*
 * Reads debug settings from the "zone_settings" preferences, fetching the preference file on every
 * call instead of keeping it. Only readers are present.
 */
package com.qd.smreader.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;

/**
 * 调试用的设置：锁定服务器环境、指定检查更新时上报的版本
 */
public final class ZoneSettings {

    private static ZoneSettings instance;

    private SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("zone_settings", Context.MODE_PRIVATE);
    }

    public static synchronized ZoneSettings getInstance() {
        if (instance == null) {
            instance = new ZoneSettings();
        }
        return instance;
    }

    public boolean isEnvironmentLocked() {
        return prefs().getBoolean("environment_locked", false);
    }

    public boolean hasVersionOverride() {
        // Tells a stored override apart from none; getVersionOverride returns null when nothing is
        // stored.
        return prefs().contains("version_override");
    }

    public String getVersionOverride() {
        return prefs().getString("version_override", null);
    }
}
