/*
 * Scroll listener for the style list. It records whether the list is scrolling and uses the touch
 * direction from StyleTouchListener to show or cancel the back to top title through titleHandler.
 * On every scroll it updates the indicator and the header background. onOffsetChanged keeps the
 * indicator just above the bottom of the first list item while that item is first visible.
 */
package com.qd.smreader.zone;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

final class StyleScrollListener implements StyleActivity.OnStyleScrollListener {
    final StyleActivity activity;

    StyleScrollListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                activity.scrolling = false;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // A positive difference means the finger has moved down the screen; for example, a
                // touch down at 300 that is now at 420 gives 120. A pending restore is removed
                // first, so it cannot clear the new prompt early.
                if (activity.touchCurrentY - activity.touchDownY > 0.0F &&
                        !activity.styleLayout.isImmersive()) {
                    Message message = activity.titleHandler.obtainMessage();
                    if (activity.backToTopShowing) {
                        activity.titleHandler.removeMessages(2);
                        activity.backToTopShowing = false;
                    }
                    message.what = 1;
                    activity.titleHandler.sendMessage(message);
                } else if (activity.touchCurrentY - activity.touchDownY < 0.0F && !activity.styleLayout.isImmersive() && activity.backToTopShowing) {
                    activity.titleHandler.removeMessages(2);
                    activity.backToTopShowing = false;
                    activity.titleHandler.sendEmptyMessage(2);
                }
                activity.scrolling = true;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                activity.scrolling = true;
                break;
        }
    }

    @Override
    @SuppressLint({"NewApi", "ResourceAsColor"})
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The stored first visible position lets onOffsetChanged act only while the first item is
        // at the top.
        activity.firstVisibleItem = firstVisibleItem;
        StyleActivity.updateIndicator(activity, firstVisibleItem);
        StyleActivity.updateHeaderBackground(activity, firstVisibleItem);

    }

    @Override
    public final void onOffsetChanged(int offset) {
        View view = activity.styleLayout.getListView().getChildAt(0);
        if (activity.indicator != null && activity.firstVisibleItem == 0) {
            ViewGroup.LayoutParams layoutParams = activity.indicator.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams && null != view) {
                ((FrameLayout.LayoutParams) layoutParams).topMargin =
                        view.getBottom() - activity.indicator.getMeasuredHeight() - offset;
            }
            activity.indicator.setLayoutParams(layoutParams);
        }
    }
}
