package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按书架格子：进入编辑模式并选中它
 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final NewBookshelf activity;

    ShelfItemLongClickListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) == null) {
            return false;
        }
        activity.gridView.enterEditMode(view);
        ((BookshelfItemView) view).toggleSelected();
        return true;
    }
}
