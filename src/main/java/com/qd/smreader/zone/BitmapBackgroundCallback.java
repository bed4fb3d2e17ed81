/*
 * Sets a fetched bitmap as the background of the given TextView; a failed fetch leaves the view
 * unchanged.
 */
package com.qd.smreader.zone;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.DisplayUtil;

final class BitmapBackgroundCallback implements DisplayUtil.BitmapCallback {
    final StyleActivity activity;
    private final TextView textView;

    BitmapBackgroundCallback(StyleActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        // The bitmap is wrapped in a BitmapDrawable because the view takes a drawable as its
        // background.
        textView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public final void onFetchBitmapFailed() {
    }

}
