package com.qd.smreader.zone;

import com.qd.smreader.download.DownloadRequest;

/**
 * Passes download results on to DownloadResultHandler. onSuccess expects obj to be an Integer.
 */
final class DownloadCallback extends DownloadRequest.Callback {
    @Override
    public final void onFailure(Exception exception) {
        DownloadResultHandler.onDownloadFailed();
    }

    @Override
    public final void onSuccess(Object obj, String url) {
        DownloadResultHandler.onDownloadSucceeded((Integer) obj);
    }
}
