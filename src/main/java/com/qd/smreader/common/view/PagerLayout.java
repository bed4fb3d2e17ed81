/*
 * Shows one adapter page at a time inside a frame: populate asks the adapter for every page at
 * once, and showPage makes one page VISIBLE and the rest GONE, marks it primary and calls
 * onPageChanged. A GestureDetector sees touches during both intercept and touch handling, and a
 * mostly horizontal fling moves one page. Pages are built only once the view is attached and has
 * an adapter.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import qd.android.support.v4.view.PagerAdapter;

/**
 * 分页显示适配器给出的页面，左右滑动翻页
 */
public class PagerLayout extends FrameLayout {

    public enum PagerType {
        /** 分享面板 */
        SHAREDIALOG
    }

    protected final PagerType type;

    protected PagerAdapter adapter;

    protected View[] pages = new View[0];

    protected int current;

    private final GestureDetector detector;

    public PagerLayout(Context context, PagerType type) {
        super(context);
        this.type = type;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is at least as vertical as it is horizontal is left unhandled; a
                // leftward fling (negative velocityX) goes forward.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                showPage(velocityX < 0 ? current + 1 : current - 1);
                return true;
            }
        });
    }

    /** 页面在布局挂到窗口上时才生成（与 ViewPager 一样），此前适配器的数据可以还没准备好 */
    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; i < pages.length; i++) {
            // Old pages are destroyed through the old adapter before it is replaced; emptying
            // pages lets onAttachedToWindow populate again.
            this.adapter.destroyItem(this, i, pages[i]);
        }
        pages = new View[0];
        this.adapter = adapter;
        if (isAttachedToWindow()) {
            populate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null && pages.length == 0) {
            populate();
        }
    }

    protected void populate() {
        pages = new View[adapter.getCount()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = (View) adapter.instantiateItem(this, i);
        }
        // Reset to -1 so that showPage(0) is not skipped by its same-page check; with zero pages,
        // showPage returns at once and current stays -1.
        current = -1;
        showPage(0);
    }

    protected void showPage(int position) {
        if (position < 0 || position >= pages.length || position == current) {
            return;
        }
        current = position;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        adapter.setPrimaryItem(this, position, pages[position]);
        onPageChanged(position);
    }

    protected void onPageChanged(int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture from the children only when the detector reports a handled fling.
        return detector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
