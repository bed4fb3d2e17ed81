/*
 * A grid that puts full-row header views above the items by wrapping the real adapter in
 * HeaderAdapter. Each header takes one row of column cells: the first cell holds the header and
 * the rest are invisible placeholders. Item positions are shifted by the header cells, and data
 * changes in the real adapter are forwarded so the grid lays itself out again. Edit mode is a
 * global flag in BookshelfManager; entering or leaving notifies the listener only on a real change
 * and redraws every cell. After each draw, the hover listener learns which cell, if any, to frame.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qd.smreader.bookshelf.model.BookshelfController;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架网格：可加占满一行的头部View，有编辑模式
 */
public class BookshelfGridView extends GridView {

    /** 编辑模式下长按的格子需要画出框 */
    public interface HoverCellDrawListener {
        void onHoverCellDraw(View hoverCell);
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean editing);
    }

    /**
     * Each header sits in its own holder, and list order is row order.
     */
    private final List<FrameLayout> headers = new ArrayList<FrameLayout>();
    private final HeaderAdapter headerAdapter = new HeaderAdapter();
    private ListAdapter adapter;
    /**
     * Must equal the grid's real column count for header rows to line up; only setNumColumns
     * updates it.
     */
    private int columns = 1;
    /** 可拖动合并为文件夹 */
    private boolean mergeable;
    private String hierachy;
    private OnEditModeChangeListener editModeListener;
    private HoverCellDrawListener hoverCellDrawListener;
    private View hoverCell;

    public BookshelfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 头部View立即放进占满一行的容器，getParent()即为该容器
     */
    public void addHeaderView(View view) {
        FrameLayout holder = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The header is measured at the grid's inner width, so it spans the full row
                // though it occupies one cell slot.
                int width = BookshelfGridView.this.getMeasuredWidth() - BookshelfGridView.this.getPaddingLeft()
                        - BookshelfGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        holder.addView(view);
        headers.add(holder);
        // Each added header shifts every item position by one row.
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Each call registers another observer on the given adapter; changes are forwarded so the
        // wrapper's count follows.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                headerAdapter.notifyDataSetChanged();
            }
        });
        // The grid sees only the wrapper, while this.adapter keeps the real one.
        super.setAdapter(headerAdapter);
    }

    public void setMergeable(boolean mergeable) {
        this.mergeable = mergeable;
    }

    public void setHierachy(String hierachy) {
        this.hierachy = hierachy;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        editModeListener = listener;
    }

    public void setHoverCellDrawListener(HoverCellDrawListener listener) {
        hoverCellDrawListener = listener;
    }

    /**
     * 进入编辑模式，长按的格子画出框
     */
    public void enterEditMode(View cell) {
        // Stored even when already editing, so a later long press moves the frame.
        hoverCell = cell;
        if (!BookshelfManager.getInstance().isEditing()) {
            BookshelfManager.getInstance().setEditing(true);
            if (editModeListener != null) {
                editModeListener.onEditModeChanged(true);
            }
        }
        refreshItems();
    }

    /**
     * 退出编辑模式，清除所有选中
     */
    public void exitEditMode() {
        hoverCell = null;
        // A static clear across every directory, done before the flag changes so the redrawn cells
        // show no check.
        BookshelfController.clearSelection();
        if (BookshelfManager.getInstance().isEditing()) {
            BookshelfManager.getInstance().setEditing(false);
            if (editModeListener != null) {
                editModeListener.onEditModeChanged(false);
            }
        }
        refreshItems();
    }

    public void refreshItems() {
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCellDrawListener != null) {
            // Only a cell still attached to this grid is passed; a recycled or detached view gives
            // null and clears the frame.
            hoverCellDrawListener.onHoverCellDraw(hoverCell != null && hoverCell.getParent() == this ? hoverCell : null);
        }
    }

    /** 每个头部占一行：第一格是头部，其余格为空 */
    private final class HeaderAdapter extends BaseAdapter {

        private int headerCells() {
            // With 3 columns and 2 headers this is 6: positions 0 and 3 hold headers, 1, 2, 4 and
            // 5 are placeholders, and position 7 shows item 1.
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and placeholder cells cannot be clicked or selected.
            return position >= headerCells();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The ignore type keeps header cells out of recycling, so they are never passed as
            // convertView to the real adapter.
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            if (position % columns == 0) {
                FrameLayout holder = headers.get(position / columns);
                // A holder can be handed out again after a relayout; it is first detached from any
                // other parent, since a view can have only one.
                if (holder.getParent() != null && holder.getParent() != parent) {
                    ((ViewGroup) holder.getParent()).removeView(holder);
                }
                return holder;
            }
            // A new placeholder each time; it keeps the cell's space but draws nothing.
            View empty = new View(parent.getContext());
            empty.setVisibility(View.INVISIBLE);
            return empty;
        }
    }
}
