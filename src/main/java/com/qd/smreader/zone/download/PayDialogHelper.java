/*
 * Builds the pay dialog for a ResultMessage from one shared instance. show resets the per-dialog
 * state, throttles repeat requests and wraps a vertical container in a scroll view as the
 * ConfirmDialog content. fillMessage fills that container with the message's text, image, a
 * two-column grid of pay items, the amount grid for the first item, a link to more channels, an
 * action button and a tip. fillChannels lays out amounts in rows of three and picks the selected
 * one, and the fields keep the views and selection that the click and cancel listeners read after
 * show returns.
 */
package com.qd.smreader.zone.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.app.coolreader.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.configs.AmountLimit;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.widget.PayDialogChannelView;
import com.elvedor.android.widget.PayItemData;
import com.elvedor.android.widget.PayItemView;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.PayItem;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.ConfirmDialog;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.util.ViewVisibilityUtil;

import java.util.ArrayList;

public class PayDialogHelper {
    /**
     * Created lazily by getInstance; each show call overwrites the fields below, so only the
     * latest dialog's views and selection are held.
     */
    private static PayDialogHelper instance;
    /**
     * Time the last dialog was built; show drops requests that come within one second of it.
     */
    private long lastShowTime;
    String dialogTag;
    /**
     * Reset to false by show and read by PayDialogCancelListener to decide whether to open the
     * cancel result screen.
     */
    boolean cancelled;
    /**
     * channelLayout holds the amount grid that fillChannels clears and refills when reuseLayout is
     * true; messageLayout is the content column and itemLayout the pay item grid inside it.
     */
    LinearLayout channelLayout;
    LinearLayout messageLayout;
    LinearLayout itemLayout;
    /**
     * Index of the selected pay item; -1 until fillMessage selects item 0.
     */
    int selectedIndex;
    ResultMessage resultMessage;

    public interface PayDialogCallback {
    }

    private PayDialogHelper() {
        this.selectedIndex = -1;
    }

    /**
     * The first check skips locking once the instance exists; the second, under the class lock,
     * keeps two racing callers from each creating one.
     */
    public static PayDialogHelper getInstance() {
        if (instance == null) {
            synchronized (PayDialogHelper.class) {
                if (instance == null) {
                    instance = new PayDialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when resultMessage is null or the request is throttled. With showNow false only
     * the builder is returned, for the caller to create and show.
     */
    public final ConfirmDialog.ConfirmDialogBuilder show(Activity activity, ResultMessage resultMessage, DialogInterface.OnClickListener listener, boolean showNow, String dialogTag) {
        ConfirmDialog dialog = null;
        ConfirmDialog.ConfirmDialogBuilder builder = null;
        // These fields are reset before the throttle check, so even a dropped request replaces
        // resultMessage and dialogTag and clears the selection.
        this.resultMessage = resultMessage;
        this.selectedIndex = -1;
        this.cancelled = false;
        this.dialogTag = dialogTag;
        // ignore requests that arrive within a second of the last dialog
        if (resultMessage != null && System.currentTimeMillis() - this.lastShowTime > 1000L) {
            // For example, a call 800 ms after the last built dialog gets null, while one at 1200
            // ms builds a new one; lastShowTime moves only when a dialog is built.
            builder = new ConfirmDialog.ConfirmDialogBuilder(activity);
            builder.setTitle(resultMessage.getTitle());
            builder.setOnCancelListener(new PayDialogCancelListener(this, listener, activity, resultMessage));
            ScrollView scrollView = new ScrollView(activity);
            scrollView.setFadingEdgeLength(0);
            builder.setContentView(scrollView);
            builder.setCanceledOnTouchOutside(false);
            // The builder's own buttons are hidden; the pay action comes from the button
            // fillMessage adds. Touches outside the dialog do not cancel it.
            builder.hideButtons();
            if (showNow) {
                // The dialog is created before the content is filled; refreshLayout below runs
                // only if it is already showing at that point.
                dialog = builder.create();
            }
            LinearLayout container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setOnTouchListener(new PayDialogTouchListener(this));
            fillMessage(activity, container, resultMessage);
            if (dialog != null && dialog.isShowing()) {
                dialog.refreshLayout();
            }
            // The filled container goes into scrollView, the view already passed to the builder as
            // content, matching its width and wrapping its height.
            scrollView.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Showing is skipped for a finishing activity; a BaseActivity's waiting indicator is
            // hidden first.
            if (activity != null && !activity.isFinishing() && dialog != null && showNow) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideWaiting();
                }
                dialog.show();
            }
            this.lastShowTime = System.currentTimeMillis();
        }
        return builder;
    }

    private void fillMessage(Activity activity, LinearLayout messageContainer, ResultMessage resultMessage) {
        // Does nothing when any argument is null; each section is added only when its data in
        // resultMessage is present, in the order text, image, pay items, button, tip.
        if (!(activity == null || messageContainer == null || resultMessage == null)) {
            int rowCount;
            this.messageLayout = new LinearLayout(activity);
            this.messageLayout.setOrientation(LinearLayout.VERTICAL);
            this.messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            messageContainer.addView(this.messageLayout, layoutParams);
            if (!TextUtils.isEmpty(resultMessage.getContent())) {
                TextView textView = new TextView(activity);
                textView.setTextColor(activity.getResources().getColor(R.color.common_title_color));
                textView.setTextSize(17.0f);
                textView.setLineSpacing(DisplayUtil.dipToPxFloat(6.0f), 1.0f);
                textView.setText(resultMessage.getContent());
                textView.setIncludeFontPadding(false);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DisplayUtil.dipToPx(15.0f);
                layoutParams.leftMargin = layoutParams.rightMargin;
                layoutParams.topMargin = DisplayUtil.dipToPx(13.0f);
                layoutParams.bottomMargin = DisplayUtil.dipToPx(12.0f);
                this.messageLayout.addView(textView, layoutParams);
            }
            if (!TextUtils.isEmpty(resultMessage.getImageUrl())) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(activity);
                GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                hierarchy.setPlaceholderImage(R.drawable.zero_screen_rectangle);
                hierarchy.setFailureImage(R.drawable.zero_screen_rectangle);
                simpleDraweeView.setImageURI(resultMessage.getImageUrl());
                layoutParams = new LayoutParams(DisplayUtil.dipToPx(328.0f), DisplayUtil.dipToPx(129.5f));
                layoutParams.bottomMargin = DisplayUtil.dipToPx(19.0f);
                this.messageLayout.addView(simpleDraweeView, layoutParams);
            }
            // Pay items are laid out two per row, each cell with weight 1 so the two share the row
            // width.
            ArrayList<PayItem> payItems = resultMessage.getPayItems();
            if (payItems != null && !payItems.isEmpty()) {
                this.itemLayout = new LinearLayout(activity);
                this.itemLayout.setOrientation(LinearLayout.VERTICAL);
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DisplayUtil.dipToPx(9.0f);
                layoutParams.bottomMargin = DisplayUtil.dipToPx(17.5f);
                this.messageLayout.addView(this.itemLayout, layoutParams);
                // rowCount holds the number of two-item rows, size / 2 rounded up. For
                // example, 5 items give 3 rows.
                int size = payItems.size();
                if (size % 2 == 0) {
                    rowCount = size / 2;
                } else {
                    rowCount = (size / 2) + 1;
                }
                LayoutParams itemLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                itemLayoutParams.leftMargin = DisplayUtil.dipToPx(15.0f);
                for (int i = 0; i < rowCount; i++) {
                    LinearLayout rowLayout = new LinearLayout(activity);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    rowLayoutParams.gravity = Gravity.TOP;
                    rowLayoutParams.topMargin = DisplayUtil.dipToPx(9.0f);
                    this.itemLayout.addView(rowLayout, rowLayoutParams);
                    for (int j = 0; j < 2; j++) {
                        // itemIndex walks the list row by row, so row 1 holds items 2 and 3.
                        int itemIndex = (i * 2) + j;
                        View payDialogChannelView;
                        if (itemIndex < size) {
                            PayItem payItem = payItems.get(itemIndex);
                            if (payItem != null) {
                                payDialogChannelView = new PayDialogChannelView(activity, payItem);
                                payDialogChannelView.setTag(Integer.valueOf(itemIndex));
                                // Item 0 starts selected and selectedIndex follows it; each item
                                // view is tagged with its list index.
                                if (itemIndex == 0) {
                                    this.selectedIndex = 0;
                                    payDialogChannelView.setSelected(true);
                                }
                                payDialogChannelView.setOnClickListener(new PayChannelClickListener(this, activity));
                            } else {
                                payDialogChannelView = null;
                            }
                        } else {
                            // Past the end of the list a blank view fills the second cell, so a
                            // lone last item, such as item 4 of 5, keeps half the width.
                            payDialogChannelView = new View(activity);
                        }
                        rowLayout.addView(payDialogChannelView, itemLayoutParams);
                        // A divider goes between the two cells only when the right cell holds a
                        // real item; with 5 items the third row gets none, since 4 + 1 is not
                        // below 5.
                        if (j != 1 && itemIndex + 1 < size) {
                            View divView = new View(activity);
                            LayoutParams divLayoutParams = new LayoutParams(DisplayUtil.dipToPx(0.5f), DisplayUtil.dipToPx(42.5f));
                            divLayoutParams.rightMargin = DisplayUtil.dipToPx(3.0f);
                            divLayoutParams.leftMargin = divLayoutParams.rightMargin;
                            divView.setBackgroundColor(activity.getResources().getColor(R.color.common_div_line));
                            rowLayout.addView(divView, divLayoutParams);
                        }
                    }
                }
                // The amount grid starts with the first pay item, matching its initial selection,
                // and this call creates the channelLayout that later refills reuse.
                fillChannels(activity, this.messageLayout, payItems.get(0), false);
                TextView checkChannel = new TextView(activity);
                ViewVisibilityUtil.setStyledText(checkChannel, DisplayUtil.getContext().getResources().getString(R.string.check_more_recharge_channels), R.color.main_theme_color, 15.0f);
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                checkChannel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                layoutParams.topMargin = DisplayUtil.dipToPx(10.0f);
                layoutParams.bottomMargin = DisplayUtil.dipToPx(15.0f);
                layoutParams.rightMargin = DisplayUtil.dipToPx(13.5f);
                this.messageLayout.addView(checkChannel, layoutParams);
                checkChannel.setOnClickListener(new MoreChannelsClickListener(this, activity));
            }
            // The button appears when either the action or the text is set; button style "1"
            // selects the orange background, any other value the default one.
            if (!TextUtils.isEmpty(resultMessage.getButtonAction()) || !TextUtils.isEmpty(resultMessage.getButtonText())) {
                TextView payButton = new TextView(activity);
                payButton.setGravity(Gravity.CENTER);
                payButton.setTextColor(activity.getResources().getColor(R.color.common_white));
                payButton.setTextSize(17.0f);
                payButton.setText(resultMessage.getButtonText());
                if ("1".equals(resultMessage.getButtonStyle())) {
                    payButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.orange_btn_rect_radius_selector));
                } else {
                    payButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.adg_btn_default_selector));
                }
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(37.5f));
                layoutParams.bottomMargin = DisplayUtil.dipToPx(15.0f);
                layoutParams.rightMargin = DisplayUtil.dipToPx(15.0f);
                layoutParams.leftMargin = layoutParams.rightMargin;
                payButton.setOnClickListener(new PayButtonClickListener(this, resultMessage, activity));
                this.messageLayout.addView(payButton, layoutParams);
            }
            if (!TextUtils.isEmpty(resultMessage.getTip())) {
                TextView tipView = new TextView(activity);
                tipView.setGravity(Gravity.CENTER_VERTICAL);
                tipView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_recharge_tip), null, null, null);
                tipView.setCompoundDrawablePadding(DisplayUtil.dipToPx(3.0f));
                tipView.setTextColor(activity.getResources().getColor(R.color.uniform_light_gray));
                tipView.setTextSize(11.0f);
                tipView.setText(resultMessage.getTip());
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                layoutParams.topMargin = DisplayUtil.dipToPx(9.0f);
                layoutParams.leftMargin = DisplayUtil.dipToPx(10.0f);
                this.messageLayout.addView(tipView, layoutParams);
            }
        }
    }

    /**
     * With reuseLayout true, the existing channelLayout is cleared and refilled, so it must
     * come from an earlier call with false. With false, a new layout is created and added to
     * messageContainer.
     */
    final void fillChannels(Activity activity, LinearLayout messageContainer, PayItem payItem, boolean reuseLayout) {
        LayoutParams channelLayoutParams;
        if (reuseLayout) {
            this.channelLayout.removeAllViews();
        } else {
            this.channelLayout = new LinearLayout(activity);
            this.channelLayout.setOrientation(LinearLayout.VERTICAL);
            channelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            channelLayoutParams.rightMargin = DisplayUtil.dipToPx(9.0f);
            channelLayoutParams.leftMargin = channelLayoutParams.rightMargin;
            messageContainer.addView(this.channelLayout, channelLayoutParams);
        }
        // The channel is looked up by the item's category code and pay type; when none matches,
        // channelLayout is left empty.
        Channel channelByCategoryCode = PayConfigParser.getInstance().getChannelByCategoryCodeAndPayType(payItem.getCategoryCode(), payItem.getPayType());
        if (channelByCategoryCode != null) {
            LinearLayout linearLayout = null;
            int defaultIndex = -1;
            for (int i = 0; i < channelByCategoryCode.amountLimits.size(); i++) {
                // three amounts per row
                if (i % 3 == 0) {
                    // A row opens at indexes 0, 3, 6 and so on, so linearLayout is always set
                    // before the first amount is added to it.
                    linearLayout = new LinearLayout(activity);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    channelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    this.channelLayout.addView(linearLayout, channelLayoutParams);
                }
                PayItemData payItemData = new PayItemData();
                AmountLimit amountLimit = channelByCategoryCode.amountLimits.get(i);
                payItemData.rectWidth = DisplayUtil.dipToPx(103.0f);
                payItemData.rectHeight = DisplayUtil.dipToPx(70.0f);
                payItemData.marginHorizontal = DisplayUtil.dipToPx(6.0f);
                payItemData.marginVertical = DisplayUtil.dipToPx(6.0f);
                payItemData.leftText = amountLimit.left;
                // The centre label is the amount value followed by the channel's unit.
                payItemData.centerText = new StringBuilder(String.valueOf(amountLimit.value)).append(PayConfigParser.getInstance().getUnitOfChannel(channelByCategoryCode.payType)).toString();
                payItemData.leftRes = R.drawable.icon_pay_money_conner;
                PayConfigParser.getInstance().getRateOfChannel(payItem.getPayType());
                int premium = 0;
                // value and premium must be integer strings or parseInt throws
                // NumberFormatException; an empty premium counts as 0.
                if (!TextUtils.isEmpty(amountLimit.premium)) {
                    premium = Integer.parseInt(amountLimit.premium);
                }
                // Worked example: value 30, premium 10 and a rate of 100 give (30 - 10) * 100 =
                // 2000, shown with the merchandise name.
                int amount = (Integer.parseInt(amountLimit.value) - premium) * PayConfigParser.getInstance().getRateOfChannel(payItem.getPayType());
                payItemData.bottomText = new StringBuilder(String.valueOf(amount)).append(PayConfigParser.getInstance().getMerchandiseName()).toString();
                PayItemView payItemView = new PayItemView(activity, payItemData);
                // defaultIndex ends as the last amount whose value is exactly "20", or -1 if there
                // is none; values 10, 20, 50 give 1.
                int newDefaultIndex = "20".equals(amountLimit.value) ? i : defaultIndex;
                // A remembered selectedAmountIndex wins; otherwise the first amount whose label
                // equals the item's default amount is selected and remembered, and later matches
                // then fall into the first branch.
                if (payItem.selectedAmountIndex != -1) {
                    if (payItem.selectedAmountIndex == i) {
                        payItemView.setSelected(true);
                    }
                } else if (!TextUtils.isEmpty(payItem.getDefaultAmount()) && payItemData.centerText.equals(payItem.getDefaultAmount())) {
                    payItemView.setSelected(true);
                    payItem.selectedAmountIndex = i;
                }
                // The tag is the amount's index, the key findViewWithTag uses below.
                payItemView.setTag(Integer.valueOf(i));
                payItemView.setOnClickListener(new PayAmountClickListener(this, payItem));
                linearLayout.addView(payItemView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
                defaultIndex = newDefaultIndex;
            }
            // With no remembered or default amount, the "20" amount found above is selected; if
            // there is none, nothing is selected and selectedAmountIndex stays -1.
            if (payItem.selectedAmountIndex == -1 && defaultIndex != -1) {
                View defaultView = this.channelLayout.findViewWithTag(Integer.valueOf(defaultIndex));
                payItem.selectedAmountIndex = defaultIndex;
                defaultView.setSelected(true);
            }
        }
    }
}
