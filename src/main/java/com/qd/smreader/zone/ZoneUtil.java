/*
 * Holds one helper that turns a book name into its book key.
 */
package com.qd.smreader.zone;

import com.qd.smreader.util.DisplayUtil;

/**
 * 书城相关的工具
 */
public final class ZoneUtil {

    /**
     * 书名（可带路径与扩展名）对应的书籍键：去掉目录与扩展名
     */
    public static String getBookKey(String bookName) {
        return DisplayUtil.formatName(bookName);
    }
}
