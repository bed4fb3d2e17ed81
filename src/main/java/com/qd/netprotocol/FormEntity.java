/*
 * Parses one form of a style page from JSON. The form's style number picks the item class for
 * every entry, so one form's list always holds a single item type. Callers read formStyle to know
 * which class to cast the entries of dataItemList to. NdStyleFormData builds one of these per
 * element of its "forms" array.
 */
package com.qd.netprotocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One form of a style page. formStyle tells which kind of item dataItemList holds: 1 books,
 * 7 buttons and links, 38 the title bar nav, 41 the share entry.
 */
public class FormEntity {

    /**
     * Read with optInt, so a form without "style" gets 0 and is parsed as StyleForm1 items.
     */
    public int formStyle;

    public String caption;

    /**
     * Element type follows formStyle: StyleForm7 for 7, StyleForm38 for 38, StyleForm41 for 41,
     * otherwise StyleForm1.
     */
    public ArrayList<Object> dataItemList = new ArrayList<Object>();

    FormEntity(JSONObject json) {
        formStyle = json.optInt("style");
        caption = json.optString("caption");
        JSONArray items = json.optJSONArray("items");
        // A missing or non-array "items" leaves dataItemList empty, because the null check is part
        // of the loop condition.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // The style is checked again for every item, but it never changes inside the loop, so
            // all items of a form take the same branch.
            if (formStyle == 7) {
                StyleForm7 form = new StyleForm7();
                form.text = item.optString("text");
                form.href = item.optString("href");
                form.showType = item.optInt("showType");
                // The JSON key is "link" while the field is isLink; the other fields use the same
                // names as their keys.
                form.isLink = item.optBoolean("link");
                dataItemList.add(form);
            } else if (formStyle == 38) {
                StyleForm38 form = new StyleForm38();
                form.text = item.optString("text");
                form.href = item.optString("href");
                form.img = item.optString("img");
                dataItemList.add(form);
            } else if (formStyle == 41) {
                StyleForm41 form = new StyleForm41();
                form.text = item.optString("text");
                form.shareUrl = item.optString("shareUrl");
                form.chatRoomFlag = item.optInt("chatRoomFlag");
                form.miniProgramType = item.optInt("miniProgramType");
                dataItemList.add(form);
            } else {
                // Every style other than 7, 38 and 41 lands here, so an unknown style still gives
                // items with title, author, img and href. Keys absent from the item are read as
                // empty strings.
                StyleForm1 form = new StyleForm1();
                form.title = item.optString("title");
                form.author = item.optString("author");
                form.img = item.optString("img");
                form.href = item.optString("href");
                dataItemList.add(form);
            }
        }
    }

    /** A book (or a plain link) of a list form. */
    public static class StyleForm1 {
        public String title;
        public String author;
        public String img;
        public String href;
    }

    /** A button that runs its action, or a link. */
    public static class StyleForm7 {
        public String text;
        public String href;
        public int showType;
        public boolean isLink;
    }

    /** The nav entry of the title bar, with an optional background image. */
    public static class StyleForm38 {
        public String text;
        public String href;
        public String img;
    }

    /** The share entry of a last-page recommend form. */
    public static class StyleForm41 {
        public String text;
        public String shareUrl;
        /** non-zero: the share panel offers the chat room */
        public int chatRoomFlag;
        /** 1: the share panel offers the mini program instead of copy */
        public int miniProgramType;
    }
}
