/*
 * Shows a title and the share content in a layout built in code, from the "shareData" and
 * "shareType" extras.
 */
package com.qd.smreader.share;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.share.platform.ShareData;

/**
 * 分享到聊天室：显示要发到聊天室的分享内容
 */
public class ShareChatRoom extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareData shareData = (ShareData) getIntent().getSerializableExtra("shareData");
        int shareType = getIntent().getIntExtra("shareType", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.share_label_chatroom);
        TextView content = new TextView(this);
        // Type 1 shows only the URL. Any other type, including the default 0, joins title, a
        // newline, text and URL with no separator between text and URL; for example, "A", "B " and
        // "u" give "A\nB u".
        content.setText(shareType == 1 ? shareData.getUrl() : shareData.getTitle() + "\n" + shareData.getText() + shareData.getUrl());
        layout.addView(title);
        layout.addView(content);
        setContentView(layout);
    }
}
