/*
 * Tells whether this process is in the foreground by asking ActivityManager for its own memory
 * state.
 */
package com.qd.smreader.util;

import android.app.ActivityManager;

/**
 * Whether the app is shown to the user.
 */
public final class AppStateUtil {

    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground, visible included, counts as background.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
