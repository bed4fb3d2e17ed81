/*
 * Network diagnosis screen. A start button and a close button are wired to listeners that get this
 * activity. The diagnosis state is kept in package-private fields for those helpers.
 * ShowResultRunnable renders the collected HTML log into the result view.
 */
package com.qd.smreader;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.app.coolreader.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络诊断
 */
public class NetDiagnosisActivity extends BaseActivity {

    /**
     * volatile so a change made on one thread is seen by the others without extra locking.
     */
    volatile boolean isDiagnosing;
    /**
     * Holds HTML text, since ShowResultRunnable renders it with Html.fromHtml.
     */
    StringBuilder diagnosisLog;
    String responseLog;
    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_diagnosis);
        resultView = findViewById(R.id.diagnosis_result);
        findViewById(R.id.diagnosis_start).setOnClickListener(new DiagnosisStartListener(this));
        findViewById(R.id.diagnosis_close).setOnClickListener(new NetDiagnosisCloseListener(this));
    }

    /**
     * @return 第一个非回环的IPv4地址，没有时为空串
     */
    String getLocalIpAddress() {
        try {
            // Walks every interface and address in the order the system lists them, stopping at
            // the first match.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address is IPv4, so IPv6 and loopback addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when listing the interfaces throws; the error is only printed.
        return "";
    }

    /**
     * 把诊断日志显示到结果视图
     */
    final class ShowResultRunnable implements Runnable {
        private final TextView view;
        private final StringBuilder log;

        ShowResultRunnable(TextView view, StringBuilder log) {
            this.view = view;
            this.log = log;
        }

        @Override
        public void run() {
            // Sets a view, so this runnable has to be posted to the main thread; it renders the
            // log as it stands when it runs.
            view.setText(Html.fromHtml(log.toString()));
        }
    }
}
