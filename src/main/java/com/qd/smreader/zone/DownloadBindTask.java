/*
 * Service connection for the download manager. Once connected, it queues the helper's
 * DownloadData, if there is any. If a bind is pending, it then unbinds and clears pendingBind, so
 * the next received download can bind again.
 */
package com.qd.smreader.zone;

import android.os.RemoteException;

import com.qd.smreader.bookread.ndb.NdbHelper.DownloadTracker;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadServiceConnection;
import com.qd.smreaderlib.util.LogUtil;

final class DownloadBindTask extends DownloadServiceConnection {
    final DownloadHelper helper;

    DownloadBindTask(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onDownloadServiceConnected() {
        try {
            if (helper.downloadData != null) {
                getDownloadService().addDownload(helper.downloadData);
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged; the binding is still released below.
            LogUtil.error(e);
        }
        if (helper.pendingBind) {
            // The last argument is true only when DownloadTracker reports no active downloads.
            ServiceHelper.getInstance().unbindService(helper.activity.getApplication(), DownloadManagerService.class, helper.serviceConnection, !DownloadTracker.hasActiveDownloads());
            helper.pendingBind = false;
        }
    }

}
