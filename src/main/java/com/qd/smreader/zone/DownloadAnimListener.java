/*
 * Animation listener that reacts only to the end of the fly-to-shelf animation, hiding the
 * download animation layout through the handler's helper.
 */
package com.qd.smreader.zone;

import android.view.animation.Animation;

/**
 * Hides the download animation layout once the book has flown to the shelf.
 */
final class DownloadAnimListener implements Animation.AnimationListener {
    final DownloadAnimHandler handler;

    DownloadAnimListener(DownloadAnimHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Because hiding waits for the end, the layout stays visible for the whole run.
        handler.helper.hideDownloadAnim();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
