package com.qd.smreader.common.config;

import com.qd.smreader.ApplicationInit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用的内置配置（assets/appconfig.properties）
 */
public final class AppConfig {

    private static AppConfig instance;

    private final Properties properties = new Properties();

    private AppConfig() {
        try {
            InputStream in = ApplicationInit.appContext.getAssets().open("appconfig.properties");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getValue(String key) {
        return properties.getProperty(key);
    }

    /**
     * 是否开启分享有奖
     */
    public boolean isShareRewardEnabled() {
        return Boolean.parseBoolean(getValue("share_reward"));
    }
}
