/*
 * This activity is the main bookshelf screen shown inside the ShuCheng tab host. onCreate binds
 * the shared BookshelfController singleton to the root storage directory and stacks header views
 * on a BookshelfGridView. It then attaches a BookshelfAdapter and hands the grid's click, drag and
 * edit events to small listener classes that take this activity. Batch delete, batch move, the
 * folder browser and edit mode are coordinated through the moveMode and folderBrowsing flags and
 * the BookshelfManager editing state. The back key and exitEditMode unwind these in a fixed order.
 * Each resume after the first reloads the controller and adapter, and onDestroy releases the
 * controller, the add-book helper and the reminder view.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.coolreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookstore.AbstractFloatEntryView;
import com.qd.smreader.chat.PrivateChatHelper;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.common.view.MessageReminderView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.CommonDialog;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;

import org.json.JSONObject;

/**
 * 新书架 书籍列表页面
 * 
 */
public class NewBookshelf extends SuperBookshelfActivity implements View.OnClickListener {
    private final int itemTypeBook = 0;
    private final int itemTypeFolder = 1;
    private final int itemTypeClassifier = 2;
    private final int itemTypeAdd = 5;
    private final int itemTypeNoBook = 6;
    /** 启动参数 code_verguid */
    private boolean verGuideEnabled = false;
    /** 书架容器--书籍列表 */
    BookshelfGridView gridView;
    /** 新书架相关数据处理类 */
    com.qd.smreader.bookshelf.model.BookshelfController bookshelfController;
    /** 是否为首次resume */
    private boolean firstResume = true;
    /** 个人中心按钮 */
    View personButton;
    /** 右上角个人中心按钮--头像 */
    ImageView avatarView;
    /** 右上角个人中心按钮--VIP标识 */
    private ImageView vipCoverView;
    /** 右上角个人中心按钮--更新提示圆点 */
    private View updateCircleView;
    /** 批量操作的删除按钮 */
    private TextView batchDeleteButton;
    /** 批量操作的移动按钮 */
    private TextView batchMoveButton;
    /** 是否为批量移动模式 */
    private boolean moveMode = false;
    private int scrollState = 0;
    /** 任务提示红色小标签 */
    View missionTipView;
    /** 标题栏 */
    RelativeLayout titleLayout;
    /** 标题栏下分割线 */
    View titleBottomLine;
    /** 书架数据提供类 */
    BookshelfAdapter bookAdapter;
    /** 头像大小 */
    private com.qd.smreader.common.ViewSize avatarSize;
    /** 右上角消息提醒 */
    MessageReminderView messageReminderView;
    /** 没有书时的提示界面 */
    private View noBookView;
    /** 文件夹浏览模式容器 */
    BookshelfFolderBrowserView folderBrowserView;
    /** 执行拖动显示矩形框操作的View */
    DragShadowDrawView dragShadowView;
    /** 批量移动时分类的容器 */
    private BookshelfClassifierBrowserView classifierBrowserView;
    /** 结束编辑模式按钮 */
    TextView finishEditButton;
    protected SettingManager settings;
    /** 是否打开文件夹进行管理 */
    boolean folderBrowsing = false;
    /** 浮动框容器 */
    FrameLayout floatViewLayout;
    /** 浮动框 */
    private AbstractFloatEntryView floatEntryView;
    /** 标题居中textView */
    TextView middleTitle;
    /** 编辑模式操作栏 */
    LinearLayout editLayout;
    /** 第一个置顶容器 */
    private BookshelfHeadView headViewFirst;
    /** 第二个置顶容器 */
    private BookshelfHeadView headViewSecond;
    /** 第一个置顶容器的父容器 */
    View headContainer;
    /** 置顶容器下方的间距View */
    private View spacerView;
    /** 添加书籍按钮 */
    View addButton;
    
    protected Handler handler = new BookshelfHandler(this);

    /**
     * 通知所在的ShuCheng
     */
    void notifyParent() {
        ((ShuCheng) getParent()).onChildNotify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = SettingManager.getInstance();
        // When the stored version differs from the version string resource, settings are marked
        // uninitialized, the new version is saved under smreader_init/smreader_initial, and
        // isNewVersion is set. BookshelfStartup.run happens only when the versions match.
        if (!com.qd.smreaderlib.util.VersionUtils.isSameVersion(getString(R.string.version))) {
            settings.setInitialized(false);
            SharedPrefsHelper.putValue("smreader_init", "smreader_initial", getString(R.string.version),
                    String.class);
            isNewVersion = true;
        } else {
            com.qd.smreader.bookshelf.BookshelfStartup.run();
        }

        // This is true only when extras exist and carry code_verguid set to true. It is passed to
        // the controller before the controller loads anything.
        this.verGuideEnabled = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("code_verguid", false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_bookshelf);

        disableFlingExit(); // 新书架禁止滑动切换Tab
        avatarSize = com.qd.smreader.common.BitmapHelper.getDrawableSize(R.drawable.shelf_account_bg); // 将头像大小缓存
        // The cached avatar size is the drawable size minus 1 dp in each dimension. updateAvatar
        // scales to it, so a 96×96 px background at density 2 gives a 94×94 avatar.
        avatarSize.height -= DisplayUtil.dipToPx(1.0F);
        avatarSize.width -= DisplayUtil.dipToPx(1.0F);
        avatarView = findViewById(R.id.avatar);
        vipCoverView = findViewById(R.id.vip_cover);
        updateCircleView = findViewById(R.id.bookshelf_update_circle);
        missionTipView = findViewById(R.id.bookshelf_mission_tip);
        personButton = findViewById(R.id.bookshelf_person_btn);
        editLayout = findViewById(R.id.bookshelf_edit_layout);
        batchDeleteButton = findViewById(R.id.bookshelf_batch_delete_btn);
        batchDeleteButton.setOnClickListener(this);
        batchMoveButton = findViewById(R.id.bookshelf_batch_move_btn);
        batchMoveButton.setOnClickListener(this);
        middleTitle = findViewById(R.id.bookshelf_middle_title);
        gridView = findViewById(R.id.book_shelf_list);
        headViewFirst = new BookshelfHeadView(this);
        headViewSecond = new BookshelfHeadView(this);
        bookshelfController = com.qd.smreader.bookshelf.model.BookshelfController.getInstance(NewBookshelf.this);
        bookshelfController.setVerGuide(verGuideEnabled);
        bookshelfController.setRootDirectory(new File(StoragePaths.getRootDir()));
        bookshelfController.bindHeadViews(headViewFirst, headViewSecond, this);

        gridView.addHeaderView(new View(this));
        gridView.addHeaderView(headViewFirst);
        // This is read only after addHeaderView, because a freshly created view has no parent
        // before it is added.
        headContainer = (View) headViewFirst.getParent();
        gridView.addHeaderView(headViewSecond);

        spacerView = new View(this);
        FrameLayout holder = new FrameLayout(this);
        // The headers stack in this order: an empty view, the first head view, the second head
        // view, this 20 dp spacer, and the no-book view.
        holder.addView(spacerView, FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(20.0F));
        gridView.addHeaderView(holder);

        noBookView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bookshelf_nobook, null);
        noBookView.findViewById(R.id.bookshelf_nobook_native).setOnClickListener(noBookClickListener);
        noBookView.findViewById(R.id.bookshelf_nobook_wifi).setOnClickListener(noBookClickListener);
        gridView.addHeaderView(noBookView);
        // The no-book view starts hidden. setNoBookVisibility shows it later.
        noBookView.setVisibility(View.GONE);

        bookAdapter = new BookshelfAdapter(this, bookshelfController, StoragePaths.getRootDir());
        // The grid uses the column count the adapter computed from screen width, so cell widths
        // match the adapter's itemWidth.
        gridView.setNumColumns(bookAdapter.getColumnCount());
        gridView.setAdapter(bookAdapter);
        gridView.setMergeable(true);
        gridView.setHierachy("root");
        gridView.setOnItemClickListener(new ShelfItemClickListener(this));
        gridView.setOnItemLongClickListener(new ShelfItemLongClickListener(this));
        gridView.setOnEditModeChangeListener(editModeListener);
        gridView.setHoverCellDrawListener(hoverCellListener);
        personButton.setOnClickListener(this);
        messageReminderView = findViewById(R.id.messageReminder);
        messageReminderView.setOnClickListener(this);

        gridView.setOnScrollListener(new ShelfScrollListener(this));
        ((TextView) findViewById(R.id.bookshelf_middle_title)).setTextColor(getResources().getColor(
                R.color.transparent_common_white));
        titleLayout = findViewById(R.id.bookshelf_title);
        titleBottomLine = findViewById(R.id.title_bottom_line);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        // For example, 45 dp at density 2 is 90 px, which plus a 50 px status bar gives a title
        // bar 140 px tall.
        lp.height = DisplayUtil.dipToPx(45.0F) + DisplayUtil.getStatusBarHeight(this); //沉浸模式下，修改标题栏高度
        titleLayout.setLayoutParams(lp);
        setViewTopColorChange(); //沉浸模式下，修改top颜色渐变
        setImmerseLayout(titleLayout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent_common_green));
        
        // 文件夹浏览
        folderBrowserView = findViewById(R.id.bookshelf_folder_browser);
        folderBrowserView.setFolderBrowserListener(new ShelfFolderBrowserListener(this));
        dragShadowView = findViewById(R.id.bookshelf_drag_shadow);
        classifierBrowserView = findViewById(R.id.bookshelf_classifier);
        // 结束编辑模式按钮
        finishEditButton = findViewById(R.id.finish_edit_btn);
        finishEditButton.setOnClickListener(this);

        addSoftKeyboardChangedListener(new ShelfSoftKeyboardListener(this));

        // 浮动框
        floatViewLayout = findViewById(R.id.float_view_layout_bookshelf);
        addButton = findViewById(R.id.bookshelf_add);
        addButton.setOnClickListener(this);

        firstResume = true;
        // firstResume is reset here so the onResume that follows creation skips the reload.
        handler.sendEmptyMessage(0);
        this.mPrivateChatHelper = new PrivateChatHelper(this);
        // The chat helper must be initialized before start. refreshChat later calls start again on
        // the same instance.
        mPrivateChatHelper.init();
        mPrivateChatHelper.start();
        onBookshelfCreated();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate skips the reload because onCreate has just built the
        // shelf. Every later resume rescans the controller, then reloads the adapter, and starts a new
        // ShelfRefreshTask thread.
        if (!firstResume) {
            if (bookshelfController != null) {
                bookshelfController.reload();
            }
            refreshBooks();
            new Thread(new ShelfRefreshTask(this)).start();
        }
        firstResume = false;

        // The open folder is refreshed so it reflects changes made while the activity was paused.
        if (folderBrowsing) {
            folderBrowserView.refresh();
        }
        // This is re-enabled on every resume unless the folder browser is still open.
        ShuCheng.setTabSwitchEnabled(!folderBrowsing);
        updateMissionTip();
        // The float entry from the previous resume is stopped and hidden before a new one is
        // attached, so repeated resumes don't stack entries from this activity.
        if (floatEntryView != null) {
            floatEntryView.clearAnimation();
            floatEntryView.setVisibility(View.GONE);
            floatEntryView = null;
        }
        floatEntryView = com.qd.smreader.bookstore.FloatEntryManager.getInstance().attachFloatEntry(floatViewLayout, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Edit state lives in the BookshelfManager singleton, so it is checked there and not on
        // the grid.
        if (BookshelfManager.getInstance().isEditing()) {
            gridView.exitEditMode();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 添加按钮
        case R.id.bookshelf_add:
            if (DisplayUtil.isClickAllowed(v.hashCode(), 1000)) {
                com.qd.smreader.bookshelf.AddBookHelper.getInstance(this).show();
            }
            break;
        // 批量操作删除按钮
        case R.id.bookshelf_batch_delete_btn:
            if (!BookshelfManager.getInstance()
                    .hasSelectedBooks(com.qd.smreader.bookshelf.model.BookshelfController.getItems(StoragePaths.getRootDir()))) {
                ToastUtil.show(R.string.select_books_to_delete_first);
                break;
            }
            String message = getString(R.string.bookshelf_batch_delete_msg);
            StatisticsHelper.onStatEvent(this, 10007, "书架管理_删除");
            // Confirm and cancel are handled by DeleteConfirmListener and DeleteCancelListener,
            // which get this activity.
            new CommonDialog.Builder(this)
                    .setTitle(R.string.delete_hint)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_btn_confirm, new DeleteConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new DeleteCancelListener(this))
                    .create().show();
            break;
        // 批量操作移动按钮
        case R.id.bookshelf_batch_move_btn:
            if (!BookshelfManager.getInstance()
                    .hasSelectedBooks(com.qd.smreader.bookshelf.model.BookshelfController.getItems(StoragePaths.getRootDir()))) {
                ToastUtil.show(R.string.select_books_to_move_first);
                break;
            }
            StatisticsHelper.onStatEvent(getApplicationContext(), 10007, "书架管理_移动");
            // moveMode is set before the classifier opens, so the back key and exitEditMode know
            // to close it.
            moveMode = true;
            classifierBrowserView.show(bookshelfController);
            break;
        // 右上角个人中心按钮
        case R.id.bookshelf_person_btn:
            // While editing, this button only exits edit mode. It skips the personal center and
            // the statistics event.
            if (BookshelfManager.getInstance().isEditing()) { //编辑忙碌模式，直接退出编辑模式
                exitEditMode();
                break;
            }
            Activity parent = getParent();
            // The personal center opens only when the activity is hosted in the ShuCheng group,
            // which makes the cast on the next line valid.
            if (isInShuChengActivityGroup()) {
                ((ShuCheng) parent).showPersonalCenter(true);
            }
            StatisticsHelper.onStatEvent(getApplicationContext(), 50000, "书架_点击_个人中心");
            break;
        case R.id.messageReminder:
            StatisticsHelper.onStatEvent(getApplicationContext(), 80000, "聊天入口_书架右上角");
            messageReminderView.hideReminder();
            // Opening the chat goes through a login check with ChatEntryCallback. The entered flag
            // is set as soon as checkLogin returns.
            com.qd.smreader.zone.account.AccountLoginHelper.getInstance().checkLogin(this, new ChatEntryCallback(this));
            com.qd.smreader.chat.ChatState.getInstance().setEntered(true);
            break;
        case R.id.finish_edit_btn:
            exitEditMode();
            break;

        default:
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key unwinds one layer per press: move mode first, then the folder browser, then
        // edit mode. Each one consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moveMode) {
                hideMoveMode();
                return true;
            }
            if (folderBrowsing) {
                hideFolderBrowser();
                return true;
            }
            if (gridView != null && BookshelfManager.getInstance().isEditing()) {
                gridView.exitEditMode();
                return true;
            }
        }
        // Returns false without calling super.onKeyDown, so this activity never finishes itself on
        // back.
        return false;
    }

    /**
     * These listeners are created as field initializers, so they already exist when onCreate
     * passes them to the grid. editModeListener is also shared with the folder browser.
     */
    private BookshelfGridView.HoverCellDrawListener hoverCellListener = new ShelfHoverCellDrawListener(this);
    private BookshelfGridView.OnEditModeChangeListener editModeListener = new ShelfEditModeChangeListener(this);
    
    @Override
    public final void refreshBooks() {
        // This does nothing until onCreate has built the adapter.
        if (bookAdapter != null) {
            bookAdapter.reloadData();
        }
    }

    @Override
    public final void updateAvatar(boolean gotUpdateCircle, Bitmap avatar, boolean avatarChanged, boolean isVip) {
        // The avatar and VIP cover change only when avatarChanged is true. The update circle is
        // updated on every call.
        if (avatarView != null && avatarChanged) {
            if (avatar != null) {
                // The avatar is scaled to the cached avatar size and then cropped to the same
                // size. The tag records false when a bitmap is shown and true when the image is
                // cleared.
                Bitmap displayBitmap = Bitmap.createScaledBitmap(avatar, avatarSize.width, avatarSize.height, true);
                displayBitmap = com.qd.smreader.common.BitmapHelper.cropBitmap(displayBitmap, avatarSize.width, avatarSize.height);
                avatarView.setImageBitmap(displayBitmap);
                avatarView.setTag(false);
            } else {
                avatarView.setImageDrawable(null);
                avatarView.setTag(true);
            }
            if (vipCoverView != null) {
                if (isVip) {
                    vipCoverView.setVisibility(View.VISIBLE);
                } else {
                    vipCoverView.setVisibility(View.GONE);
                }
            }
        }
        if (updateCircleView != null) {
            // INVISIBLE keeps the circle's layout space, unlike the GONE used for the VIP cover.
            updateCircleView.setVisibility(gotUpdateCircle ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // Helpers are released before super.onDestroy, while the activity is still valid.
        com.qd.smreader.bookshelf.AddBookHelper.getInstance(this).release();
        if (bookshelfController != null) {
            bookshelfController.release();
        }
        if (messageReminderView != null) {
            messageReminderView.release();
        }
        super.onDestroy();
    }

    @Override
    public View getIgnoredView() {
        // The view is looked up again on every call rather than cached.
        return findViewById(R.id.container);
    }

    /**
     * 刷新聊天相关
     */
    public final void refreshChat() {
        if (mPrivateChatHelper != null) {
            mPrivateChatHelper.start();
        }
    }

    /**
     * 展示聊天内容
     * 
     * @param jsonObject
     */
    public final void handleChatMessage(JSONObject jsonObject) {
        // A null message is ignored.
        if (mPrivateChatHelper != null && jsonObject != null) {
            mPrivateChatHelper.showMessage(jsonObject);
        }
    }

    /**
     * 刷新聊天到最新消息
     */
    public final void onChatResume() {
        if (mPrivateChatHelper != null) {
            mPrivateChatHelper.clearReminderAfterChat();
        }
    }

    /**
     * 刷新新书架
     */
    public final void refreshController() {
        if (bookshelfController != null) {
            bookshelfController.refresh();
        }
    }

    final void updateMissionTip() {
        // Called on every resume, so the tip follows MissionManager each time the shelf comes
        // back.
        boolean visible = com.qd.smreader.mission.MissionManager.hasNewMission();
        if (missionTipView != null) {
            missionTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private View.OnClickListener noBookClickListener = new NoBookClickListener(this);
    

    /**
     * 显示文件夹浏览界面
     * 
     * @param folderView
     */
    public final void showFolderBrowser(BookshelfItemView folderView) {
        // The browser gets the shared drag shadow and edit listener. Tab switching stays off while
        // it is open.
        folderBrowserView.show(folderView, dragShadowView, editModeListener, bookshelfController);
        // folderBrowsing drives the back key, onResume's refresh and tab switching.
        folderBrowsing = true;
        ShuCheng.setTabSwitchEnabled(false);
    }

    /**
     * 隐藏文件夹浏览界面
     */
    private void hideFolderBrowser() {
        if (folderBrowsing) {
            folderBrowserView.hide();
            folderBrowsing = false;
            // Tab switching comes back only if the shelf is no longer in edit mode.
            ShuCheng.setTabSwitchEnabled(!BookshelfManager.getInstance().isEditing());
        }
    }

    /**
     * 隐藏批量移动界面
     */
    private void hideMoveMode() {
        // Does nothing unless move mode is active, so it is harmless to call from exitEditMode at
        // any time.
        if (moveMode) {
            classifierBrowserView.hide();
            moveMode = false;
        }
    }

    /**
     * 退出编辑模式
     */
    public final void exitEditMode() {
        // The overlays close before the grid leaves edit mode. As a result, hideFolderBrowser
        // reads the editing state from before gridView.exitEditMode runs.
        hideMoveMode();
        hideFolderBrowser();
        gridView.exitEditMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the folder browser intercepts, every touch event goes straight to the grid and
        // normal activity dispatch is skipped. ACTION_UP clears the intercept, so it lasts for one
        // gesture.
        if (folderBrowserView.isInterceptingTouch()) {
            gridView.dispatchTouchEvent(ev); // gridview直接分发点击

            // 抬起时取消intercept
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                folderBrowserView.setNeedRootIntercept(false);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public BookshelfGridView getBookshelfGridView() {
        return gridView;
    }

    public final void setNoBookVisibility(int visibility) {
        // Guards against calls made before onCreate has inflated the view.
        if (noBookView != null) {
            noBookView.setVisibility(visibility);
        }
    }
    
    public final void refreshGrid() {
        // Skipped when the grid does not exist yet.
        if(gridView != null)
            gridView.refreshItems();
    }


}
