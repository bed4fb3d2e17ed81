/*
 * Base for the shelf screens. It lets content draw under a translucent status bar when immersive
 * mode is on, and it reports the soft keyboard showing or hiding from layout changes. When the
 * shelf is created, it installs the bundled books once per initialization and then starts the
 * login check. refreshBooks, updateAvatar and getIgnoredView do nothing here, and subclasses
 * supply them.
 */
package com.qd.smreader.bookshelf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.PrivateChatHelper;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.account.AccountLoginHelper;

/**
 * 书架页面的基类：沉浸式标题、软键盘监听、新版本首次运行、头像
 */
public class SuperBookshelfActivity extends BaseActivity {

    /** 软键盘显示或隐藏 */
    public interface OnSoftKeyboardChangedListener {
        void onSoftKeyboardChanged(boolean shown);
    }

    /** 本次运行是新版本的首次运行 */
    protected boolean isNewVersion = false;
    protected PrivateChatHelper mPrivateChatHelper;
    /** 是否允许滑动切换Tab */
    protected boolean flingExitEnabled = true;

    protected void disableFlingExit() {
        flingExitEnabled = false;
    }

    /**
     * 沉浸模式：内容画到透明的状态栏下
     */
    protected void setViewTopColorChange() {
        if (DisplayUtil.isImmersiveStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 沉浸模式：标题内容让出状态栏的高度
     */
    protected void setImmerseLayout(View view) {
        // Adds the status bar height on top of the existing top padding, so calling this twice on
        // the same view pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DisplayUtil.getStatusBarHeight(this),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    protected void addSoftKeyboardChangedListener(final OnSoftKeyboardChangedListener listener) {
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last reported state; it starts hidden, so the first callback fires only once the
            // keyboard actually appears.
            private boolean shown = false;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                // The keyboard counts as shown when more than a quarter of the window height is
                // hidden at the bottom: with height 2000 and visible bottom 1200, 800 > 500 gives
                // true.
                boolean nowShown = root.getHeight() - frame.bottom > root.getHeight() / 4;
                // Only changes reach the listener, not every layout pass.
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onSoftKeyboardChanged(shown);
                }
            }
        });
    }

    /**
     * 书架建好后：新版本首次运行放入内置的书，登录后显示头像
     */
    protected void onBookshelfCreated() {
        SettingManager settings = SettingManager.getInstance();
        // The flag is set right after the copy, so later creations skip it even when the copy
        // logged an error.
        if (!settings.isInitialized()) {
            BookshelfStartup.installPresetBooks(this);
            settings.setInitialized(true);
        }
        AccountLoginHelper.getInstance().checkLogin(this, new AvatarLoginCallback(this));
    }

    public void refreshBooks() {
    }

    public void updateAvatar(boolean gotUpdateCircle, Bitmap avatar, boolean avatarChanged, boolean isVip) {
    }

    /**
     * 滑动切换Tab时不响应的区域
     */
    public View getIgnoredView() {
        // Null means no area is excluded.
        return null;
    }
}
