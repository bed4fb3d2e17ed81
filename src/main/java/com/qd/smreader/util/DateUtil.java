/*
 * Parses and formats dates in one fixed pattern in the default time zone. A new SimpleDateFormat
 * is built on each call, so no formatter is shared between threads.
 */
package com.qd.smreader.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的解析与格式化，格式 yyyy-MM-dd HH:mm:ss
 */
public final class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 空串或无法解析时返回null
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // SimpleDateFormat.parse(String) may stop after a full match, so trailing text after
            // the pattern is ignored rather than rejected.
            return new SimpleDateFormat(PATTERN).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat(PATTERN).format(new Date(time));
    }
}
