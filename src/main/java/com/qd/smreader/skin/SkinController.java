/*
 * Applies night mode by laying a colored mask over the decor view of every open activity, or by
 * removing it in day mode. Each reload reads the current setting once and walks the activity stack
 * once.
 */
package com.qd.smreader.skin;

import android.graphics.drawable.ColorDrawable;

import com.app.coolreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStackManager;
import com.qd.smreader.setting.SettingManager;

/**
 * The app's skin: in night mode the open pages are dimmed.
 */
public final class SkinController {

    public static final class SkinEngine {

        private static final SkinEngine instance = new SkinEngine();

        public static SkinEngine getInstance() {
            return instance;
        }

        /**
         * Puts the skin of the current night-mode setting on every open page.
         */
        public void reloadSkin() {
            // The setting is read once before the walk and is final so the anonymous filter can
            // use it.
            final boolean night = SettingManager.getInstance().isNightMode();
            // The filter visits every open page and takes none.
            ActivityStackManager.getInstance().findActivity(new ActivityStackManager.ActivityFilter() {
                @Override
                public boolean accept(BaseActivity activity) {
                    // The foreground drawable is drawn over all content; null removes the mask, so
                    // a reload in day mode undoes an earlier night reload.
                    activity.getWindow().getDecorView().setForeground(night
                            ? new ColorDrawable(activity.getResources().getColor(R.color.skin_night_mask)) : null);
                    return false;
                }
            });
        }
    }
}
