/*
 * Lists share targets, each with a number, a fixed label, an icon and a label string resource; the
 * numbers run 1 to 11 in declaration order.
 */
package com.qd.smreader.share;

import com.app.coolreader.R;

/**
 * 分享平台，id 即分享面板中按钮的 view id
 */
public enum SharePlatform {

    WEIXIN(1, "微信", R.drawable.share_icon_weixin, R.string.share_label_weixin),
    WEIXIN_CIRCLE(2, "朋友圈", R.drawable.share_icon_weixin_circle, R.string.share_label_weixin_circle),
    QQ(3, "QQ", R.drawable.share_icon_qq, R.string.share_label_qq),
    QZONE(4, "QQ空间", R.drawable.share_icon_qzone, R.string.share_label_qzone),
    SINA(5, "新浪微博", R.drawable.share_icon_sina, R.string.share_label_sina),
    CHATROOM(6, "聊天室", R.drawable.share_icon_chatroom, R.string.share_label_chatroom),
    COPY(7, "复制", R.drawable.share_icon_copy, R.string.share_label_copy),
    MORE(8, "更多", R.drawable.share_icon_more, R.string.share_label_more),
    FACEBOOK(9, "Facebook", R.drawable.share_icon_facebook, R.string.share_label_facebook),
    TWITTER(10, "Twitter", R.drawable.share_icon_twitter, R.string.share_label_twitter),
    MINIPROGRAM(11, "小程序", R.drawable.share_icon_miniprogram, R.string.share_label_miniprogram);

    /**
     * Distinct for each platform; finding a platform by number means scanning values().
     */
    public final int id;

    /**
     * Fixed text, separate from the resource in labelRes.
     */
    public final String label;

    public final int iconRes;

    public final int labelRes;

    SharePlatform(int id, String label, int iconRes, int labelRes) {
        this.id = id;
        this.label = label;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }
}
