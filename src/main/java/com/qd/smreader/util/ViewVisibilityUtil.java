/*
 * Null-tolerant helpers that set a view's visibility, or a TextView's text, color and size.
 */
package com.qd.smreader.util;

import android.view.View;
import android.widget.TextView;

/**
 * 控件显示状态的工具
 */
public final class ViewVisibilityUtil {

    /**
     * view为空或已是该状态时不做处理
     */
    public static void setViewVisibility(View view, int visibility) {
        // An unchanged state is skipped, so no needless setVisibility call is made.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置文字、颜色（资源id）与字号；textSize为0时不改字号
     */
    public static void setStyledText(TextView textView, String value, int colorId, float textSize) {
        if (textView != null) {
            textView.setText(value);
            // colorId is a resource id resolved through the view's resources, not a color value.
            textView.setTextColor(textView.getResources().getColor(colorId));
            if (textSize != 0) {
                // setTextSize(float) takes scaled pixels.
                textView.setTextSize(textSize);
            }
        }
    }
}
