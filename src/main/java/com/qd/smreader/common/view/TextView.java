/*
 * A plain android TextView subclass with the code and inflation constructors; it adds no behavior.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用里通用的文字控件
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
