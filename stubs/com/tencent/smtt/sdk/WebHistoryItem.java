// Stand-in for the X5 browser engine's WebHistoryItem; hands on to android.webkit's item.
package com.tencent.smtt.sdk;

public class WebHistoryItem {

    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() {
        return item.getUrl();
    }
}
