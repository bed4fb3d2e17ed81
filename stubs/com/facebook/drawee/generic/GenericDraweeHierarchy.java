// Stand-in for the image library's drawee hierarchy (placeholder and failure images) that
// SimpleDraweeView hands out.
package com.facebook.drawee.generic;

import android.widget.ImageView;

public class GenericDraweeHierarchy {
    private final ImageView view;
    private int failureRes;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    /** Placeholder image, shown until the image arrives. */
    public void setPlaceholderImage(int resId) {
        view.setImageResource(resId);
    }

    /** Image shown when loading fails. */
    public void setFailureImage(int resId) {
        failureRes = resId;
    }

    public int getFailureRes() {
        return failureRes;
    }
}
