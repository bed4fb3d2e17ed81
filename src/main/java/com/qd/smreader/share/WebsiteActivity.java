/*
 * Loads the URL in "authentication_url" in a WebView and watches every navigation. When a page
 * tries to load a URL starting with ShareDialogActivity.CALLBACK_URL, it returns that URL's
 * oauth_verifier with RESULT_OK and finishes. Any other URL loads normally.
 */
package com.qd.smreader.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qd.smreader.BaseActivity;

/**
 * Twitter 登录页：打开授权地址，跳到回调地址时带回 oauth_verifier
 */
public class WebsiteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(ShareDialogActivity.CALLBACK_URL)) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                Intent data = new Intent();
                // If the parameter is absent the extra is null, but the result is still RESULT_OK.
                data.putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier"));
                setResult(RESULT_OK, data);
                finish();
                // True stops the WebView from loading the callback URL.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("authentication_url"));
    }
}
