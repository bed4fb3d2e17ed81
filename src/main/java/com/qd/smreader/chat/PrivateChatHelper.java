package com.qd.smreader.chat;

import android.app.Activity;

import com.app.coolreader.R;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.common.view.MessageReminderView;
import com.qd.smreader.net.RequestParams;

import org.json.JSONObject;

/**
 * 私信：向服务器查询未读私信，有未读时在消息入口上提醒
 */
public class PrivateChatHelper {

    private final Activity activity;
    private MessageReminderView reminderView;

    public PrivateChatHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        reminderView = activity.findViewById(R.id.messageReminder);
    }

    public void start() {
        OkHttpRequestBuilder.get().url(ContentFetcher.buildUrl("chat/unread"))
                .headers(RequestParams.buildHeaders()).build().enqueue(new UnreadCallback(this));
    }

    /**
     * 推送来的一条私信
     */
    public void showMessage(JSONObject message) {
        onUnread(1);
    }

    /**
     * 从聊天回来：已看到最新的消息
     */
    public void clearReminderAfterChat() {
        if (reminderView != null && ChatState.getInstance().isEntered()) {
            reminderView.hideReminder();
            ChatState.getInstance().setEntered(false);
        }
    }

    void onUnread(int count) {
        if (reminderView != null && count > 0) {
            reminderView.showReminder();
        }
    }
}
