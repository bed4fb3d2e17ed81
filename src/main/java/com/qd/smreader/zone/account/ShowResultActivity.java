/*
 * Shows the "message" extra with an OK button that closes the screen. A link is shown only when
 * the "href" extra is non-empty, and tapping it opens href with an ACTION_VIEW intent.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.BaseActivity;

/**
 * 结果提示页：显示message，有href时可打开链接；dialogId为提示的种类
 */
public class ShowResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_result);
        ((TextView) findViewById(R.id.show_result_message)).setText(getIntent().getStringExtra("message"));
        // Declared final so the click listener below can capture it.
        final String href = getIntent().getStringExtra("href");
        View link = findViewById(R.id.show_result_link);
        // The listener is still set when href is empty, but a gone view receives no taps, so
        // Uri.parse never sees an empty href.
        link.setVisibility(TextUtils.isEmpty(href) ? View.GONE : View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(href)));
            }
        });
        findViewById(R.id.show_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
