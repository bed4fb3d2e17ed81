/*
 * Bookshelf grid adapters build on this base class. The constructor measures the screen width and
 * turns it into a column count and a per-item pixel width, then calls the subclass's initData to
 * fill bookList. getCount, getItemId and getView return fixed defaults (0, 0 and null). getItem
 * and removeBook work directly on bookList.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.qd.smreader.util.DisplayUtil;

import java.util.List;

/**
 * 数据操作和界面操作的基类
 * 
 */
public abstract class BookshelfBaseAdapter extends BaseAdapter{

    protected Context context;
    protected com.qd.smreader.bookshelf.model.BookshelfController controller;
    protected String hierarchy;
    protected List<com.qd.smreader.bookshelf.model.BookshelfItem> bookList;
    protected LayoutInflater inflater;
    // 每一列内容的个数
    protected int columnCount = 3;
    protected int itemWidth = 0;
    
    public BookshelfBaseAdapter(Context context, com.qd.smreader.bookshelf.model.BookshelfController controller, String hierarchy) {
        this.context = context;
        this.controller = controller;
        this.hierarchy = hierarchy;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int totalWidth = manager.getDefaultDisplay().getWidth();
        int width = DisplayUtil.pxToDip(this.context, totalWidth);

        // Allows 120 dp per column, with at least 3. For example, 1080 px at density 3 is 360 dp,
        // which gives 3 columns and itemWidth 360 px. A 320 dp screen gives 2 columns, which is
        // raised to 3.
        columnCount = width / 120;
        if (columnCount < 3) {
            columnCount = 3;
        }
        itemWidth = totalWidth / columnCount;
        // initData runs last, after every field above is set. Instance field initializers declared
        // in a subclass have not run yet at this point.
        initData();
    }

    public final int getColumnCount() {
        return columnCount;
    }
    
    public int getCount() {
        return 0;
    }

    public Object getItem(int position) {
        // Throws if bookList is still null or the position is out of range.
        return bookList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    protected abstract void initData();

    protected BookshelfItemView.OnItemActionListener itemListener = new AdapterItemListener(this);

    /**
     * 删除某一本书
     */
    public com.qd.smreader.bookshelf.model.BookshelfItem removeBook(int position) {
        // Returns null before the list is loaded. Otherwise it returns the removed item, and an
        // out-of-range position throws.
        if (bookList != null) {
            return bookList.remove(position);
        } else {
            return null;
        }
    }
}
