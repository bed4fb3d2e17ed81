package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.bookshelf.model.BookshelfItem;
import com.qd.smreader.util.DisplayUtil;

/**
 * 点击书架格子：文件夹打开浏览（编辑时在其中管理），书在编辑模式下选中，否则打开阅读
 */
class ShelfItemClickListener implements AdapterView.OnItemClickListener {

    private final NewBookshelf activity;

    ShelfItemClickListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookshelfItem item = (BookshelfItem) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        if (item.isFolder) {
            activity.showFolderBrowser((BookshelfItemView) view);
        } else if (BookshelfManager.getInstance().isEditing()) {
            ((BookshelfItemView) view).toggleSelected();
        } else {
            openBook(activity, item);
        }
    }

    static void openBook(Context context, BookshelfItem book) {
        Intent intent = new Intent(context, DisplayUtil.getReadActivityClass());
        intent.setData(Uri.fromFile(book.file));
        context.startActivity(intent);
    }
}
