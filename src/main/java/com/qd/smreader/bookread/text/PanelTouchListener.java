/*
 * Feeds each touch on the scroll view into a GestureDetector and acts on single taps. The detector
 * field must be set before the first touch, as onCreate does.
 */
package com.qd.smreader.bookread.text;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on the reading view: the middle third opens the menu, the left and right thirds turn back
 * and forward; a tap while the text scrolls on its own only stops it. While whole pages are turned,
 * dragging does not move the text.
 */
final class PanelTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	final TextViewerActivity activity;
	GestureDetector detector;
	private View view;

	PanelTouchListener(TextViewerActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view is kept because onSingleTapUp only gets the event and needs the width.
		view = v;
		detector.onTouchEvent(event);
		// In paged mode move events are consumed so the scroll view cannot be dragged; all other
		// events pass on to it.
		return activity.textPanel.isPaged() && event.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (activity.autoScroll.stop()) {
			return true;
		}
		// For example, a width of 1080 gives third 360: x below 360 turns back, x above 720 turns
		// forward, and the middle opens the menu.
		int third = view.getWidth() / 3;
		if (event.getX() < third) {
			activity.textPanel.turnPage(false);
		} else if (event.getX() > view.getWidth() - third) {
			activity.textPanel.turnPage(true);
		} else {
			activity.showReadMenu();
		}
		return true;
	}
}
