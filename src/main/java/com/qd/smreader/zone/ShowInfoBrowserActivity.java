/*
 * Browser page that stores the URL from the code_visit_url extra in visitUrl and then loads it.
 */
package com.qd.smreader.zone;

import android.os.Bundle;

import com.qd.smreader.BaseBrowserActivity;

/**
 * 打开code_visit_url指定网页的浏览器
 */
public class ShowInfoBrowserActivity extends BaseBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is passed to loadPage as is.
        visitUrl = getIntent().getStringExtra("code_visit_url");
        loadPage(visitUrl);
    }
}
