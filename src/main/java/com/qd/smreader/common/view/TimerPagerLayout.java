/*
 * Adds a row of page dots to PagerLayout, floating at the frame's bottom center: populate rebuilds
 * one dot per page and onPageChanged recolors them.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.qd.smreader.util.DisplayUtil;

/**
 * 分页布局，底部浮着页码圆点（多于一页时显示）
 */
public class TimerPagerLayout extends PagerLayout {

    private final LinearLayout indicator;

    public TimerPagerLayout(Context context, PagerType type) {
        super(context, type);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setFloatBottomMargin(int margin) {
        ((LayoutParams) indicator.getLayoutParams()).bottomMargin = margin;
        // Layout params changed in place take effect only after requestLayout.
        indicator.requestLayout();
    }

    @Override
    protected void populate() {
        super.populate();
        indicator.removeAllViews();
        int size = DisplayUtil.dipToPx(6);
        // The pages.length > 1 condition leaves the row empty for zero or one page; each dot is
        // 6dp square with 3dp side margins.
        for (int i = 0; pages.length > 1 && i < pages.length; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, lp);
        }
        // Pages added by the adapter after the indicator would otherwise draw over it.
        bringChildToFront(indicator);
        // super.populate already called onPageChanged before any dot existed, so the colors are
        // set again here.
        onPageChanged(current);
    }

    @Override
    protected void onPageChanged(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFF888888 : 0xFFDDDDDD);
            indicator.getChildAt(i).setBackground(shape);
        }
    }
}
