/*
 * Overlays one folder's books in a grid built from the controller's map for that folder's path.
 * Tapping the background closes it. Tapping a book opens it or, in edit mode, toggles its
 * selection, and a long press first turns edit mode on. The owner must set a FolderBrowserListener
 * before any close, because the close paths call it. The owner must also call refresh after each
 * rescan, and the browser closes itself once the folder is empty.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.bookshelf.model.BookshelfController;
import com.qd.smreader.bookshelf.model.BookshelfItem;

/**
 * 文件夹浏览：浮在书架上显示一个文件夹里的书，点空白处关闭
 */
public class BookshelfFolderBrowserView extends FrameLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public interface FolderBrowserListener {
        void onFolderClosed();
    }

    private FolderBrowserListener listener;
    private BookshelfAdapter adapter;
    private BookshelfGridView.OnEditModeChangeListener editModeListener;
    /** 本次手势交给书架网格处理 */
    private boolean needRootIntercept = false;

    public BookshelfFolderBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFolderBrowserListener(FolderBrowserListener listener) {
        this.listener = listener;
    }

    public void show(BookshelfItemView folderView, DragShadowDrawView dragShadowView,
            BookshelfGridView.OnEditModeChangeListener editModeListener, BookshelfController controller) {
        this.editModeListener = editModeListener;
        BookshelfItem folder = folderView.getItem();
        ((TextView) findViewById(R.id.bookshelf_folder_title)).setText(folder.name);
        // Keyed by the folder's absolute path, the same key reload uses.
        adapter = new BookshelfAdapter(getContext(), controller, folder.file.getAbsolutePath());
        GridView grid = findViewById(R.id.bookshelf_folder_grid);
        // The column count comes from the adapter, so folder cells size like the shelf's.
        grid.setNumColumns(adapter.getColumnCount());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        // Clicks that land outside the grid reach this view and close the browser.
        setOnClickListener(this);
        dragShadowView.setFrame(null);
        setVisibility(View.VISIBLE);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.reloadData();
            // reload drops an emptied folder from the map, so getItems gives an empty list and the
            // browser closes.
            if (adapter.getCount() == 0) {
                hide();
                listener.onFolderClosed();
            }
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        needRootIntercept = false;
    }

    public boolean isInterceptingTouch() {
        return needRootIntercept;
    }

    public void setNeedRootIntercept(boolean needRootIntercept) {
        this.needRootIntercept = needRootIntercept;
    }

    @Override
    public void onClick(View v) {
        hide();
        listener.onFolderClosed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BookshelfManager.getInstance().isEditing()) {
            ((BookshelfItemView) view).toggleSelected();
        } else {
            ShelfItemClickListener.openBook(getContext(), (BookshelfItem) adapter.getItem(position));
        }
    }

    /**
     * 长按进入编辑模式并选中这本书
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!BookshelfManager.getInstance().isEditing()) {
            BookshelfManager.getInstance().setEditing(true);
            editModeListener.onEditModeChanged(true);
            // The redraw shows check marks on all cells before this one is toggled.
            adapter.notifyDataSetChanged();
        }
        ((BookshelfItemView) view).toggleSelected();
        // The press is consumed, so no normal click follows it.
        return true;
    }
}
