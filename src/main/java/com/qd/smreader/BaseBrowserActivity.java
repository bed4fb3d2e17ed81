/*
 * Hosts the built-in browser. It has a main WebView for normal pages and a second WebView for
 * pages marked singlepage=1. Page callbacks come through SuperWebViewClient listeners that call
 * back into this activity's loading, title and error methods. rootUrl records the first normal
 * page, so back navigation can tell when it has reached the start.
 */
package com.qd.smreader;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.common.view.SuperWebViewClient;
import com.qd.smreader.zone.thirdpart.ThirdPartHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * 内置浏览器：主网页、单页应用网页、标题栏、底栏、加载和出错视图
 */
public class BaseBrowserActivity extends BaseActivity {

    /**
     * Public so the page listeners in this package can show and hide it; SinglePageLoadListener
     * keeps it hidden while the single page is up.
     */
    public WebView webView;
    public WebView singlePageWebView;
    public String visitUrl;
    public TextView titleView;
    public boolean needClearHistory;
    public boolean hideWebViewOnLoad;

    /**
     * Set once, by the first loadPage call with a normal address, and never changed afterwards.
     */
    private String rootUrl;
    private View loadingView;
    private View errorView;
    private View bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        titleView = findViewById(R.id.browser_title);
        loadingView = findViewById(R.id.browser_loading);
        errorView = findViewById(R.id.browser_error);
        bottomView = findViewById(R.id.browser_bottom);
        webView = findViewById(R.id.browser_webview);
        singlePageWebView = findViewById(R.id.browser_single_page);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.browser_refresh).setOnClickListener(new ReloadClickListener(this));
        findViewById(R.id.browser_retry).setOnClickListener(new ReloadButtonListener(this));

        webView.setWebChromeClient(new BrowserChromeClient(this));
        // State changes of the main page go to PageStateListener, and those of the single page go
        // to SinglePageLoadListener, so each view drives the shared loading and title views on its
        // own.
        webView.setWebViewClient(new SuperWebViewClient(new PageStateListener(this)));
        webView.setOnLongClickListener(new LongClickBlocker(this));
        // Links inside the main page are handed to ZoneLinkListener through ThirdPartHelper; the
        // single-page view has no such hook.
        new ThirdPartHelper(webView, new ZoneLinkListener(this));

        singlePageWebView.setWebChromeClient(new BrowserChromeClient(this));
        singlePageWebView.setWebViewClient(new SuperWebViewClient(new SinglePageLoadListener(this)));
        // 单页应用的历史以about:blank开头，后退到它时关闭单页
        singlePageWebView.loadUrl("about:blank");
    }

    /**
     * 打开网页：带singlepage=1的地址在单页视图里打开，第一个普通网页作为根页面
     */
    public void loadPage(String url) {
        // Single-page addresses never touch rootUrl or the main WebView; for example,
        // "...?singlepage=1" opens in the second view on top.
        if (url != null && url.contains("singlepage=1")) {
            singlePageWebView.setVisibility(View.VISIBLE);
            singlePageWebView.loadUrl(url);
            return;
        }
        // Later normal loads leave rootUrl as it is, so isRootPage keeps matching the first page
        // opened.
        if (rootUrl == null) {
            rootUrl = url;
        }
        webView.loadUrl(url);
    }

    public boolean isSinglePageApp() {
        return singlePageWebView != null && singlePageWebView.getVisibility() == View.VISIBLE;
    }

    public void closeSinglePage() {
        singlePageWebView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        updateTitle();
    }

    public void exitBrowser() {
        finish();
    }

    public boolean isRootPage(String url) {
        // Exact string match, so the same page with a different query or fragment is not treated
        // as the root.
        return url != null && url.equals(rootUrl);
    }

    public static boolean isExitUrl(String url) {
        // An empty address counts as an exit too, so an empty history entry also means leaving.
        return TextUtils.isEmpty(url) || "about:blank".equals(url);
    }

    public static boolean isCommentUrl(String url) {
        return url != null && url.contains("NewResComment.ashx");
    }

    /**
     * @return 地址参数backsteps=n时后退n步（-n），没有时为-1
     */
    public static int getBackSteps(String url) {
        try {
            String steps = Uri.parse(url).getQueryParameter("backsteps");
            // Returned negated so it can be used as a history offset. For example, backsteps=2
            // gives -2, a missing or non-numeric value gives -1, and backsteps=0 gives 0.
            return steps == null ? -1 : -Integer.parseInt(steps);
        } catch (Exception e) {
            return -1;
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void updateTitle() {
        // Takes the title from whichever view is visible; an empty title keeps the old text
        // instead of blanking the bar.
        String title = isSinglePageApp() ? singlePageWebView.getTitle() : webView.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void showBottom() {
        bottomView.setVisibility(View.VISIBLE);
    }

    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    public void onReload() {
        // Only shows the loading view; the reload click listeners start the actual reload.
        showLoading();
    }

    public void onPageLoaded() {
        // Dismisses the BaseActivity waiting dialog once a page has loaded.
        hideWaiting();
    }
}
