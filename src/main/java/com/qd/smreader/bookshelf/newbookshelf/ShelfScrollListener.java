package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AbsListView;

/**
 * 书架滚动后标题栏下显示分割线
 */
class ShelfScrollListener implements AbsListView.OnScrollListener {

    private final NewBookshelf activity;

    ShelfScrollListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean scrolled = firstVisibleItem > 0 || (view.getChildCount() > 0 && view.getChildAt(0).getTop() < 0);
        if (activity.titleBottomLine != null) {
            activity.titleBottomLine.setVisibility(scrolled ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
