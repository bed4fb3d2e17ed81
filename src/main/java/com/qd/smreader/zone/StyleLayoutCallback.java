/*
 * Applies a loaded style form to StyleActivity. It sets the title, then either lays a transparent
 * header over the content for immersive pages or pushes the list below a normal header. After
 * showing a guide, it rebuilds the form views, stores the data, and adds the title nav, form
 * buttons and share forms. A failed load sets an error title, hides the indicator and shows the
 * back guide. Titles are set here only while originalTitle is empty.
 */
package com.qd.smreader.zone;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.coolreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.common.guide.GuideHelper;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleLayoutCallback implements StyleLayout.OnFormLoadListener {
    final StyleActivity activity;

    StyleLayoutCallback(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFormLoaded(NdStyleFormData data) {
        // A null form is ignored entirely, and the current layout stays as it is.
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(activity.originalTitle)) {
            // Immersive pages get an empty title; other pages use the form's title.
            if (activity.styleLayout.isImmersive()) {
                StyleActivity.setTitleText(activity, "");
            } else {
                StyleActivity.setTitleText(activity, data.title);
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.refreshLayout.getLayoutParams();
        // forceImmersive makes the header transparent even when the layout itself is not
        // immersive. The share reward tip, however, also needs the layout to be immersive.
        if (activity.styleLayout.isImmersive() || activity.forceImmersive) {
            activity.setHeaderBackground(R.color.transparent, 0);
            layoutParams.topMargin = 0;
            activity.refreshLayout.setLayoutParams(layoutParams);
            StyleActivity.updateStatusBar(activity);
            StyleActivity.setHeaderTitleBand(activity);
            activity.titleBar.setBackgroundColor(Color.TRANSPARENT);
            activity.statusBar.setBackgroundColor(Color.TRANSPARENT);
            activity.transparentHeader = true;
            if (activity.styleLayout.isImmersive() && AppConfig.getInstance().isShareRewardEnabled()) {
                // 分享有奖提示
                activity.shareRewardTip = new ImageView(activity);
                activity.shareRewardTip.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_share_reward_tip_1));
                // 沉浸式的动态margin
                int tipTopMargin = DisplayUtil.dipToPx(60);
                // Without an immersive status bar, the tip moves up by the status bar height. For
                // example, 60 dp at 3x density is 180 px, and with a 75 px status bar the margin
                // becomes 105 px; the compound assignment truncates the float result to int.
                if (!DisplayUtil.isImmersiveStatusBar()) {
                    tipTopMargin -= activity.getResources().getDimension(R.dimen.syt_status_bar_height);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = tipTopMargin;
                params.rightMargin = DisplayUtil.dipToPx(3);
                params.gravity = Gravity.RIGHT;
                activity.rootLayout.addView(activity.shareRewardTip, params);
            }
        } else {
            // The list starts below the title bar, plus the status bar height when the status bar
            // is immersive.
            layoutParams.topMargin = DisplayUtil.isImmersiveStatusBar() ?
                    (int) (activity.getResources().getDimension(R.dimen.syt_title_bar_height)
                            + activity.getResources().getDimension(R.dimen.syt_status_bar_height)) :
                    (int) activity.getResources().getDimension(R.dimen.syt_title_bar_height);
            activity.refreshLayout.setLayoutParams(layoutParams);
            activity.headerTitle.setBackgroundDrawable(null);
            activity.headerTitle.setText("");
            activity.transparentHeader = false;
        }

        // Coming from book detail anchors the add book guide to its button; otherwise the
        // back_right guide is shown in the root layout.
        if (activity.fromBookDetail) {
            GuideHelper.showAnchoredGuide(activity, GuideHelper.GuideType.detail_add_book, activity.addBookButton);
        } else {
            GuideHelper.showGuideInLayout(activity, activity.rootLayout, GuideHelper.GuideType.back_right);
        }

        activity.updateViews();

        // Old form views are cleared before the new data is stored and before the nav, buttons and
        // share forms are added from it.
        StyleActivity.clearFormViews(activity);

        StyleActivity.setStyleData(activity, data);

        StyleActivity.showTitleNav(activity, data);

        StyleActivity.addFormButtons(activity, data);
        StyleActivity.showShareForms(activity, data);
    }

    @Override
    public final void onFormLoadFailed() {
        // The error title is applied only if no title has been saved yet, so a page that already
        // has a title keeps it.
        if (TextUtils.isEmpty(activity.originalTitle)) {
            StyleActivity.setTitleText(activity, activity.getResources().getString(
                    R.string.error_title));
        }
        if (activity.indicator != null) {
            activity.indicator.setVisibility(View.GONE);
        }
        GuideHelper.showGuideInLayout(activity, activity.rootLayout, GuideHelper.GuideType.back_right);
    }

}
