/*
 * Carries one share request into the share panel as a Serializable intent extra. It holds the
 * title, text and URL that each platform helper sends, and the flags that decide which panel
 * entries appear. It also holds a stat event that the result callbacks report with. The
 * constructor sets content and flags; the dialog title, message and type have no setter in this
 * class.
 */
package com.qd.smreader.share.platform;

import com.qd.smreader.share.ShareStatistics;

import java.io.Serializable;

/**
 * 一次分享的内容，随 Intent 传给分享面板
 */
public class ShareData implements Serializable, Cloneable {

    private String dialogTitle;

    private String dialogMessage;

    /** 非 0 时面板显示聊天室 */
    private int chatRoomFlag;

    /** 1 为以小程序分享，此时面板不显示复制 */
    private int miniProgramType;

    /**
     * Every instance starts with its own StatEvent, which result reports pass to
     * ShareResultManager.
     */
    private ShareStatistics.StatEvent statEvent = new ShareStatistics.StatEvent();

    /** 4 为分享到聊天室时的类型 1 */
    private int type;

    private String title;

    private String text;

    private String url;

    public ShareData(String title, String text, String url, int chatRoomFlag, int miniProgramType) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.chatRoomFlag = chatRoomFlag;
        this.miniProgramType = miniProgramType;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public int getChatRoomFlag() {
        return chatRoomFlag;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public ShareStatistics.StatEvent getStatEvent() {
        return statEvent;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The URL is the only field that can change after construction.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A shallow copy: the clone shares the same StatEvent object with the original, so stats
     * written through one are seen through the other.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so an AssertionError is
            // thrown instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
