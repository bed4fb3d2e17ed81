package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.smreader.zone.ChapterUpdateCache;

import okhttp3.Call;

/**
 * 回到书架时在后台发送阅读记录、取章节更新；有应答后重新载入更新缓存并刷新书架
 */
class ShelfRefreshTask extends HttpCallback implements Runnable {

    private final NewBookshelf activity;

    ShelfRefreshTask(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ChapterUpdateCache.getInstance().requestUpdates(this, false);
    }

    @Override
    public void onResponse(Object response, int id) {
        ChapterUpdateCache.getInstance().loadCache();
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }
}
