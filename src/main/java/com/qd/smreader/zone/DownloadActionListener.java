/*
 * Action listener that passes received DownloadData to the download service. It stores the data on
 * the DownloadHelper, binds the service whose connection queues the download, and shows download
 * feedback. When the action ends it hides the waiting indicator if the activity is a browser
 * activity.
 */
package com.qd.smreader.zone;

import com.qd.smreader.BaseBrowserActivity;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManagerService;

final class DownloadActionListener extends com.qd.smreader.zone.ndaction.NdActionHandler.ActionListener {
    final DownloadHelper helper;

    DownloadActionListener(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onDataReceived(Object data) {
        // pendingBind blocks a second bind while one is still outstanding; DownloadBindTask clears
        // it after unbinding.
        if (data != null && (data instanceof DownloadData) && !helper.pendingBind) {
            helper.downloadData = (DownloadData) data;

            ServiceHelper.getInstance().bindService(helper.activity.getApplicationContext(), DownloadManagerService.class, helper.serviceConnection);
            helper.pendingBind = true;
            DownloadHelper.showDownloadFeedback(helper, helper.downloadData);
        }
    }


    @Override
    public final void onNdActionEnd() {
        super.onNdActionEnd();
        if (helper.activity instanceof com.qd.smreader.BaseBrowserActivity) {
            ((BaseBrowserActivity) helper.activity).hideWaiting();
        }
    }
}
