/*
 * Consumes every touch on the view it is set on by returning true, so the event stops there.
 */
package com.qd.smreader.zone.download;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the blank parts of the pay dialog's content from reaching what lies behind it.
 */
final class PayDialogTouchListener implements View.OnTouchListener {
    final PayDialogHelper outer;

    PayDialogTouchListener(PayDialogHelper instance) {
        this.outer = instance;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
