/*
 * Returns the device language code, mapping "zh" to "cn" and passing every other code through
 * unchanged.
 */
package com.qd.smreader.util;

import java.util.Locale;

/**
 * 常用工具
 */
public final class CommonUtils {

    /**
     * @return 界面语言：中文为 "cn"，其它为语言代码（如 "en"）
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return "zh".equals(language) ? "cn" : language;
    }
}
