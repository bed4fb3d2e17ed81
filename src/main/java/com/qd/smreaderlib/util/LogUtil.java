/*
 * Static wrappers over android.util.Log that write every message under one tag. Messages and
 * throwables pass through String.valueOf, so a null argument is logged as the text "null".
 */
package com.qd.smreaderlib.util;

import android.util.Log;

/**
 * 日志输出
 */
public final class LogUtil {

    private static final String TAG = "smreader";

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logVerbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void warn(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
