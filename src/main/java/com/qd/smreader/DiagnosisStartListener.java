package com.qd.smreader;

import android.annotation.SuppressLint;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.common.ToastUtil;

final class DiagnosisStartListener implements View.OnClickListener {
        final NetDiagnosisActivity activity;

        DiagnosisStartListener(NetDiagnosisActivity activity) {
            this.activity = activity;
        }

        @SuppressLint("NewApi")
        @Override
        public final void onClick(View v) {

        // A running diagnosis shows a tip instead of starting another thread. The flag is set here,
        // before the thread starts, and DiagnosisThread clears it.
        if (activity.isDiagnosing) {
            ToastUtil.show(R.string.diagnosising_tip);
            return;
        }
        activity.isDiagnosing = true;

        //开始网络诊断
        new DiagnosisThread(this).start();
    }
}
