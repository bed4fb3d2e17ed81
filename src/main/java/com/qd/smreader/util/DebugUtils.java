/*
 * Tells whether the running app is debuggable by testing the FLAG_DEBUGGABLE bit in the
 * application info of the app context.
 */
package com.qd.smreader.util;

import android.content.pm.ApplicationInfo;

import com.qd.smreader.ApplicationInit;

/**
 * 调试版判断
 */
public final class DebugUtils {

    /**
     * @return 是否为可调试的版本
     */
    public static boolean isDebug() {
        return (ApplicationInit.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
