/*
 * Drives the back to top prompt in the title bar, using messages sent by StyleScrollListener.
 * backToTopShowing records whether the prompt is currently shown.
 */
package com.qd.smreader.zone;

import android.os.Handler;
import android.os.Message;

import com.app.coolreader.R;

/**
 * Message 1 shows the back to top title and schedules message 2 after 3000 ms. Message 2 passes
 * originalTitle to setTitleText.
 */
final class StyleHandler extends Handler {
    final StyleActivity activity;

    StyleHandler(StyleActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
		case 1:
			// Nothing happens while the list is missing or empty, so no prompt appears before
			// content loads.
			if (activity.styleLayout.getListView() == null || activity.styleLayout.getListView().getChildCount() <= 0) {
				break;
			}
			if (!activity.getResources().getString(R.string.back_to_top).equals(activity.titleView.getText().toString())) {
				// originalTitle is saved only once, so it keeps the page title rather than the
				// prompt text.
				if (activity.originalTitle == null) {
					activity.originalTitle = activity.titleView.getText().toString();
				}
				activity.titleView.setText(R.string.back_to_top);
			}
			// The restore is scheduled even when the prompt was already shown; StyleScrollListener
			// removes any earlier pending message 2 before sending message 1.
			sendMessageDelayed(activity.titleHandler.obtainMessage(2), 3000L);
			activity.backToTopShowing = true;
			break;
		case 2:
			StyleActivity.setTitleText(activity, activity.originalTitle);
			activity.backToTopShowing = false;
			break;
		}
    }
}
