/*
 * Checks and parses integer strings without throwing.
 */
package com.qd.smreader.util;

/**
 * 数字解析
 */
public final class NumberUtil {

    public static boolean isNumber(String text) {
        // Accepts an optional minus sign followed by digits only: no plus sign, spaces or
        // decimals.
        return text != null && text.matches("-?\\d+");
    }

    public static int parseInt(String text, int def) {
        try {
            // Null, overflow and non-digits all fall back to def.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
