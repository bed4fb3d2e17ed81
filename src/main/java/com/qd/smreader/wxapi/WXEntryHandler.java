/*
 * Runs the two-step close of the entry flow. Message 0 finishes WXEntryActivity and schedules
 * message 1 for 300 ms later; message 1 finds a ShareActivity on the stack and finishes it too.
 */
package com.qd.smreader.wxapi;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStackManager;
import com.qd.smreader.share.ShareActivity;

final class WXEntryHandler extends Handler
{
	final WXEntryActivity activity;

	WXEntryHandler(WXEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				activity.finish();
				// Posted on this same handler, so message 1 runs on the same thread 300 ms after
				// the finish call.
				sendEmptyMessageDelayed(1, 300);
				break;
			case 1:
				BaseActivity shareActivity = ActivityStackManager.getInstance().findActivity(
						new ShareActivityFilter(activity));
				if (shareActivity != null && shareActivity instanceof ShareActivity)
				{
					shareActivity.finish();
				}
				break;
			default:
				break;
		}
	}
}
