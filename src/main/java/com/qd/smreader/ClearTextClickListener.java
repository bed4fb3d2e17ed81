/*
 * Click handler that empties the HTML input field of the HTML text test activity.
 */
package com.qd.smreader;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
    final HtmlTextTestActivity activity;

    ClearTextClickListener(HtmlTextTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.htmlEditText.setText("");
    }
}
