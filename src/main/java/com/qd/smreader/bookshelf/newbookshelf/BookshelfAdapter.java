/*
 * Shows the items mapped to one directory path, which is what hierarchy holds: the root or one
 * category folder.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.coolreader.R;
import com.qd.smreader.bookshelf.model.BookshelfController;
import com.qd.smreader.bookshelf.model.BookshelfItem;

/**
 * 一个目录（根目录或文件夹）下的书架项
 */
public class BookshelfAdapter extends BookshelfBaseAdapter {

    public BookshelfAdapter(Context context, BookshelfController controller, String hierarchy) {
        super(context, controller, hierarchy);
    }

    @Override
    protected void initData() {
        // Holds the controller's own list, so after a rescan it shows old data until reloadData
        // fetches the new list.
        bookList = BookshelfController.getItems(hierarchy);
    }

    public void reloadData() {
        initData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookshelfItemView view = convertView instanceof BookshelfItemView ? (BookshelfItemView) convertView
                : (BookshelfItemView) inflater.inflate(R.layout.bookshelf_item, parent, false);
        // 封面宽高比3:4，宽为格子宽减去左右边距
        view.findViewById(R.id.bookshelf_item_cover).getLayoutParams().height = (itemWidth - view.getPaddingLeft() - view.getPaddingRight()) * 4 / 3;
        // Edit mode is read on each bind, so notifyDataSetChanged is enough to show or hide the
        // check marks.
        view.bind((BookshelfItem) getItem(position), BookshelfManager.getInstance().isEditing(), itemListener);
        return view;
    }
}
