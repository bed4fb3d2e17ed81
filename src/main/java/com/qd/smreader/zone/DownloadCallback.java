package com.qd.smreader.zone;

import com.qd.smreader.download.DownloadRequest;

/**
 * Passes download results on to DownloadResultHandler. onSuccess expects obj to be an Integer.
 */
final class DownloadCallback extends DownloadRequest.Callback {
    @Override
    public final void onFailure(Exception exception) {
        DownloadResultHandler.access$2700();
    }

    @Override
    public final void onSuccess(Object obj, String url) {
        DownloadResultHandler.access$2900((Integer) obj);
    }
}
