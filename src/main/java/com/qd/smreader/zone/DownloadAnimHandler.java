/*
 * Handler that runs the download animation on download_anim_layout. Any message starts it,
 * whatever its content. Over one second the view shrinks to a fifth of its size around its centre
 * while moving toward a point near the lower left of the screen. The download sound plays here if
 * it is enabled.
 */
package com.qd.smreader.zone;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.app.coolreader.R;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.DisplayUtil;

final class DownloadAnimHandler extends Handler {
    final DownloadHelper helper;

    DownloadAnimHandler(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // The target x is one sixteenth of the screen width, and y is the screen height minus half
        // of 50 dp. For example, a 1080x1920 screen where 50 dp is 150 px gives (67, 1845).
        int[] target = {helper.activity.getResources().getDisplayMetrics().widthPixels / 16,
                helper.activity.getResources().getDisplayMetrics().heightPixels - DisplayUtil.dipToPx(50.0F) / 2};
        int[] location = new int[2];
        helper.activity.findViewById(R.id.download_anim_layout).getLocationInWindow(location);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.2F, 1.0F, 0.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(1000L);
        // The translation runs from the view's window position to the target, so its distance
        // depends on where the layout currently sits.
        int dx = target[0] - location[0];
        int dy = target[1] - location[1];
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, dx, 0.0F, dy);
        translateAnimation.setDuration(1000L);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new DownloadAnimListener(this));
        // The sound plays here because showDownloadFeedback skips playDownloadSound when the animation is
        // enabled.
        if (SettingManager.getInstance().isDownloadSoundEnabled()) {
            helper.playDownloadSound();
        }
        helper.activity.findViewById(R.id.download_anim_layout).startAnimation(animationSet);
    }

}
