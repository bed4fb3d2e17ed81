/*
 * Runnable that asks the given StyleActivity to refresh its data when run.
 */
package com.qd.smreader.zone;

final class ActivityRunnable implements Runnable {
	final StyleActivity activity;
	
	ActivityRunnable(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refreshData();
	}

}
