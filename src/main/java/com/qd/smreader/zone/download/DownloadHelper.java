/*
 * Static helpers for chapter downloads. serialize joins chapter ids, encode turns text into
 * one-line URL-safe Base64, and sign hashes text. cache is filled by DownloadTask.download for
 * every chapter stored; getStatus reads it to mark a chapter 1 or 0, and record appends such a
 * line to /download/chapters.log under the storage root. The cache is shared static state, so
 * clearCache empties it for every task.
 */
package com.qd.smreader.zone.download;

import android.util.Base64;

import com.elvedor.android.encrypt.MD5Utils;
import com.qd.smreader.zone.novelzone.ChapterItem;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request payloads for chapter batches and the record of downloaded chapters.
 */
final class DownloadHelper {
    /**
     * Chapter id to the stored file, filled by the downloads of the running task.
     */
    static final HashMap<String, String> cache = new HashMap<String, String>();

    /**
     * Chapter ids separated by commas.
     */
    static String serialize(ArrayList<ChapterItem> chapters) {
        StringBuilder builder = new StringBuilder();
        for (ChapterItem item : chapters) {
            if (item != null) {
                // Null entries are skipped and no leading comma is written. Example: ids 7, null,
                // 9 give "7,9"; an empty list gives "".
                builder.append(builder.length() == 0 ? "" : ",").append(item.getId());
            }
        }
        return builder.toString();
    }

    static String encode(String data) {
        // URL_SAFE writes '-' and '_' instead of '+' and '/', and NO_WRAP leaves out line breaks.
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * MD5 of the encoded payload, in hex.
     */
    static String sign(String data) {
        return new MD5Utils().MD5_Encode(data);
    }

    /**
     * "id,name,1" when the chapter was stored, "id,name,0" when it failed.
     */
    static String getStatus(String chapterId, String chapterName) {
        // Example: chapter 12 named Intro whose file was stored gives "12,Intro,1".
        return chapterId + "," + chapterName + "," + (cache.get(chapterId) != null ? 1 : 0);
    }

    /**
     * Appends the status to the download record.
     */
    static void record(String status) {
        try {
            File file = new File(StoragePaths.getFullPath("/download/chapters.log"));
            // Creates the download folder on the first record; the result is not checked, because
            // an existing folder also returns false.
            file.getParentFile().mkdirs();
            // true opens the file in append mode, so earlier records are kept.
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(status + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // A failure to open or write the file loses only this status line.
            LogUtil.error(e);
        }
    }

    static void clearCache() {
        cache.clear();
    }
}
