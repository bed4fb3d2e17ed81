// Stand-in for the image library's drawee hierarchy (placeholder and failure images) that
// SimpleDraweeView hands out.
package com.facebook.drawee.e;

import android.widget.ImageView;

public class a_2 {
    private final ImageView view;
    private int failureRes;

    public a_2(ImageView view) {
        this.view = view;
    }

    /** Placeholder image, shown until the image arrives. */
    public void a(int resId) {
        view.setImageResource(resId);
    }

    /** Image shown when loading fails. */
    public void b(int resId) {
        failureRes = resId;
    }

    public int getFailureRes() {
        return failureRes;
    }
}
