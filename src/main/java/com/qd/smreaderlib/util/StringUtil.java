/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.qd.smreaderlib.util;

/**
 * 字符串工具
 */
public final class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
