/*
 * Runnable that applies a red envelope flag value to the community page's red package view: value
 * 1 shows the view, any other value hides it.
 */
package com.qd.smreader.zone;

import android.view.View;

/**
 * Shows the red package entry while red envelopes are open (value 1), hides it otherwise.
 */
final class SharePrefRunnable implements Runnable {
    final SharePrefListener listener;
    private final int value;

    SharePrefRunnable(SharePrefListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void run() {
        // The view is reached through the listener's activity.
        listener.activity.redPackageView.setVisibility(value == 1 ? View.VISIBLE : View.GONE);
    }
}
