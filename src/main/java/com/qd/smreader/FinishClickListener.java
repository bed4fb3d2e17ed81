/*
 * Click handler that closes the HTML text test activity by calling finish.
 */
package com.qd.smreader;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final HtmlTextTestActivity activity;

    FinishClickListener(HtmlTextTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
