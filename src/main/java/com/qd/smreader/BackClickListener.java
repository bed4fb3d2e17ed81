/*
 * Handles the browser's back button by stepping back through web history or leaving the screen. In
 * single-page mode it works on singlePageWebView and closes the single page when no history
 * remains or the previous entry is about:blank. Otherwise it works on the main webView and exits
 * the browser in three cases: the previous entry is the question-posting URL, the current URL is
 * an exit or root page, or no history remains. In all other cases it goes back.
 */
package com.qd.smreader;

import android.view.View;

import com.app.coolreader.R;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;

final class BackClickListener implements View.OnClickListener {
	final BaseBrowserActivity activity;

	BackClickListener(BaseBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		WebBackForwardList webBackForwardList;
		WebHistoryItem historyItem;
		int previousIndex;
		switch (v.getId()) {
			case R.id.back:
				if (activity.isSinglePageApp()) {
                    //单页应用后退处理
					if (activity.singlePageWebView.canGoBack()) {
                        webBackForwardList = activity.singlePageWebView.copyBackForwardList();
						if ((webBackForwardList != null)) {
                            // previousIndex is the entry just before the current one; with the
                            // current entry at index 0 it is -1, and this branch then does
                            // nothing.
                            previousIndex = webBackForwardList.getCurrentIndex() - 1;
                            if (previousIndex >= 0
                                    && previousIndex < webBackForwardList.getSize()) {
                                historyItem = webBackForwardList.getItemAtIndex(previousIndex);
                                // An about:blank previous entry counts as the start of the single
                                // page, so the view is blanked, its history cleared and the page
                                // closed instead of going back to a blank page.
                                if (historyItem != null
                                        && "about:blank".equals(historyItem
                                        .getUrl())) {
                                    activity.singlePageWebView.stopLoading();
                                    activity.singlePageWebView.loadUrl("about:blank");
                                    activity.singlePageWebView.clearView();
                                    activity.singlePageWebView.clearHistory();
                                    activity.closeSinglePage();
                                } else {
                                    activity.singlePageWebView.goBack();
                                }
                            }
                        }
					} else {
						// With no history left, the same teardown runs: stop loading, load
						// about:blank, clear the view and history, then close the single page.
						activity.singlePageWebView.stopLoading();
                        activity.singlePageWebView.loadUrl("about:blank");
                        activity.singlePageWebView.clearView();
                        activity.singlePageWebView.clearHistory();
                        activity.closeSinglePage();
					}
                }  else if (activity.webView.canGoBack()) {
						webBackForwardList = activity.webView.copyBackForwardList();
						if ((webBackForwardList != null)) {
							previousIndex = webBackForwardList.getCurrentIndex() - 1;
							if (previousIndex >= 0
									&& previousIndex < webBackForwardList.getSize()) {
								historyItem = webBackForwardList.getItemAtIndex(previousIndex);
								// Going back would land on the question-posting endpoint, so the
								// browser exits instead; break skips the URL checks below.
								if (historyItem != null
										&& historyItem.getUrl().endsWith("NewResComment.ashx?action=postquestion")) {
									activity.exitBrowser();
									break;
								}
							}
						}
						if (activity.webView != null) {
							final String currUrl = activity.webView.getUrl();
							// Exit and root-page URLs count as the bottom of the history, so they
							// exit even when canGoBack is true.
							if (!BaseBrowserActivity.isExitUrl(currUrl)
									&& !activity.isRootPage(currUrl)
									&& activity.webView.canGoBack()) {
								if (BaseBrowserActivity.isCommentUrl(currUrl)) {
									// 如果是评论返回需要特殊处理
									activity.webView.goBackOrForward(-2);
								} else {
									// -1 means no step count for this URL and falls back to one
									// step; a value such as -3 jumps three entries back.
									final int pages = BaseBrowserActivity.getBackSteps(currUrl);
									if (pages != -1) {
										activity.webView.goBackOrForward(pages);
									} else {
										activity.webView.goBack();
									}
								}
							} else {
								activity.exitBrowser();
							}
						}
					} else {
						activity.exitBrowser();
					}
				break;
			default:
				break;
		}
	}

}
