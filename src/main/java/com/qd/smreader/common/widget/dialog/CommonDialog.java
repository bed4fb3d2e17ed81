/*
 * Builds a title-less Dialog holding a vertical column of title, message and one button. The
 * setters only store strings and build copies them onto the views, so texts set after build appear
 * only after another build. The button calls the confirm listener if one is set.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.smreader.util.DisplayUtil;

/**
 * 通用对话框
 */
public class CommonDialog {

    /**
     * 标题、内容和确定、取消按钮的对话框
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * Adds nothing beyond AlertDialog.Builder's constructor; CommonDialog does not use this
         * builder.
         */
        public Builder(Context context) {
            super(context);
        }
    }

    /** 点击确定按钮的回调 */
    public interface OnConfirmListener {
        void onConfirm();
    }

    private Dialog dialog;

    private TextView titleView;

    private TextView messageView;

    private Button positiveButton;

    private String title;

    private String message;

    private String positiveText;

    private OnConfirmListener confirmListener;

    /**
     * 标题、内容和一个确定按钮的对话框，可先显示再设置内容，build() 时放到对话框上
     */
    public CommonDialog(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp serves both as the outer padding and as the message's top and bottom gap.
        int padding = DisplayUtil.dipToPx(16);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setPadding(0, padding, 0, padding);
        positiveButton = new Button(context);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not dismiss the dialog; a listener that wants it closed calls
                // dismiss.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(positiveButton);
        dialog.setContentView(layout);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public CommonDialog setDialogCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    /**
     * A null field sets an empty text, so showing the dialog before build displays blank views.
     */
    public CommonDialog build() {
        titleView.setText(title);
        messageView.setText(message);
        positiveButton.setText(positiveText);
        return this;
    }

    /**
     * Read at click time, so it can be set before or after show.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}
