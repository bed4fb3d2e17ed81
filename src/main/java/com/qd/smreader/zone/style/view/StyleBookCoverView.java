/*
 * An ImageView that shows the default cover and swaps in the fetched image for the last url it was
 * given; a failed fetch leaves the default cover.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.coolreader.R;
import com.qd.smreader.util.DisplayUtil;

/**
 * A book cover: the placeholder until the cover image has been fetched.
 */
public class StyleBookCoverView extends ImageView {

    private String imageUrl;

    public StyleBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.default_cover);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        // Reset first, so a reused view never shows the previous book's cover while the new one
        // loads.
        setImageResource(R.drawable.default_cover);
        DisplayUtil.fetchBitmap(url, new DisplayUtil.BitmapCallback() {
            @Override
            public void onBitmapFetched(Bitmap bitmap) {
                // A later setImageUrl wins over an earlier fetch.
                if (url.equals(imageUrl)) {
                    // E.g. setImageUrl(A) then setImageUrl(B): if A's bitmap arrives last it is
                    // dropped, because imageUrl is now B.
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFetchBitmapFailed() {
            }
        });
    }
}
