/*
 * Watches preference changes and, for key redEnvelopsOpen of type RedEnvelopes while the app is in
 * the foreground, posts a SharePrefRunnable carrying the old value to the activity's UI thread.
 */
package com.qd.smreader.zone;

import com.qd.smreader.util.AppStateUtil;
import com.qd.smreader.util.SharedPrefsHelper;

final class SharePrefListener implements SharedPrefsHelper.PrefChangeListener {

	final CommunityActivity activity;

	SharePrefListener(final CommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSharePrefValueChanged(String type,
			String key, Object oldValue, Object newValue, boolean changed) {
		if (type.equals("RedEnvelopes")) {
			if (key.equals("redEnvelopsOpen")) {
				int value = (Integer) oldValue;
				if (!AppStateUtil.isBackground()) {
					activity.runOnUiThread(new SharePrefRunnable(this,
							value));
				}
			}
		}
	}
}
