/*
 * Long-click handler that consumes every long click by returning true, so no default long-press
 * action runs.
 */
package com.qd.smreader;

import android.view.View;

/** 关闭长按事件 **/
final class LongClickBlocker implements View.OnLongClickListener {
    final BaseBrowserActivity activity;

    LongClickBlocker(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
