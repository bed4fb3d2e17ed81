/*
 * Starts a book download by HTTP GET into a .txt file named after the book under the storage root,
 * and handles the outcome. Success and failure both finish the DownloadTracker. Failure then shows
 * a toast; success logs the byte length.
 */
package com.qd.smreader.zone;

import com.app.coolreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.NdbHelper.DownloadTracker;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadRequest;
import com.qd.smreader.download.DownloadService;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;

/**
 * Runs the download of a book into the shelf folder and takes its result.
 */
public final class DownloadResultHandler {

    public static void download(DownloadData data) {
        // A book named A under root R is saved to R/A.txt.
        String file = StoragePaths.getRootDir() + File.separator + data.getName() + ".txt";
        DownloadService.create(DownloadRequest.HttpMethod.get).download(data.getUrl(), file, new DownloadCallback());
    }

    static void onDownloadFailed() {
        // The tracker is finished before the toast, so the download counts as over in either case.
        DownloadTracker.finish();
        ToastUtil.show(R.string.download_failed);
    }

    static void onDownloadSucceeded(Integer length) {
        DownloadTracker.finish();
        LogUtil.logInfo("book downloaded, " + length + " bytes");
    }
}
