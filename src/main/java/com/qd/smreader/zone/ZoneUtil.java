package com.qd.smreader.zone;

import android.text.TextUtils;

/**
 * 书城相关的工具
 */
public final class ZoneUtil {

    /**
     * 书名（可带路径与扩展名）对应的书籍键：去掉目录与扩展名
     */
    public static String getBookKey(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            return "";
        }
        String key = bookName.substring(bookName.lastIndexOf('/') + 1);
        int dot = key.lastIndexOf('.');
        return dot > 0 ? key.substring(0, dot) : key;
    }
}
