/*
 * Confirm handler for the copy prompt: it dismisses the prompt, then finishes the share activity
 * it was built with.
 */
package com.qd.smreader.share;

import com.qd.smreader.common.widget.dialog.CommonDialog;

/**
 * 复制成功提示框的确定：关闭提示框和分享面板
 */
final class CopyDialogListener implements CommonDialog.OnConfirmListener {

    private final ShareDialogActivity activity;

    private final CommonDialog dialog;

    CopyDialogListener(ShareDialogActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        activity.finish();
    }
}
