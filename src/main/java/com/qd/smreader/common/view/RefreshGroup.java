/*
 * A pull-to-refresh frame: the constructor adds a header text as child 0, so inflated children
 * start at index 1 and the first of them is the content. Touches are intercepted once the finger
 * moves down past the touch slop while the content cannot scroll further up. onTouchEvent then
 * moves every child after the header down by half the finger distance and updates the header text.
 * Releasing at or beyond the header height starts a refresh, which holds the content at
 * headerHeight until doHeaderViewRefreshComplete resets it.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.app.coolreader.R;
import com.qd.smreader.util.DisplayUtil;

/**
 * 下拉刷新的容器：内容（布局里的第一个子控件）在顶端时下拉，头部之上的控件随之下移，
 * 超过头部高度松手即刷新，刷新结束由调用方通知
 */
public class RefreshGroup extends FrameLayout {

    public interface RefreshListener {
        /**
         * 下拉的距离
         */
        void onScrollChanged(int totalScroll);

        void onRefresh();
    }

    /** 模式位：1 头部下拉刷新 */
    private static final int MODE_HEADER = 1;

    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;
    private int mode = MODE_HEADER;
    private boolean refreshEnable = true;
    /**
     * True from the release that triggers onRefresh until doHeaderViewRefreshComplete; while it is
     * set, canPull is false and touches go to FrameLayout.
     */
    private boolean headerRefreshing;
    private boolean dragging;
    private float downY;
    private RefreshListener headerListener;

    public RefreshGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = DisplayUtil.dipToPx(50);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(R.string.refresh_pull);
        headerView.setVisibility(View.INVISIBLE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    /**
     * Only the MODE_HEADER bit is read; a mode without it, such as 0, turns pulling off.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setOnHeaderViewRefreshListener(RefreshListener listener) {
        headerListener = listener;
    }

    public boolean isHeaderViewRefresh() {
        return headerRefreshing;
    }

    public void doHeaderViewRefreshComplete() {
        headerRefreshing = false;
        headerView.setText(R.string.refresh_pull);
        scrollContent(0);
    }

    private View getContent() {
        // Index 1, not 0, because the header occupies index 0.
        return getChildAt(1);
    }

    private boolean canPull() {
        return refreshEnable && (mode & MODE_HEADER) != 0 && !headerRefreshing && getContent() != null;
    }

    private void scrollContent(int offset) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        headerView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // canScrollVertically(-1) being false means the content is at its top; once this
            // returns true, the rest of the gesture goes to onTouchEvent.
            dragging = ev.getY() - downY > touchSlop && !getContent().canScrollVertically(-1);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        // Half the finger distance and never negative: with a 50dp header at a density of 3 (150
        // px), the finger must travel 300 px below downY to reach the refresh threshold.
        int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = ev.getY() - downY > touchSlop && !getContent().canScrollVertically(-1);
                }
                if (dragging) {
                    scrollContent(offset);
                    headerView.setText(offset >= headerHeight ? R.string.refresh_release : R.string.refresh_pull);
                    if (headerListener != null) {
                        headerListener.onScrollChanged(offset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a listener nothing would ever end the refresh, so the content just snaps
                // back.
                if (dragging && offset >= headerHeight && headerListener != null) {
                    headerRefreshing = true;
                    headerView.setText(R.string.refresh_loading);
                    scrollContent(headerHeight);
                    headerListener.onRefresh();
                } else {
                    scrollContent(0);
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Returns true even while not dragging, so that the rest of the gesture keeps arriving
        // here.
        return true;
    }
}
