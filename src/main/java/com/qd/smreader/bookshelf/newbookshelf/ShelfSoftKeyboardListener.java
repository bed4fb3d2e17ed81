package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;

import com.qd.smreader.bookshelf.SuperBookshelfActivity;

/**
 * 软键盘弹出时隐藏添加按钮
 */
class ShelfSoftKeyboardListener implements SuperBookshelfActivity.OnSoftKeyboardChangedListener {

    private final NewBookshelf activity;

    ShelfSoftKeyboardListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardChanged(boolean shown) {
        activity.addButton.setVisibility(shown || BookshelfManager.getInstance().isEditing() ? View.GONE : View.VISIBLE);
    }
}
