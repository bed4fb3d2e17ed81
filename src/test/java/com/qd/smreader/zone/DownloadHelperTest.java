/*
 * Checks the bookstore's download path: a download link binds to the download service, shows the
 * shelf toast and cover title, and writes the book file under the storage root; a separate
 * download shows the failure toast. setUp registers the service's binder with Robolectric before
 * building the store, then waits for the store's data. Both tests poll DownloadTracker until no
 * download is active.
 */
package com.qd.smreader.zone;

import static com.qd.smreader.zone.StyleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.bookread.ndb.NdbHelper.DownloadTracker;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** A download link puts the book on the shelf through the download service; a failed download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private StyleActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The system's part of binding: the connection gets the service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class),
                Robolectric.buildService(DownloadManagerService.class).create().get().onBind(null));
        activity = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        waitFor(() -> activity.styleData != null);
    }

    @Test
    public void downloadLinkPutsTheBookOnTheShelfWithToast() throws Exception {
        // Position 1 of the store's list is the form holding the download link, and child 2 is the
        // link itself.
        LinearLayout downloads = (LinearLayout) activity.styleLayout.getListView().getAdapter()
                .getView(1, null, activity.styleLayout.getListView());
        downloads.getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.download_in_bookshelf), ShadowToast.getTextOfLatestToast());
        assertEquals("星海归途", ((TextView) activity.findViewById(R.id.img_bookcover)).getText().toString());

        File book = new File(StoragePaths.getRootDir(), "星海归途.txt");
        // The wait needs both a non-empty file and an idle tracker, so the checks below see a
        // finished download.
        waitFor(() -> book.length() > 0 && !DownloadTracker.hasActiveDownloads());
        assertTrue(book.length() > 0);
        // pendingBind is false once the helper is no longer waiting for a service bind.
        assertFalse(activity.downloadHelper.pendingBind);
    }

    @Test
    public void failedDownloadShowsItsToast() throws Exception {
        DownloadTracker.track(null);
        // The link goes to the local server with id 99; the download is expected to fail and the
        // tracker to go idle before the toast is checked.
        DownloadResultHandler.download(new DownloadData("无此书", "http://127.0.0.1:18080/zone/book?id=99", 0));
        waitFor(() -> !DownloadTracker.hasActiveDownloads());
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }
}
