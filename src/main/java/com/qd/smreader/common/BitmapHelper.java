package com.qd.smreader.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.qd.smreader.ApplicationInit;

/**
 * 图片尺寸与裁剪
 */
public final class BitmapHelper {

    /**
     * 图片资源的固有大小，每次返回新的对象
     */
    public static ViewSize getDrawableSize(int drawableRes) {
        Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(drawableRes);
        return new ViewSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * 从中间裁出 width x height
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }
}
