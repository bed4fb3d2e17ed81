/*
 * When a guide is dismissed, shows the back_right guide on the activity that
 * getParentOrSelfActivity returns.
 */
package com.qd.smreader.zone;

import com.qd.smreader.common.guide.GuideHelper;

final class GuideCallback implements GuideHelper.OnGuideListener {
    final StyleActivity activity;

    GuideCallback(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGuideDismissed() {
        GuideHelper.show(activity.getParentOrSelfActivity(), GuideHelper.GuideType.back_right);
    }
}
