package com.qd.smreader.bookshelf.newbookshelf;

import android.graphics.Rect;
import android.view.View;

/**
 * 在拖动框View上画出长按的格子的框
 */
class ShelfHoverCellDrawListener implements BookshelfGridView.HoverCellDrawListener {

    private final NewBookshelf activity;

    ShelfHoverCellDrawListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onHoverCellDraw(View hoverCell) {
        if (activity.dragShadowView == null) {
            return;
        }
        if (hoverCell == null) {
            activity.dragShadowView.setFrame(null);
            return;
        }
        int[] cell = new int[2];
        int[] shadow = new int[2];
        hoverCell.getLocationInWindow(cell);
        activity.dragShadowView.getLocationInWindow(shadow);
        int left = cell[0] - shadow[0];
        int top = cell[1] - shadow[1];
        activity.dragShadowView.setFrame(new Rect(left, top, left + hoverCell.getWidth(), top + hoverCell.getHeight()));
    }
}
