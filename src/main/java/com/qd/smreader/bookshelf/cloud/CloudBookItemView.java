/*
 * One row of the cloud bookshelf, inflated once from a layout and filled from a CloudBookInfo. In
 * edit mode the row shows a selection icon and hides the buttons. Otherwise it shows read if
 * BookshelfManager already holds the book and sync if not. The row handles raw touches instead of
 * click listeners: in edit mode a tap toggles selection, otherwise it downloads the book or opens
 * its Url depending on where the tap landed. updateData rebinds a recycled row to another book.
 */
package com.qd.smreader.bookshelf.cloud;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.app.coolreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.download.BookDownloader;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.style.view.StyleBookCoverView;

public class CloudBookItemView extends LinearLayout {

    /**
     * Package-visible so CloudBookItemListener can check whether the row still shows the book it
     * downloaded.
     */
    NdCloudBookshelfData.CloudBookInfo bookInfo;

    TextView readButton;
    TextView downloadButton;
    private Context context;
    private StyleBookCoverView cover;
    private TextView nameView;
    private TextView chapterView;
    private TextView readTimeView;
    private View stateIcon;
    private int screenWidth;
    /**
     * Set once a gesture passes the touch slop so that its ACTION_UP is not taken as a tap. It is
     * reset at the end of every gesture.
     */
    private boolean moved;
    private float downX;
    private float downY;

    public CloudBookItemView(Context context, NdCloudBookshelfData.CloudBookInfo bookInfo) {
        super(context);
        this.context = context;
        inflate(this.context, R.layout.cloud_bookshelf_item, this);

        bindData(bookInfo);
        bindViews();
    }

    public final void updateData(NdCloudBookshelfData.CloudBookInfo bookInfo) {
        bindData(bookInfo);
        bindViews();
    }

    private void bindData(NdCloudBookshelfData.CloudBookInfo bookInfo) {
        this.bookInfo = bookInfo;
        // Read again on every bind; onTouchEvent uses it to find the right-hand button zone.
        screenWidth = DisplayUtil.getScreenSize()[0];
    }

    /**
     * Child views are looked up again on every bind, though the layout is inflated only once, in
     * the constructor.
     */
    private void bindViews() {
        cover = findViewById(R.id.cover);
        cover.setImageUrl(bookInfo.ResLogo);

        stateIcon = findViewById(R.id.icon_cloud_book_state);
        readButton = findViewById(R.id.cloud_bookshelf_item_read);
        downloadButton = findViewById(R.id.cloud_bookshelf_item_download);

        stateIcon.setVisibility(bookInfo.isEditMode ? View.VISIBLE : View.GONE);
        if (bookInfo.isEditMode) {
            findViewById(R.id.cloud_bookshelf_item_button_layout).setVisibility(View.GONE);
            stateIcon.setSelected(bookInfo.isSelected);
        } else {
            findViewById(R.id.cloud_bookshelf_item_button_layout).setVisibility(View.VISIBLE);
            // Checked on each bind, so a row rebound after its book was downloaded shows read.
            boolean isDownloaded = BookshelfManager.getInstance().hasBook(bookInfo.ResID, false);
            readButton.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
            downloadButton.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
        }

        nameView = findViewById(R.id.book_name);
        nameView.setText(bookInfo.ResName);
        chapterView = findViewById(R.id.chapter_name);
        chapterView.setText(bookInfo.ChapterName);
        readTimeView = findViewById(R.id.read_time);
        readTimeView.setText(bookInfo.LastReadTime);

    }

    public final void downloadBook() {
        BookDownloader.download(bookInfo.ResName, bookInfo.ResID, false, new CloudBookItemListener(this));
    }

    /**
     * Returning true keeps the MOVE and UP events of each gesture that starts on this row coming
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // A gesture counts as a drag once the horizontal or the vertical distance exceeds
                // the touch slop.
                if (Math.abs(deltaX) > ViewConfiguration.getTouchSlop() || Math.abs(deltaY) > ViewConfiguration.getTouchSlop()) {
                    moved = true;
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (bookInfo.isEditMode) {
                        bookInfo.isSelected = !bookInfo.isSelected;
                        stateIcon.setSelected(bookInfo.isSelected);
                    } else {
                        // touches near the right edge hit the sync/read button
                        if (downX + DisplayUtil.dipToPx(70.0F) >= screenWidth) {
                            // The zone acts on whichever button is showing: sync starts a
                            // download, otherwise the book opens as it would from a tap elsewhere.
                            if (downloadButton.getVisibility() == View.VISIBLE) {
                                downloadBook();
                                StatisticsHelper.onStatEvent(context, 10008, "云书架-同步");
                            } else {
                                DisplayUtil.openUrl((Activity) context, bookInfo.Url);
                                StatisticsHelper.onStatEvent(context, 10008, "云书架-阅读");
                            }
                        } else {
                            DisplayUtil.openUrl((Activity) context, bookInfo.Url);
                            StatisticsHelper.onStatEvent(context, 10008, "云书架-阅读");
                        }
                    }
                }
                moved = false;
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // The list took the gesture over; the next gesture starts as a tap.
                moved = false;
                setPressed(false);
                break;
            default:
                break;
        }
        return true;
    }
}
