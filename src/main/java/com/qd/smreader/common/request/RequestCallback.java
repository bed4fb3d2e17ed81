/*
 * The two outcomes of a pullData request; when onError comes from PullDataCallback, target is
 * always 0.
 */
package com.qd.smreader.common.request;

/**
 * Result of {@link RequestManager#pullData}, delivered on the UI thread.
 */
public interface RequestCallback {

    /**
     * @param output an instance of the data class given to pullData, built from the response
     */
    void onPulled(int requestCode, Object output, RequestManager.RequestInfo requestInfo);

    void onError(int requestCode, int target, RequestManager.RequestInfo requestInfo);
}
