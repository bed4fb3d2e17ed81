package com.qd.smreader.bookstore;

import android.content.Context;
import android.widget.TextView;

/**
 * 页面上的浮动入口
 */
public abstract class AbstractFloatEntryView extends TextView {

    public AbstractFloatEntryView(Context context) {
        super(context);
    }
}
