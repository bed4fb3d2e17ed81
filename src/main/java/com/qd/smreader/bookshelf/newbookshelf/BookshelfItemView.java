/*
 * One grid cell bound to a BookshelfItem. It shows the cover and label for a book or folder, a
 * new-chapter badge, and a check mark in edit mode. Toggling writes the selection straight into
 * the item.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.bookshelf.model.BookshelfItem;

/**
 * 书架上的一格：书或文件夹的封面、书名、新章节数，编辑模式下的选中标记
 */
public class BookshelfItemView extends LinearLayout {

    public interface OnItemActionListener {
        void onItemSelected(BookshelfItemView view, BookshelfItem item);
    }

    private BookshelfItem item;
    private OnItemActionListener listener;

    public BookshelfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets every part each time because the view is recycled across items, so nothing from an
     * earlier item can show through.
     */
    public void bind(BookshelfItem item, boolean editing, OnItemActionListener listener) {
        this.item = item;
        this.listener = listener;
        TextView cover = findViewById(R.id.bookshelf_item_cover);
        cover.setBackgroundResource(item.isFolder ? R.drawable.bookshelf_folder_cover : R.drawable.bookshelf_book_cover);
        // Folders show their book count on the cover, and books show their name.
        cover.setText(item.isFolder ? getContext().getString(R.string.bookshelf_folder_count, item.bookCount) : item.name);
        ((TextView) findViewById(R.id.bookshelf_item_name)).setText(item.name);
        TextView update = findViewById(R.id.bookshelf_item_update);
        // The badge is hidden at zero but its text is still set.
        update.setVisibility(item.newChapterNum > 0 ? View.VISIBLE : View.GONE);
        update.setText(String.valueOf(item.newChapterNum));
        View check = findViewById(R.id.bookshelf_item_check);
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        check.setSelected(item.selected);
    }

    public BookshelfItem getItem() {
        return item;
    }

    /**
     * Needs bind first, since item is null until then; it flips the shared model flag so the
     * choice survives scrolling and rebinding, then tells the listener.
     */
    public void toggleSelected() {
        item.selected = !item.selected;
        findViewById(R.id.bookshelf_item_check).setSelected(item.selected);
        if (listener != null) {
            listener.onItemSelected(this, item);
        }
    }
}
