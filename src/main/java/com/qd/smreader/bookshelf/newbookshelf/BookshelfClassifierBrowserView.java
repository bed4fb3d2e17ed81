/*
 * Lists the category folders plus a final new-category row. Picking a row moves the selected books
 * there, leaves edit mode, rescans the shelf and confirms with a toast.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.app.coolreader.R;
import com.qd.smreader.bookshelf.model.BookshelfController;
import com.qd.smreader.common.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量移动：选择分类文件夹（或新建一个），把选中的书移进去
 */
public class BookshelfClassifierBrowserView extends FrameLayout implements AdapterView.OnItemClickListener {

    private BookshelfController controller;
    private List<File> folders;

    public BookshelfClassifierBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(BookshelfController controller) {
        this.controller = controller;
        // A snapshot taken at show time; onItemClick positions index into it, so the list must be
        // shown again if the folders change.
        folders = controller.getFolders();
        List<String> names = new ArrayList<String>();
        for (File folder : folders) {
            names.add(folder.getName());
        }
        names.add(getContext().getString(R.string.bookshelf_new_category));
        ListView list = findViewById(R.id.bookshelf_classifier_list);
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File folder;
        if (position < folders.size()) {
            folder = folders.get(position);
        } else {
            // 新建分类：分类1、分类2……中第一个未用的名字
            int n = 1;
            // With category 1 and category 2 present, n runs 1, 2, 3 and the third name is used;
            // moveSelected creates the folder later.
            do {
                folder = new File(controller.getRootDirectory(), getContext().getString(R.string.bookshelf_category_name, n++));
            } while (folder.exists());
        }
        // The move runs first because it reads the current selection; refresh comes after it so
        // the moved books are found under the folder.
        controller.moveSelected(folder);
        ((NewBookshelf) getContext()).exitEditMode();
        controller.refresh();
        ToastUtil.show(getContext().getString(R.string.bookshelf_moved, folder.getName()));
    }
}
