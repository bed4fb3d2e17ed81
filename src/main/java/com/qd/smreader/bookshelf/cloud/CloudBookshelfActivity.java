/*
 * Lists the user's cloud bookshelf, with paging, pull-to-refresh and an edit mode for batch delete
 * and batch sync. onCreate wires the views and helper listeners, which call back into
 * package-visible fields and loadBookshelf, then requests the first page. The list, adapter,
 * footer, moreUrl, editButton and editMode are shared with CloudBookLoadCallback, the scroll
 * listener and the confirm listeners. Edit mode swaps back for select-all, turns off
 * pull-to-refresh and hides the footer, so paging pauses until editing ends.
 */
package com.qd.smreader.bookshelf.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.coolreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.AppConstants;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.common.request.RequestManager;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.CommonDialog;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.personal.MetaRefreshGroup;

import java.util.ArrayList;
import java.util.List;

public class CloudBookshelfActivity extends BaseActivity implements View.OnClickListener {

    MetaRefreshGroup refreshLayout;
    ListView bookListView;
    CloudBookAdapter adapter;
    View footerView;
    /**
     * Address of the next page, set from each response. It is empty when there is no further page,
     * which also makes loadBookshelf do nothing.
     */
    String moreUrl;

    TextView editButton;
    boolean editMode;
    private TextView titleView;
    private TextView selectAllButton;
    private TextView backButton;
    /**
     * 0 when edit mode starts, 1 after selecting all and 2 after deselecting all; passed to the
     * adapter's selectByState.
     */
    private int selectState = 0;
    private LinearLayout editLayout;
    private TextView batchDeleteButton;
    private TextView batchDownloadButton;
    private RequestManager requestManager;

    private AbsListView.OnScrollListener scrollListener = new CloudBookScrollListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloud_bookshelf);
        requestManager = new RequestManager();

        adapter = new CloudBookAdapter(this);

        titleView = findViewById(R.id.name_label);
        titleView.setText(R.string.cloud_bookshelf);
        editButton = findViewById(R.id.right_view);
        editButton.setText(R.string.text_edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(new BackClickListener(this));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setMode(3);
        refreshLayout.hideErrorView();
        refreshLayout.setOnHeaderViewRefreshListener(new RefreshListener(this));

        footerView = View.inflate(this, R.layout.meta_footer, null);
        bookListView = findViewById(R.id.cloud_bookshelf_list);
        bookListView.setSelector(getResources().getDrawable(R.color.transparent));
        bookListView.setDivider(getResources().getDrawable(R.color.transparent));
        bookListView.setDividerHeight(0);
        bookListView.setCacheColorHint(getResources().getColor(R.color.transparent));
        bookListView.setFadingEdgeLength(0);
        bookListView.setAdapter(adapter);
        bookListView.setOnScrollListener(scrollListener);

        editLayout = findViewById(R.id.cloud_bookshelf_edit_layout);
        batchDeleteButton = findViewById(R.id.cloud_bookshelf_batch_delete_btn);
        batchDeleteButton.setOnClickListener(this);
        batchDownloadButton = findViewById(R.id.cloud_bookshelf_batch_download_btn);
        batchDownloadButton.setOnClickListener(this);
        findViewById(R.id.cloud_bookshelf_toShucheng).setOnClickListener(this);

        // The select-all control may be absent from the layout, so its listener is set only when
        // the view is found.
        selectAllButton = findViewById(R.id.topBarTitle);
        if (selectAllButton != null) {
            selectAllButton.setOnClickListener(this);
        }
        // Same view that BackClickListener was set on; kept here so it can be hidden while
        // editing.
        backButton = findViewById(R.id.common_back);
        loadBookshelf(AppConstants.CLOUD_BOOKSHELF_URL);
    }

    /**
     * Does nothing once onDestroy has released the request manager, or when url is empty. Every
     * page uses the same request code and cache path. The callback gets the raw url so it can tell
     * the first page from a next one.
     */
    void loadBookshelf(String url) {
        if (requestManager != null && !TextUtils.isEmpty(url)) {
            String cachePath = RequestManager.getCachePath(RequestManager.RequestType.ACT, 1031, null, null, NdCloudBookshelfData.class);
            requestManager.pullData(RequestManager.RequestType.ACT, 1031, ContentFetcher.buildUrl(url), NdCloudBookshelfData.class, null, cachePath, new CloudBookLoadCallback(this, url), true);
        }
    }

    @Override
    protected void onDestroy() {
        // Once the manager is released and nulled, later loadBookshelf calls, such as one from a
        // pending delete response, do nothing.
        if (requestManager != null) {
            requestManager.release();
            requestManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topBarTitle:
                // From 0 or 2 a tap selects all and the label offers deselect all. From 1 it
                // deselects all and the label offers select all.
                if (selectState == 0 || selectState == 2) {
                    selectState = 1;
                    selectAllButton.setText(R.string.deselect_all);
                } else {
                    selectState = 2;
                    selectAllButton.setText(R.string.select_all);
                }
                adapter.selectByState(selectState);
                break;
            case R.id.right_view: {
                setEditMode(!editMode);
                break;
            }

            case R.id.cloud_bookshelf_toShucheng: {
                DisplayUtil.openUrl(this, "ndaction:opentab(2)");
                break;
            }

            case R.id.cloud_bookshelf_batch_delete_btn: {
                // Delete needs at least one selected id; the ids reach the confirm dialog as one
                // comma-joined string.
                String selectedIds = adapter.getSelectedIds();
                if (!TextUtils.isEmpty(selectedIds)) {
                    new CommonDialog.Builder(this).setPositiveButton(R.string.common_btn_confirm, new BatchDeleteConfirmListener(this, selectedIds)).setNegativeButton(R.string.cancel, new CancelClickListener(this)).setMessage(R.string.delete_cloud_bookshelf_tips).setTitle(R.string.hite_humoral).create().show();
                } else {
                    ToastUtil.show(R.string.please_select_book_first);
                }
                break;
            }

            case R.id.cloud_bookshelf_batch_download_btn: {
                List selectedBooks = adapter.getSelectedBooks();
                if (selectedBooks.isEmpty()) {
                    ToastUtil.show(R.string.please_select_book_first);
                    break;
                }
                // Only selected books not yet on the local shelf are offered for sync. If every
                // selected book is already downloaded, a toast says so and no dialog appears.
                List needSyncBooks = new ArrayList();
                for (Object selectedBook : selectedBooks) {
                    NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) selectedBook;
                    boolean isDownloaded = BookshelfManager.getInstance().hasBook(bookInfo.ResID, false);
                    if (!isDownloaded) {
                        needSyncBooks.add(bookInfo);
                    }
                }

                if (needSyncBooks.isEmpty()) {
                    ToastUtil.show(R.string.no_books_need_syn);
                } else {
                    new CommonDialog.Builder(this).setPositiveButton(R.string.common_btn_confirm, new BatchDownloadConfirmListener(this, needSyncBooks)).setNegativeButton(R.string.cancel, new CancelClickListener(this)).setMessage(R.string.syn_cloud_bookshelf_tips).setTitle(R.string.hite_humoral).create().show();
                }
            }
            default:
                break;
        }

    }

    /**
     * Called from the Edit button and from both confirm listeners. Entering resets the select-all
     * state to 0, and the adapter clears every selection.
     */
    void setEditMode(boolean isEdit) {
        editMode = isEdit;
        if (editMode) {
            selectState = 0;
            editButton.setText(R.string.bookshelf_complete);
            selectAllButton.setText(R.string.select_all);
            selectAllButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            refreshLayout.setRefreshEnable(false);
            // 云书架编辑模式隐藏更多功能显示为全选
            bookListView.removeFooterView(footerView);
        } else {
            editButton.setText(R.string.text_edit);
            selectAllButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshEnable(true);
            StatisticsHelper.onStatEvent(this, 10008, "云书架-编辑");
        }
        adapter.setEditMode(editMode);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // 退出编辑模式重新显示"更多"功能
        if (!editMode && !TextUtils.isEmpty(moreUrl)) {
            bookListView.addFooterView(footerView);
            // If the last book is already visible when editing ends, the next page is requested
            // now, since no scroll will trigger it.
            if (bookListView.getLastVisiblePosition() == adapter.getCount() - 1) {
                loadBookshelf(moreUrl);
            }
        }
    }
}
