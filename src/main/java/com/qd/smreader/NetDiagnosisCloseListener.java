/*
 * Click handler that closes the network diagnosis activity by calling finish, without checking for
 * a running diagnosis.
 */
package com.qd.smreader;

import android.view.View;

final class NetDiagnosisCloseListener implements View.OnClickListener {
    final NetDiagnosisActivity activity;

    NetDiagnosisCloseListener(NetDiagnosisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
