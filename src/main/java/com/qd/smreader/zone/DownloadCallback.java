package com.qd.smreader.zone;

import com.qd.smreader.download.DownloadRequest;

/**
 * Passes download results on to DownloadResultHandler. onSuccess expects fileLength to be an Integer.
 */
final class DownloadCallback extends DownloadRequest.Callback {
    @Override
    public final void onFailure(Exception exception) {
        DownloadResultHandler.onDownloadFailed();
    }

    @Override
    public final void onSuccess(Object fileLength, String url) {
        DownloadResultHandler.onDownloadSucceeded((Integer) fileLength);
    }
}
