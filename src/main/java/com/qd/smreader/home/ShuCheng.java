/*
 * Hosts four tabs in one activity group. The bookshelf, store and community tabs run as child
 * activities whose decor views are placed in the content frame, while the personal tab is a view
 * in this layout that is only made visible. switchTab is the single path for changing tabs,
 * reached from onCreate, onNewIntent with an "opentab" extra, tab clicks, showPersonalCenter and
 * the back key. A static flag, shared by every instance, can freeze switching. Back goes to the
 * current child first and then returns to the bookshelf before the activity handles it.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.bookshelf.cloud.CloudBookshelfActivity;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.mission.MissionManager;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.util.UpdateChecker;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.CommunityActivity;
import com.qd.smreader.zone.account.AccountLoginHelper;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.qd.smreader.zone.sessionmanage.SessionManager;

/**
 * 启动页：书架、个人中心、书城、圈子四个Tab
 */
public class ShuCheng extends AbstractActivityGroup implements View.OnClickListener {

    /**
     * These indexes are also positions in tabViews, so the order of views built in onCreate must
     * match them.
     */
    public static final int TAB_BOOKSHELF = 0;
    public static final int TAB_PERSONAL = 1;
    public static final int TAB_BOOKSTORE = 2;
    public static final int TAB_COMMUNITY = 3;

    /** 书架编辑、浏览文件夹时不能切换Tab */
    private static boolean tabSwitchEnabled = true;

    private FrameLayout content;
    private View personalCenter;
    private View[] tabViews;
    /**
     * -1 means no tab yet, so the first switchTab from onCreate is never skipped as a repeat.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shucheng);
        content = findViewById(R.id.shucheng_content);
        personalCenter = findViewById(R.id.personal_center);
        tabViews = new View[] {findViewById(R.id.tab_bookshelf), findViewById(R.id.tab_personal),
                findViewById(R.id.tab_bookstore), findViewById(R.id.tab_community)};
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.personal_cloud_shelf).setOnClickListener(this);
        findViewById(R.id.personal_my_account).setOnClickListener(this);
        findViewById(R.id.personal_update).setOnClickListener(this);
        // Reset because the flag is static and may still be false from an earlier instance, which
        // would block the first switch.
        tabSwitchEnabled = true;
        // Without an "opentab" extra the bookshelf opens.
        switchTab(getIntent().getIntExtra("opentab", TAB_BOOKSHELF));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Activity child = getLocalActivityManager().getCurrentActivity();
        // Only a bookshelf child gets onChatResume; store and community children are left alone.
        if (child instanceof NewBookshelf) {
            ((NewBookshelf) child).onChatResume();
        }
        // 我的账户里可能换了账号
        if (currentTab == TAB_PERSONAL) {
            // Other tabs need no refresh here, and the personal panel is bound again on each
            // switch to it anyway.
            bindPersonalCenter();
        }
    }

    /**
     * 其他页面的ndaction:opentab(index)回到这里切换Tab
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without an "opentab" extra the current tab is passed, which switchTab drops as a repeat,
        // so the visible tab stays.
        switchTab(intent.getIntExtra("opentab", currentTab));
    }

    public static void setTabSwitchEnabled(boolean enabled) {
        tabSwitchEnabled = enabled;
    }

    /**
     * 切换到第index个Tab（ndaction:opentab(index)）
     */
    @Override
    public void switchTab(int index) {
        // Returns without change when switching is frozen, when the tab is already shown (so its
        // child is not restarted or re-added), or when the index is outside 0..3. For example,
        // opentab(5) does nothing.
        if (!tabSwitchEnabled || index == currentTab || index < 0 || index >= tabViews.length) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        // The personal tab starts no child activity. It only binds and shows its panel, leaving
        // the content frame and the local activity manager's current child as they were.
        if (index == TAB_PERSONAL) {
            bindPersonalCenter();
            personalCenter.setVisibility(View.VISIBLE);
            return;
        }
        personalCenter.setVisibility(View.GONE);
        // Any index other than store or community maps to NewBookshelf; index 1 has already
        // returned above.
        Class<?> tab = index == TAB_BOOKSTORE ? BookStoreActivity.class
                : index == TAB_COMMUNITY ? CommunityActivity.class : NewBookshelf.class;
        // The class name is the child id, so each tab keeps one fixed id in the local activity
        // manager across switches.
        Window window = getLocalActivityManager().startActivity(tab.getName(), new Intent(this, tab));
        // The old child's view is removed first, so the frame only ever holds the view of the tab
        // being shown.
        content.removeAllViews();
        content.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 个人中心：账号、VIP、任务与云书架入口
     */
    public void showPersonalCenter(boolean animate) {
        switchTab(TAB_PERSONAL);
        // Plays only if the switch landed on the personal tab, which includes the case where it
        // was already showing. The panel starts its own height below and rises to place in 250 ms;
        // for example, a 600-pixel panel starts 600 px down.
        if (animate && currentTab == TAB_PERSONAL) {
            TranslateAnimation slide = new TranslateAnimation(0, 0, personalCenter.getHeight(), 0);
            slide.setDuration(250);
            personalCenter.startAnimation(slide);
        }
    }

    private void bindPersonalCenter() {
        // Only used in the logged-in text.
        String userId = SharedPrefsHelper.loadSession().getUserId();
        ((TextView) findViewById(R.id.personal_account)).setText(SessionManager.isLoggedIn()
                ? getString(R.string.personal_account, userId) : getString(R.string.personal_not_logged_in));
        findViewById(R.id.personal_vip).setVisibility(AccountLoginHelper.getInstance().isVip() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.personal_mission)).setText(MissionManager.hasNewMission()
                ? R.string.personal_new_mission : R.string.personal_no_mission);
    }

    /**
     * 书架有新章节：书架Tab上显示圆点，点书架Tab后消失
     */
    public void onChildNotify() {
        // Stays visible until the bookshelf tab itself is tapped in onClick.
        findViewById(R.id.tab_bookshelf_dot).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The personal panel's buttons open their own screens and return, so they never reach the
        // tab loop below.
        if (id == R.id.personal_cloud_shelf) {
            startActivity(new Intent(this, CloudBookshelfActivity.class));
            return;
        }
        if (id == R.id.personal_my_account) {
            startActivity(new Intent(this, ChangeAccountActivity.class));
            return;
        }
        if (id == R.id.personal_update) {
            UpdateChecker.startUpdateCheck(this);
            return;
        }
        if (id == R.id.tab_bookshelf) {
            // Hidden as soon as the bookshelf tab is tapped, before switchTab decides whether to
            // switch.
            findViewById(R.id.tab_bookshelf_dot).setVisibility(View.GONE);
        }
        // Maps the clicked view back to its position, which is the tab index.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                switchTab(i);
            }
        }
    }

    /**
     * 返回键先交给当前Tab的页面（书架逐层退出编辑）
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is intercepted; key-up and every other key go to the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Activity child = getLocalActivityManager().getCurrentActivity();
            // The personal tab is skipped because the manager's current activity is still the
            // child of the tab shown before it.
            if (currentTab != TAB_PERSONAL && child != null && child.onKeyDown(event.getKeyCode(), event)) {
                return true;
            }
            // Off the bookshelf, back always returns true here; on the bookshelf it falls through
            // to the default handling.
            if (currentTab != TAB_BOOKSHELF) {
                switchTab(TAB_BOOKSHELF);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
