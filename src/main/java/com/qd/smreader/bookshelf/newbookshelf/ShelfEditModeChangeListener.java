package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.home.ShuCheng;

/**
 * 编辑模式切换：显示批量操作栏与完成按钮，隐藏添加与个人中心按钮，编辑时不能切换Tab
 */
class ShelfEditModeChangeListener implements BookshelfGridView.OnEditModeChangeListener {

    private final NewBookshelf activity;

    ShelfEditModeChangeListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onEditModeChanged(boolean editing) {
        activity.editLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        activity.finishEditButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        activity.addButton.setVisibility(editing ? View.GONE : View.VISIBLE);
        activity.personButton.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
        activity.middleTitle.setText(editing ? R.string.bookshelf_edit_title : R.string.bookshelf_title);
        ShuCheng.setTabSwitchEnabled(!editing && !activity.folderBrowsing);
    }
}
