package com.qd.smreader.chat;

/**
 * 用户是否从书架进入了聊天
 */
public final class ChatState {

    private static final ChatState INSTANCE = new ChatState();

    private boolean entered = false;

    public static ChatState getInstance() {
        return INSTANCE;
    }

    public void setEntered(boolean entered) {
        this.entered = entered;
    }

    public boolean isEntered() {
        return entered;
    }
}
