/*
 * Parses one page of the cloud bookshelf into the next-page address and a list of CloudBookInfo.
 * Unlike the other parsers here, it throws on bad input instead of hiding the failure, so the
 * caller decides how to report it. The selection and edit-mode flags are never set by parsing; the
 * client fills them in.
 */
package com.qd.netprotocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the cloud bookshelf: {"moreUrl":"...","books":[{"ResID":"..","ResName":"..",...}]}.
 * moreUrl is empty on the last page.
 */
public class NdCloudBookshelfData {

    public String moreUrl;

    public List<CloudBookInfo> bookInfoList = new ArrayList<CloudBookInfo>();

    /**
     * Throws JSONException for malformed text or a non-object entry in "books"; a missing "books"
     * array just gives an empty list.
     */
    public NdCloudBookshelfData(byte[] data) throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        // optString gives an empty string when the key is absent, which marks this as the last
        // page.
        moreUrl = json.optString("moreUrl");
        JSONArray books = json.optJSONArray("books");
        for (int i = 0; books != null && i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            CloudBookInfo bookInfo = new CloudBookInfo();
            bookInfo.ResID = book.optString("ResID");
            bookInfo.ResName = book.optString("ResName");
            bookInfo.ResLogo = book.optString("ResLogo");
            bookInfo.ChapterName = book.optString("ChapterName");
            bookInfo.LastReadTime = book.optString("LastReadTime");
            bookInfo.Url = book.optString("Url");
            bookInfoList.add(bookInfo);
        }
    }

    /**
     * The server fields keep the JSON key names exactly, including their capitals, so each key
     * maps to the field of the same name.
     */
    public static class CloudBookInfo {
        public String ResID;
        public String ResName;
        public String ResLogo;
        public String ChapterName;
        public String LastReadTime;
        public String Url;
        /** Client side only: chosen in edit mode. */
        public boolean isSelected;
        /** Client side only: the list is in edit mode. */
        public boolean isEditMode;
    }
}
