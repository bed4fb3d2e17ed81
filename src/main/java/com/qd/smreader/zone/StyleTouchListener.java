/*
 * Records the Y of the touch down and of the latest move on StyleActivity, so StyleScrollListener
 * can tell the drag direction. It always returns false.
 */
package com.qd.smreader.zone;

import android.view.MotionEvent;

import com.qd.smreader.common.view.OnTouchEventListener;

final class StyleTouchListener implements OnTouchEventListener {
    final StyleActivity activity;

    StyleTouchListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            // Up and cancel reset both values to 0 so no direction is seen.
            case MotionEvent.ACTION_DOWN:
                activity.touchDownY = y;
                // The current Y starts equal to the down Y, so the difference stays 0 until the
                // finger moves.
                activity.touchCurrentY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.touchCurrentY = 0.0F;
                activity.touchDownY = 0.0F;
                break;
            case MotionEvent.ACTION_MOVE:
                activity.touchCurrentY = y;
                break;
        }
        return false;
    }

}
