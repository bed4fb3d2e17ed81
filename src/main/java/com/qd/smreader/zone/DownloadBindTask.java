package com.qd.smreader.zone;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.qd.smreader.bookread.ndb.NdbHelper.DownloadTracker;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadServiceConnection;
import com.qd.smreaderlib.util.LogUtil;

/**
 * Once the download service connects, hands the pending download data to it and then releases the
 * binding.
 */
final class DownloadBindTask extends DownloadServiceConnection {
    final DownloadHelper helper;

    DownloadBindTask(DownloadHelper downloadhelper) {
        this.helper = downloadhelper;
    }

    @Override
    public final void bindDownloadService() {
        try {
            if (helper.downloadData != null) {
                getDownloadService().addDownload(helper.downloadData);
            }
        } catch (RemoteException remoteexception) {
            // A RemoteException is only logged; the binding is still released below.
            LogUtil.e(remoteexception);
        }
        // Unbinding clears pendingBind so DownloadActionListener accepts the next download.
        // The last argument is true only when no downloads are active.
        if (helper.pendingBind) {
            ServiceHelper serviceHelper = ServiceHelper.getInstance();
            Application application = helper.activity.getApplication();
            ServiceConnection serviceconnection = helper.serviceConnection;
            boolean isLocalService = !DownloadTracker.hasActiveDownloads();
            serviceHelper.unbindService(application, DownloadManagerService.class, serviceconnection, isLocalService);
            helper.pendingBind = false;
        }
    }

}
