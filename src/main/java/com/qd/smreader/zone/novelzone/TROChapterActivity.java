/*
 * Shows the first page of a book's chapter list and starts chapter downloads from it. onCreate
 * reads the list url and title, fetches the first page off the main thread and shows it; one
 * button starts a batch from the checked chapter, which needs that page, the other a whole-book
 * download, which does not. The activity is the DownloadListener of both tasks: progress goes to a
 * text view, an unfinished purchase opens the pay dialog and chapter results are logged.
 */
package com.qd.smreader.zone.novelzone;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.coolreader.R;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.download.ChapterBatchTask;
import com.qd.smreader.zone.download.ChapterDownloadTask;
import com.qd.smreader.zone.download.DownloadTask;
import com.qd.smreader.zone.download.PayDialogHelper;
import com.qd.smreaderlib.util.LogUtil;

/**
 * 章节列表：显示第一页章节，可从选中的章节起下载一批（最多20章），或下载全本。
 * extras: "url" 书的章节列表地址（带bookid等参数），"title" 书名
 */
public class TROChapterActivity extends BaseActivity implements DownloadTask.DownloadListener {

    private String url;

    private String title;

    private final ChapterListParser parser = new ChapterListParser();

    private ChapterItem[] items;

    private ListView listView;

    private TextView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tro_chapter);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tro_chapter_title)).setText(title);
        progressView = findViewById(R.id.tro_chapter_progress);
        listView = findViewById(R.id.tro_chapter_list);
        // Single choice mode is what lets getCheckedItemPosition pick the batch start.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        findViewById(R.id.tro_chapter_batch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBatch();
            }
        });
        findViewById(R.id.tro_chapter_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAll();
            }
        });
        // The parser blocks on the network, so it runs on a background thread and only the result
        // is posted back, since views may be touched only on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The bookid query parameter of the list url is passed only for the parser's log
                // message.
                final ChapterItem[] page = parser.parse(url, Uri.parse(url).getQueryParameter("bookid"), title);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showChapters(page);
                    }
                });
            }
        });
    }

    private void showChapters(ChapterItem[] page) {
        // Stored even when null, so downloadBatch does nothing after a failed or unfinished load.
        items = page;
        if (page == null) {
            return;
        }
        String[] names = new String[page.length];
        for (int i = 0; i < page.length; i++) {
            // Paid chapters get the chapter_paid_mark text appended to their name.
            names[i] = page[i].isPaid() ? page[i].getName() + getString(R.string.chapter_paid_mark) : page[i].getName();
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
    }

    /**
     * 从选中的章节（未选为第一章）起，跨页下载至多20章；先购买其中的付费章节
     */
    private void downloadBatch() {
        if (items == null) {
            return;
        }
        // With nothing checked the position is ListView.INVALID_POSITION (-1), so max makes the
        // batch start at the first chapter.
        int start = Math.max(listView.getCheckedItemPosition(), 0);
        Uri uri = Uri.parse(url);
        // The next page url is rebuilt from the current url's bookname, bookid and category on the
        // current server, asking for page 2 with page size 10000.
        String nextPage = NovelZoneUtil.buildChapterListUrl(uri.getQueryParameter("bookname"), null, uri.getQueryParameter("bookid"), title,
                uri.getQueryParameter("category"), 2, 10000);
        ChapterBatchTask task = new ChapterBatchTask(url, title);
        task.chapterListParser = new ChapterListParser();
        task.listener = this;
        // The page count is the one the first page reported; without that page the method has
        // already returned above.
        task.setRange(start, 1, parser.getPageCount());
        task.start(items, nextPage, true);
    }

    /**
     * Needs no loaded page: the task gets no items and no next page url, so it works even when the
     * list failed to load.
     */
    private void downloadAll() {
        ChapterDownloadTask task = new ChapterDownloadTask(url, title);
        task.chapterListParser = new ChapterListParser();
        task.listener = this;
        task.start(null, null, false);
    }

    /**
     * 购买没有完成：显示服务器给的支付框
     */
    @Override
    public void onResult(final ResultMessage result) {
        // A failure to read the pay config is only logged, so the pay dialog is still shown.
        try {
            if (!PayConfigParser.getInstance().isParseFinished()) {
                PayConfigParser.getInstance().parseConfigJson(null);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        // onResult may arrive off the main thread, so the dialog is opened through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayDialogHelper.getInstance().show(TROChapterActivity.this, result, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog clears the progress text.
                        progressView.setText(null);
                    }
                }, true, "chapter");
            }
        });
    }

    @Override
    public void onChapterDone(int chapterIndex, String status) {
        LogUtil.debug("chapter " + chapterIndex + ": " + status);
    }

    @Override
    public void onProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setText(getString(R.string.chapter_download_progress, percent));
            }
        });
    }
}
