/*
 * Recounts the selected items in the adapter after each toggle and writes the total into the
 * bookshelf title.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import com.app.coolreader.R;
import com.qd.smreader.bookshelf.model.BookshelfItem;

/**
 * 选中变化后在书架标题上显示已选的数目
 */
class AdapterItemListener implements BookshelfItemView.OnItemActionListener {

    private final BookshelfBaseAdapter adapter;

    AdapterItemListener(BookshelfBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(BookshelfItemView view, BookshelfItem item) {
        if (!(adapter.context instanceof NewBookshelf)) {
            return;
        }
        int count = 0;
        // Counts only this adapter's items, so books selected inside a folder are not counted in
        // the root grid; a full recount each time keeps the total right whatever was toggled.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((BookshelfItem) adapter.getItem(i)).selected) {
                count++;
            }
        }
        NewBookshelf shelf = (NewBookshelf) adapter.context;
        shelf.middleTitle.setText(shelf.getString(R.string.bookshelf_selected_count, count));
    }
}
