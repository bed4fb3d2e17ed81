/*
 * An empty LinearLayout; bindHeadViews hides both instances, so it shows nothing.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 书架顶部的置顶容器
 */
public class BookshelfHeadView extends LinearLayout {

    public BookshelfHeadView(Context context) {
        super(context);
    }
}
