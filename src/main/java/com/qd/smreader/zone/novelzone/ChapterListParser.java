/*
 * Fetches one chapter list page over HTTP, turns its JSON into ChapterItem objects and remembers
 * the page count the server reports, so a caller can go on to later pages.
 */
package com.qd.smreader.zone.novelzone;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreaderlib.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of a chapter list (JSON: pagecount, chapters[id, name, index, paid]).
 */
public class ChapterListParser {
    /**
     * Zero until a page has been read; a failed parse leaves the count of the last good page.
     */
    private int pageCount;

    /**
     * Returns null when the page cannot be fetched or read. The page count is kept from the last
     * page read.
     */
    public ChapterItem[] parse(String url, String bookId, String title) {
        try {
            // execute() blocks on the network, so parse must run off the main thread, as
            // TROChapterActivity does.
            JSONObject json = new JSONObject(OkHttpRequestBuilder.get().url(url).build().execute().body().string());
            JSONArray chapters = json.getJSONArray("chapters");
            ChapterItem[] items = new ChapterItem[chapters.length()];
            for (int i = 0; i < items.length; i++) {
                JSONObject chapter = chapters.getJSONObject(i);
                // Any missing or mistyped field throws, which drops the whole page to null rather
                // than giving a partial list.
                items[i] = new ChapterItem(chapter.getString("id"), chapter.getString("name"), chapter.getInt("index"), chapter.getBoolean("paid"));
            }
            // A page with chapters but no pagecount still returns null, because getInt throws.
            this.pageCount = json.getInt("pagecount");
            return items;
        } catch (Exception e) {
            // bookId and title are used only here, to name the book in the log.
            LogUtil.debug("chapter list of " + title + " (" + bookId + ") failed: " + e);
            return null;
        }
    }

    public int getPageCount() {
        return pageCount;
    }
}
