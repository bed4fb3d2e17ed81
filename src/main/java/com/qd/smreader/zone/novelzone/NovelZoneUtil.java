/*
 * Shared helpers for the chapter pages: a set of chapter ids being downloaded, which several
 * threads can change, and the builder of chapter list urls.
 */
package com.qd.smreader.zone.novelzone;

import android.net.Uri;

import com.qd.smreader.util.ServerProperties;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class NovelZoneUtil {
    /**
     * Ids of the chapters being downloaded right now.
     */
    public static final Set<String> downloadingChapters = Collections.synchronizedSet(new HashSet<String>());

    /**
     * host null means the current server environment.
     */
    public static String buildChapterListUrl(String bookName, String host, String bookId, String title, String category, int page, int pageSize) {
        // The host is joined straight to "chapter/list", so it must end with a slash; text values
        // are Uri-encoded and ints appended as they are, e.g. page 2 and pageSize 10000 end the
        // url with "&page=2&pagesize=10000".
        return (host == null ? ServerProperties.getInstance().getEnvRoot() : host) + "chapter/list?bookid=" + Uri.encode(bookId)
                + "&bookname=" + Uri.encode(bookName) + "&title=" + Uri.encode(title) + "&category=" + Uri.encode(category)
                + "&page=" + page + "&pagesize=" + pageSize;
    }

    /**
     * The chapter's key while some download is writing it, otherwise null.
     */
    public static String getDownloadingKey(ChapterItem item) {
        // The id itself is the key, so null means no download holds this chapter at the moment.
        return downloadingChapters.contains(item.getId()) ? item.getId() : null;
    }
}
