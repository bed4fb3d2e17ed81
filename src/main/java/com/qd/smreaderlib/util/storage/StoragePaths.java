/*
 * Builds paths under a "smreader" folder inside the app's internal files directory. getRootDir
 * creates the folder on first use, and both path builders go through it.
 */
package com.qd.smreaderlib.util.storage;

import com.qd.smreader.ApplicationInit;

import java.io.File;

/**
 * 应用在存储上的目录
 */
public final class StoragePaths {

    public static String getRootDir() {
        File dir = new File(ApplicationInit.appContext.getFilesDir(), "smreader");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** relative以"/"开头 */
    public static String getFullPath(String relative) {
        // No separator is added here, so "/a" gives root + "/a"; getFilePath inserts one itself.
        return getRootDir() + relative;
    }

    /** relative不以"/"开头 */
    public static String getFilePath(String relative) {
        return getRootDir() + File.separator + relative;
    }
}
