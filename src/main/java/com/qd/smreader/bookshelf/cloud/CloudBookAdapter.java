/*
 * Backs the cloud bookshelf list with CloudBookInfo records and an edit-mode flag. Selection lives
 * on the records themselves in isSelected, so getSelectedBooks, getSelectedIds and selectByState
 * read and write the same objects the rows show. getView copies the edit flag onto each record
 * before binding, and the row reads it from there. setBooks and appendBooks do not refresh the
 * list, so callers call notifyDataSetChanged afterwards.
 */
package com.qd.smreader.bookshelf.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qd.netprotocol.NdCloudBookshelfData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CloudBookAdapter extends BaseAdapter {
    /**
     * Pushed onto each record that getView binds; rows read CloudBookInfo.isEditMode, not this
     * field.
     */
    private boolean editMode = false;
    private List<NdCloudBookshelfData.CloudBookInfo> books;

    private Context context;

    public CloudBookAdapter(Context context) {
        this.context = context;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering edit mode clears every selection, while leaving it keeps isSelected as it was.
        // With no books, the list is not refreshed.
        if (books != null && !books.isEmpty()) {
            Iterator iterator = books.iterator();
            while (iterator.hasNext()) {
                NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) iterator.next();
                if (editMode) {
                    bookInfo.isSelected = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    public final void setBooks(List<NdCloudBookshelfData.CloudBookInfo> books) {
        this.books = books;
    }

    public final void appendBooks(List<NdCloudBookshelfData.CloudBookInfo> books) {
        // Creates the list on first use, so a next page can arrive before any first page. Because
        // the list passed to setBooks is kept, addAll also grows that caller's list.
        if (this.books == null) {
            this.books = new ArrayList();
        }
        this.books.addAll(books);
    }

    @Override
    public final int getCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return books != null && books.size() > position ? books.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) getItem(position);
        bookInfo.isEditMode = editMode;
        if (convertView == null) {
            convertView = new CloudBookItemView(context, bookInfo);
        } else if (convertView instanceof CloudBookItemView) {
            ((CloudBookItemView) convertView).updateData(bookInfo);
        }
        // The ResID tag lets BatchDownloadConfirmListener find a book's row on screen with
        // findViewWithTag.
        convertView.setTag(bookInfo.ResID);
        return convertView;
    }

    public final List<NdCloudBookshelfData.CloudBookInfo> getSelectedBooks() {
        List<NdCloudBookshelfData.CloudBookInfo> books = new ArrayList();
        if (this.books == null) {
            return books;
        }
        Iterator iterator = this.books.iterator();
        while (iterator.hasNext()) {
            NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) iterator.next();
            if (bookInfo.isSelected) {
                books.add(bookInfo);
            }
        }
        return books;
    }

    public final String getSelectedIds() {
        StringBuilder builder = new StringBuilder();
        if (books == null) {
            return builder.toString();
        }
        Iterator iterator = books.iterator();
        while (iterator.hasNext()) {
            NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) iterator.next();
            if (bookInfo.isSelected) {
                // Commas go only between ids: selected ids 12 and 34 give "12,34", and no
                // selection gives an empty string.
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(bookInfo.ResID);
            }
        }
        return builder.toString();
    }

    /**
     * State 1 selects every book and state 2 clears every selection. Any other value, such as 0,
     * changes nothing but still refreshes the list.
     */
    public final void selectByState(int state) {
        Iterator iterator;
        if (books != null) {
            if (state == 2) {
                iterator = books.iterator();
                while (iterator.hasNext()) {
                    NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) iterator.next();
                    bookInfo.isSelected = false;
                }
            } else if (state == 1) {
                iterator = books.iterator();
                while (iterator.hasNext()) {
                    NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) iterator.next();
                    bookInfo.isSelected = true;
                }
            }
        }
        notifyDataSetChanged();
    }
}
