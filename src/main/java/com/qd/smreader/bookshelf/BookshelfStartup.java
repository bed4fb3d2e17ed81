/*
 * Holds the two startup paths of the shelf. Every ordinary launch reloads the chapter-update
 * cache. The first run of a new version copies the bundled books from the assets folder into the
 * storage root. That copy skips any name already present, so files the user already keeps there
 * are never overwritten.
 */
package com.qd.smreader.bookshelf;

import android.content.Context;

import com.qd.smreader.zone.ChapterUpdateCache;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 书架启动时的工作
 */
public final class BookshelfStartup {

    /** 内置书籍在assets中的目录 */
    private static final String PRESET_DIR = "books";

    /**
     * 同一版本再次启动：载入书籍的章节更新缓存
     */
    public static void run() {
        ChapterUpdateCache.getInstance().loadCache();
    }

    /**
     * 新版本首次运行：把内置的书放进存储根目录（已有同名文件的不覆盖）
     */
    static void installPresetBooks(Context context) {
        try {
            // The listing gives names relative to the books folder, so each name is joined back
            // onto that folder to open it and onto the root to build the target.
            String[] names = context.getAssets().list(PRESET_DIR);
            for (int i = 0; names != null && i < names.length; i++) {
                File file = new File(StoragePaths.getRootDir(), names[i]);
                if (!file.exists()) {
                    copy(context.getAssets().open(PRESET_DIR + "/" + names[i]), file);
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole loop and is only logged, so books later in the list are
            // not copied on this call.
            LogUtil.warn(e);
        }
    }

    /**
     * Closes both streams when done, including the input it was handed, so the caller gives up
     * ownership of in.
     */
    static void copy(InputStream in, File to) throws java.io.IOException {
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; a full buffer is written each
            // pass until then.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
