/*
 * Compares a version string with the one SharedPrefsHelper returns for that preference, passing an
 * empty default; a null argument returns false without reading preferences.
 */
package com.qd.smreaderlib.util;

import com.qd.smreader.util.SharedPrefsHelper;

/**
 * 版本比较：上次运行时记下的版本保存在 "smreader_init"/"smreader_initial"
 */
public final class VersionUtils {

    public static boolean isSameVersion(String version) {
        return version != null && version.equals(SharedPrefsHelper.getValue("smreader_init", "smreader_initial", "", String.class));
    }
}
