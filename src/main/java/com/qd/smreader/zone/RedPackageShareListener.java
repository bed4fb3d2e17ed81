/*
 * Share callback that reads a URL from the JSON config under the key as written and dispatches it
 * through NdActionDispatcher only when it is non-empty.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class RedPackageShareListener implements CommunityActivity.RedPackageShareCallback {

	final CommunityActivity activity;

	RedPackageShareListener(final CommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRedPackageShare() {
		String url = (String) JsonConfigManager.getInstance().get("redpackageahareurl");
		if (!TextUtils.isEmpty(url))
			NdActionDispatcher.getInstance(activity.context).dispatch(url, false);
	}
}
