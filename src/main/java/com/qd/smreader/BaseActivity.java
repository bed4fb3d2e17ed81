/*
 * Base for the app's activities. It registers each activity with ActivityStackManager between
 * onCreate and onDestroy. It sends page statistics on resume and pause, and passes activity
 * results to registered handlers. It also owns one reusable waiting dialog.
 */
package com.qd.smreader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.qd.smreader.common.ActivityStackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：等待框、ActivityResult分发、页面统计
 */
public class BaseActivity extends Activity {

    /**
     * Handlers are asked in the order they were added; the list only grows, as nothing here
     * removes a handler.
     */
    private final List<ActivityResultHandler> resultHandlers = new ArrayList<ActivityResultHandler>();

    private ProgressDialog waitingDialog;

    public void addActivityResultHandler(ActivityResultHandler handler) {
        resultHandlers.add(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so the stack holds exactly the activities that are
        // alive.
        ActivityStackManager.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 第一个处理了结果的handler结束分发
        for (ActivityResultHandler handler : new ArrayList<ActivityResultHandler>(resultHandlers)) {
            // Iterates over a copy, so a handler may add another handler during dispatch without
            // breaking the loop; the new one is asked only on the next result.
            if (handler.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onResumeStatistics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.onPauseStatistics(this);
    }

    /**
     * 显示等待框；messageRes为0时不显示文字
     */
    public void showWaiting(boolean cancelable, int messageRes) {
        // Skips showing while the activity is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // One dialog is made lazily and reused, so repeated calls update the same dialog instead
        // of stacking new ones.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
        }
        waitingDialog.setCancelable(cancelable);
        // Zero means no text, so showWaiting(false, 0) shows a bare spinner that the back key
        // cannot dismiss.
        waitingDialog.setMessage(messageRes == 0 ? null : getString(messageRes));
        waitingDialog.show();
    }

    /**
     * 是否是Tab页（ShuCheng）里的页面
     */
    public boolean isInShuChengActivityGroup() {
        // True only when the parent is an AbstractActivityGroup; an activity with no parent
        // returns false.
        return getParent() instanceof AbstractActivityGroup;
    }

    /**
     * Tab页里的页面取ShuCheng，否则取自己（弹窗、引导要挂在最外层页面上）
     */
    public Activity getParentOrSelfActivity() {
        // Returns the hosting group when there is one, so dialogs attach to the outermost window.
        return getParent() != null ? getParent() : this;
    }

    public void hideWaiting() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}
