/*
 * Keeps the binder of DownloadManagerService while bound: onServiceConnected stores it and then
 * calls the subclass hook, and onServiceDisconnected clears it.
 */
package com.qd.smreader.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A connection to DownloadManagerService; onDownloadServiceConnected runs once it is connected.
 */
public abstract class DownloadServiceConnection implements ServiceConnection {

    /**
     * Null before the first connection and after a disconnect, so getDownloadService can return
     * null.
     */
    private DownloadManagerService.DownloadBinder downloadService;

    public DownloadManagerService.DownloadBinder getDownloadService() {
        return downloadService;
    }

    public abstract void onDownloadServiceConnected();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        downloadService = (DownloadManagerService.DownloadBinder) service;
        onDownloadServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        downloadService = null;
    }
}
