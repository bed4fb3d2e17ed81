/*
 * The bookstore tab page: a StyleActivity whose page URL comes from the bookstoreurl key. Its
 * title bar has a night mode button that opens an on/off dialog.
 */
package com.qd.smreader.zone;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.zone.style.StyleUrlUtils;

/**
 * 书城（ShuCheng的第3个Tab）：书城的样式页，标题栏上可开关夜间模式
 */
public class BookStoreActivity extends StyleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View nightMode = findViewById(R.id.night_mode);
        // The night mode button is made visible here; its click opens the choice dialog.
        nightMode.setVisibility(View.VISIBLE);
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is attached to getParentOrSelfActivity rather than to this page,
                // while both button listeners receive this activity.
                new AlertDialog.Builder(getParentOrSelfActivity())
                        .setTitle(R.string.zone_night_mode_title)
                        .setPositiveButton(R.string.zone_night_mode_on, new NightModeOnListener(BookStoreActivity.this))
                        .setNegativeButton(R.string.zone_night_mode_off, new NightModeOffListener(BookStoreActivity.this))
                        .show();
            }
        });
    }

    @Override
    protected String getPageUrl() {
        // The raw style URL is passed through ContentFetcher.buildUrl before loading.
        return ContentFetcher.buildUrl(StyleUrlUtils.getUrlByKey("bookstoreurl"));
    }
}
