/*
 * Test screen for HTML text. It lays out an editor, a preview and three buttons, and gives each
 * button a listener holding this activity. The listeners do the clearing, copying and closing.
 */
package com.qd.smreader;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.app.coolreader.R;

/**
 * HTML文本显示测试
 */
public class HtmlTextTestActivity extends BaseActivity {

    /**
     * Package-private so the click listeners in this package can read and change the editor and
     * preview.
     */
    EditText htmlEditText;
    TextView htmlTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_text_test);
        htmlEditText = findViewById(R.id.html_edit);
        htmlTextView = findViewById(R.id.html_preview);
        findViewById(R.id.html_clear).setOnClickListener(new ClearTextClickListener(this));
        findViewById(R.id.html_copy).setOnClickListener(new CopyTextClickListener(this));
        findViewById(R.id.html_close).setOnClickListener(new FinishClickListener(this));
    }
}
