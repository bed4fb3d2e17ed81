/*
 * A bound service whose binder hands each added download straight to
 * DownloadResultHandler.download on the calling thread.
 */
package com.qd.smreader.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.qd.smreader.zone.DownloadResultHandler;

/**
 * The service that downloads books onto the shelf; pages bind to it to add a download.
 */
public class DownloadManagerService extends Service {

    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A plain local Binder; clients cast it back, which works only when they bind from the same
     * process.
     */
    public final class DownloadBinder extends Binder {

        public void addDownload(DownloadData data) throws RemoteException {
            DownloadResultHandler.download(data);
        }
    }
}
