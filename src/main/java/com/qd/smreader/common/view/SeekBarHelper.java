/*
 * Sets a SeekBar's key step and thumb offset from its current max.
 */
package com.qd.smreader.common.view;

import android.widget.SeekBar;

public final class SeekBarHelper {

    /**
     * One key press moves the bar by 1% of its range, and the thumb stays inside the track.
     */
    public static void setup(SeekBar seekBar) {
        // Example: a max of 1000 gives steps of 10; any max below 200 gives 1, because an integer
        // quotient of 0 is raised to 1.
        seekBar.setKeyProgressIncrement(Math.max(1, seekBar.getMax() / 100));
        seekBar.setThumbOffset(0);
    }
}
