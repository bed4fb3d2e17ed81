/*
 * Predicate for ActivityStackManager.findActivity that accepts only a non-null ShareActivity;
 * WXEntryHandler uses it to find and close the share screen after the entry activity finishes.
 */
package com.qd.smreader.wxapi;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStackManager;
import com.qd.smreader.share.ShareActivity;

final class ShareActivityFilter implements ActivityStackManager.ActivityFilter
{
	final WXEntryActivity activity;

	ShareActivityFilter(WXEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean accept(BaseActivity activity)
	{
		return activity != null && activity instanceof ShareActivity;
	}
}
