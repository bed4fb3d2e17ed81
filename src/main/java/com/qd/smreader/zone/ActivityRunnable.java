package com.qd.smreader.zone;

/**
 * Posted work that calls refreshData on the activity when it runs.
 */
final class ActivityRunnable implements Runnable {
	final StyleActivity activity;
	
	ActivityRunnable(StyleActivity styleactivity) {
		activity = styleactivity;
	}

	@Override
	public final void run() {
		activity.refreshData();
	}

}
