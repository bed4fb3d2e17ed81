/*
 * Turns pages on a timer by posting itself on the text view. start posts after PAGE_MILLIS, each
 * run turns one page forward and posts again, and stop removes the pending post.
 */
package com.qd.smreader.bookread.text;

/**
 * Auto scroll: turns a page every few seconds until the reader taps the text.
 */
final class AutoScroll implements Runnable {
	static final long PAGE_MILLIS = 5000L;

	private final TextViewerActivity activity;
	private boolean running;

	AutoScroll(TextViewerActivity owner) {
		activity = owner;
	}

	void start() {
		// Removing any pending post first means calling start twice never leaves two timers
		// running.
		stop();
		running = true;
		activity.textView.postDelayed(this, PAGE_MILLIS);
	}

	/**
	 * @return whether it was running
	 */
	boolean stop() {
		activity.textView.removeCallbacks(this);
		boolean wasRunning = running;
		running = false;
		return wasRunning;
	}

	@Override
	public void run() {
		activity.textPanel.turnPage(true);
		activity.textView.postDelayed(this, PAGE_MILLIS);
	}
}
