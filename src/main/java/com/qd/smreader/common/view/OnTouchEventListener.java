/*
 * One callback that gets the raw MotionEvent; returning true tells the caller the event was
 * handled.
 */
package com.qd.smreader.common.view;

import android.view.MotionEvent;

/**
 * Sees the touch events of a view before the view handles them; true consumes the event.
 */
public interface OnTouchEventListener {
    boolean onTouch(MotionEvent event);
}
