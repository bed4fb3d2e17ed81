package com.qd.smreader.common.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.util.SharedPrefsHelper;

/**
 * First-use guides: a hint laid over the page until it is tapped; each guide is shown until it
 * has been tapped away once.
 */
public final class GuideHelper {

    private static final String PREF_NAME = "guide";

    private static OnGuideListener onGuideListener;

    public enum GuideType {
        community_chat_room(R.string.guide_community_chat_room),
        community_chat_people(R.string.guide_community_chat_people),
        back_right(R.string.guide_back_right),
        detail_add_book(R.string.guide_detail_add_book);

        final int textRes;

        GuideType(int textRes) {
            this.textRes = textRes;
        }
    }

    /** Told when the room guide closes, to show the people guide. */
    public interface GuideListener {
        void showChatPeopleGuide();
    }

    /** Told when the next guide closes. */
    public interface OnGuideListener {
        void onGuideDismissed();
    }

    public static void setOnGuideListener(OnGuideListener listener) {
        onGuideListener = listener;
    }

    public static boolean isShown(GuideType type) {
        return (Boolean) SharedPrefsHelper.getValue(PREF_NAME, type.name(), false, boolean.class);
    }

    public static void show(Activity activity, GuideType type) {
        show(activity, type, null);
    }

    public static void show(Activity activity, GuideType type, GuideListener listener) {
        addGuide(activity, (ViewGroup) activity.findViewById(android.R.id.content), type, 0, listener);
    }

    public static void showAnchoredGuide(Activity activity, GuideType type, View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        addGuide(activity, (ViewGroup) activity.findViewById(android.R.id.content), type,
                location[1] + anchor.getHeight(), null);
    }

    public static void showGuideInLayout(Activity activity, ViewGroup layout, GuideType type) {
        addGuide(activity, layout, type, 0, null);
    }

    private static void addGuide(Activity activity, final ViewGroup layout, final GuideType type, int top,
                                 final GuideListener listener) {
        if (layout == null || isShown(type) || layout.findViewWithTag(type) != null) {
            return;
        }
        TextView guide = new TextView(activity);
        guide.setTag(type);
        guide.setText(type.textRes);
        guide.setTextColor(activity.getResources().getColor(R.color.guide_text));
        guide.setBackgroundColor(activity.getResources().getColor(R.color.guide_bg));
        guide.setGravity(Gravity.CENTER);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.removeView(view);
                SharedPrefsHelper.putValue(PREF_NAME, type.name(), true, boolean.class);
                OnGuideListener dismissed = onGuideListener;
                onGuideListener = null;
                if (dismissed != null) {
                    dismissed.onGuideDismissed();
                }
                if (listener != null) {
                    listener.showChatPeopleGuide();
                }
            }
        });
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = top;
        layout.addView(guide, params);
    }
}
