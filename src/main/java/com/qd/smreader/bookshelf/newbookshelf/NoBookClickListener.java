package com.qd.smreader.bookshelf.newbookshelf;

import android.app.AlertDialog;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.bookshelf.AddBookHelper;
import com.qd.smreaderlib.util.storage.StoragePaths;

/**
 * 没有书时的两个按钮：导入本地书籍；WiFi传书（告知电脑传书放入的目录）
 */
class NoBookClickListener implements View.OnClickListener {

    private final NewBookshelf activity;

    NoBookClickListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookshelf_nobook_native) {
            AddBookHelper.getInstance(activity).show();
        } else {
            new AlertDialog.Builder(activity).setTitle(R.string.bookshelf_nobook_wifi)
                    .setMessage(activity.getString(R.string.bookshelf_wifi_msg, StoragePaths.getRootDir()))
                    .setPositiveButton(R.string.common_btn_confirm, null).create().show();
        }
    }
}
