package com.qd.smreader.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.download.DownloadService;
import com.qd.smreader.util.format.ValueFormatter;
import com.qd.smreader.zone.ndaction.builder.NdActionBuilder;

/**
 * 询问是否更新：确定后下载lastVersionUrl的新版本
 */
public class ZineDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zine_dialog);
        ((TextView) findViewById(R.id.zine_dialog_message)).setText(getIntent().getStringExtra("dialogContent"));
        final String url = getIntent().getStringExtra("lastVersionUrl");
        findViewById(R.id.zine_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NdActionBuilder nd = new NdActionBuilder("autoupgrade");
                nd.putParam("software_name", ValueFormatter.extractFileName(url, ""));
                nd.putParam("software_url", url);
                DownloadService.startDownload(ZineDialogActivity.this, nd, true);
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.zine_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
