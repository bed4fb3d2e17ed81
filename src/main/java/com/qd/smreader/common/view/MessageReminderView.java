/*
 * A frame whose red-dot child is found by id on first use and is then shown or hidden on demand.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.app.coolreader.R;

/**
 * 消息入口：有未读消息时显示红点
 */
public class MessageReminderView extends FrameLayout {

    private View dotView;

    public MessageReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View getDot() {
        // Looked up lazily because inflated children are not yet attached when the constructor
        // runs; after release, the next call searches again.
        if (dotView == null) {
            dotView = findViewById(R.id.message_reminder_dot);
        }
        return dotView;
    }

    public void showReminder() {
        getDot().setVisibility(View.VISIBLE);
    }

    public void hideReminder() {
        getDot().setVisibility(View.GONE);
    }

    public void release() {
        dotView = null;
    }
}
