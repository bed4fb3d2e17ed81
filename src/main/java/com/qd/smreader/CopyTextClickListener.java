/*
 * Click handler that copies the HTML input field's current text into the HTML text view as a plain
 * string.
 */
package com.qd.smreader;

import android.view.View;

final class CopyTextClickListener implements View.OnClickListener {
    final HtmlTextTestActivity activity;

    CopyTextClickListener(HtmlTextTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.htmlTextView.setText(activity.htmlEditText.getText().toString());
    }
}
