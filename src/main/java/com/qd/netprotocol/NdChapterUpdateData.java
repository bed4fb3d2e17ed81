/*
 * Parses the chapter update reply for bookshelf books into a result code and one ChapterInfo per
 * entry. Any parse failure sets resultState to 0. Chapters read before the failure stay in the
 * list.
 */
package com.qd.netprotocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 书架书籍章节更新的应答：{"resultState":10000,"chapterInfoList":[..]}
 */
public class NdChapterUpdateData {

    public int resultState;

    public ArrayList<ChapterInfo> chapterInfoList = new ArrayList<ChapterInfo>();

    public NdChapterUpdateData(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            resultState = json.optInt("resultState");
            JSONArray list = json.optJSONArray("chapterInfoList");
            // A missing "chapterInfoList" gives an empty list with resultState still taken from
            // the reply.
            for (int i = 0; list != null && i < list.length(); i++) {
                // getJSONObject throws on a non-object entry; the catch then sets resultState to 0
                // and keeps the entries already added.
                chapterInfoList.add(new ChapterInfo(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            resultState = 0;
        }
    }

    /**
     * Copies one entry's fields straight from their same-named keys; absent strings become empty
     * and an absent isFull becomes false.
     */
    public static class ChapterInfo {
        public boolean isFull;
        public String chapterNum;
        public String lastUpdateTime;
        public String bookID;
        public String lastChapterName;
        public String href;
        public String bookName;

        ChapterInfo(JSONObject json) {
            isFull = json.optBoolean("isFull");
            chapterNum = json.optString("chapterNum");
            lastUpdateTime = json.optString("lastUpdateTime");
            bookID = json.optString("bookID");
            lastChapterName = json.optString("lastChapterName");
            href = json.optString("href");
            bookName = json.optString("bookName");
        }
    }
}
