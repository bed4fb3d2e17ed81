/*
 * A Dialog configured through ConfirmDialogBuilder: create applies the cancel settings at once,
 * while the title, custom content and button visibility are read from the builder in onCreate,
 * which runs on the first show. The OK button dismisses rather than cancels, so the cancel
 * listener fires only for cancels such as a back press or an outside touch.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.coolreader.R;

/**
 * 标题、自定义内容和确定按钮的对话框
 */
public class ConfirmDialog extends Dialog {

    private final ConfirmDialogBuilder builder;

    private FrameLayout contentLayout;

    ConfirmDialog(ConfirmDialogBuilder builder) {
        super(builder.activity);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        TextView titleView = findViewById(R.id.confirm_dialog_title);
        titleView.setText(builder.title);
        // Hidden when the title is null or empty, so no blank row remains.
        titleView.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        contentLayout = findViewById(R.id.confirm_dialog_content);
        if (builder.contentView != null) {
            // A view can have only one parent, and addView would throw for a content view still
            // attached elsewhere, so it is detached first.
            if (builder.contentView.getParent() != null) {
                ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
            }
            contentLayout.addView(builder.contentView);
        }
        View okButton = findViewById(R.id.confirm_dialog_ok);
        // After hideButtons, the user can close the dialog only by back, by an outside touch if
        // allowed, or through the caller's dismiss.
        okButton.setVisibility(builder.buttonsHidden ? View.GONE : View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示后内容有变化时重新布局
     */
    public void refreshLayout() {
        // contentLayout is null until onCreate, so calls before the first show do nothing.
        if (contentLayout != null) {
            contentLayout.requestLayout();
        }
    }

    public static class ConfirmDialogBuilder {

        private final Activity activity;

        private String title;

        private View contentView;

        private boolean buttonsHidden;

        /**
         * Defaults to true, so outside touches cancel unless this is turned off.
         */
        private boolean canceledOnTouchOutside = true;

        private DialogInterface.OnCancelListener cancelListener;

        public ConfirmDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public ConfirmDialogBuilder hideButtons() {
            this.buttonsHidden = true;
            return this;
        }

        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }
    }
}
