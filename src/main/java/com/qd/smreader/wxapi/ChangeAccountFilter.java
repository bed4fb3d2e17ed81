/*
 * Predicate for ActivityStackManager.findActivity that returns true only for a non-null
 * ChangeAccountActivity; UserInfoCallback uses it to find the screen that takes the login result.
 */
package com.qd.smreader.wxapi;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStackManager;
import com.qd.smreader.zone.account.ChangeAccountActivity;

final class ChangeAccountFilter implements ActivityStackManager.ActivityFilter
{
	final com.qd.smreader.wxapi.UserInfoCallback userInfoCallback;

	ChangeAccountFilter(UserInfoCallback userInfoCallback)
	{
		this.userInfoCallback = userInfoCallback;
	}

	@Override
	public final boolean accept(BaseActivity activity)
	{
		return activity != null && activity instanceof ChangeAccountActivity;
	}
}
