/*
 * Drives ReadMenu's reading-progress seek bar. On the first user drag, the hidden secondary bar is
 * shown and holds that first dragged value as a marker. On release, the text panel jumps to
 * progress / 1000 as a fraction.
 */
package com.qd.smreader.setting.readmenu;

import android.view.View;
import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReadMenu menu;

	ProgressSeekListener(ReadMenu owner) {
		menu = owner;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Snaps to the marker: a release within 20 of 1000 of it returns exactly to it. For
		// example, releasing at 487 with the marker at 500 jumps to 0.5.
		if (Math.abs(menu.secondPercentBar.getProgress() - seekBar.getProgress()) < 20)
			seekBar.setProgress(menu.secondPercentBar.getProgress());
		menu.textPanel.jumpToPosition(seekBar.getProgress() / 1000F);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && menu.secondPercentBar.getVisibility() == View.GONE) {
			menu.setSecondProgress(progress);
			menu.setSecondVisibility(View.VISIBLE);
		}
		seekBar.getProgress();
		menu.refreshProgress(false);
	}
	
}
