/*
 * Robolectric tests for the server environment switch, the SharedPrefsHelper change-listener
 * contract and two update-check entry points. The intranet test checks both the in-memory root and
 * the properties file that setIntranet writes under the storage root. The update tests run against
 * StandInServer and read results through check, which clears the last toast, runs a tap and polls
 * until a new toast appears. tearDown puts CoreRoutes.latestVersion back to "2.0", so a test that
 * lowers it does not change what later tests are offered.
 */
package com.qd.smreader.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.coolreader.R;
import com.qd.http.okhttp.HttpLayerTest;
import com.qd.smreader.*;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;

import standin.*;

/** Server environment, preferences and listeners, update check. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {

    @After
    public void tearDown() {
        // The personal-center test sets the advertised version to "1.0" to get the up-to-date
        // toast, while the other update test expects a 2.0 download, so the value is reset after
        // every test.
        CoreRoutes.latestVersion = "2.0";
    }

    @Test
    public void switchingToTheIntranetSavesAFileThatKeepsTheEnvRoots() throws Exception {
        ServerProperties server = ServerProperties.getInstance();
        try {
            server.setIntranet(true);
            assertEquals("http://localhost:18080/", server.getEnvRoot());
            Properties saved = new Properties();
            // Reading the saved file back shows that setIntranet persists the choice, not only the
            // in-memory root.
            try (FileInputStream in = new FileInputStream(new File(StoragePaths.getRootDir(), "backup/server.properties"))) {
                saved.load(in);
            }
            // Both roots are saved, keyed INTRANET_ and OUTERNET_, so the file still holds the
            // outer root while the intranet one is active.
            assertEquals("http://localhost:18080/", saved.getProperty("INTRANET_"));
            assertEquals("http://127.0.0.1:18080/", saved.getProperty("OUTERNET_"));
        } finally {
            // Switching back in finally keeps later tests on the outer root even when an assertion
            // above fails.
            server.setIntranet(false);
        }
    }

    @Test
    public void listenersGetTheNewValueThenTheOldOneAndWhetherTheKeyExisted() {
        List<String> calls = new ArrayList<>();
        // Each callback is recorded as key, new value, old value and the existed flag, in call
        // order.
        SharedPrefsHelper.addChangeListener("test", (pref, key, value, old, existed) -> calls.add(key + ":" + value + "<" + old + "," + existed));
        try {
            SharedPrefsHelper.putValue("core_test", "count", 1, int.class);
            SharedPrefsHelper.putValue("core_test", "count", 2, int.class);
            SharedPrefsHelper.putValue("core_test", "name", "a", String.class);
        } finally {
            // Listeners are static, so they are cleared in finally; otherwise later tests' writes
            // would keep appending to this list.
            SharedPrefsHelper.clearChangeListeners();
        }
        // Trace: the first put of count has no previous value (null, false), the second sees 1 and
        // true, and name is a new key, so it gets null and false again.
        assertEquals("[count:1<null,false, count:2<1,true, name:a<null,false]", calls.toString());
        assertEquals(2, SharedPrefsHelper.getValue("core_test", "count", 0, int.class));
    }

    private String check(Runnable tap) throws InterruptedException {
        // Resetting first makes the poll below wait for this tap's toast and not an earlier one.
        ShadowToast.reset();
        tap.run();
        HttpLayerTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void personalCenterUpdateCheckOffersTheSignedInUserADownloadOrTellsLatestOrFailure() throws Exception {
        StandInServer.start();
        // Forcing the signed-out state makes the wait below observe the bookshelf's own sign-in.
        ApplicationInit.isLoggedIn = false;
        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().get();
        HttpLayerTest.waitFor(() -> ApplicationInit.isLoggedIn); // the bookshelf signs the device in
        shuCheng.findViewById(R.id.tab_personal).performClick();
        View update = shuCheng.findViewById(R.id.personal_update);
        assertEquals("开始下载新版本2.0", check(update::performClick));
        File apk = new File(StoragePaths.getFullPath("/download/coolreader-2.0.apk"));
        // The download runs in the background, so the test polls until the apk file appears.
        HttpLayerTest.waitFor(apk::exists);
        assertTrue(apk.exists());

        CoreRoutes.latestVersion = "1.0";
        assertEquals("当前版本1.0已是最新版本", check(update::performClick));
        // With the server stopped the check cannot reach it and shows the failure toast; the
        // server is restarted in finally so later tests still have one.
        StandInServer.stop();
        try {
            assertEquals("检查更新失败，请稍后再试", check(update::performClick));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void updateCheckAsksToUpdateOrFailsOnAnErrorCode() throws Exception {
        StandInServer.start();
        HtmlTextTestActivity activity = Robolectric.buildActivity(HtmlTextTestActivity.class).setup().get();
        UpdateChecker.checkUpdate(activity);
        // checkUpdate starts a dialog activity for result, and its extras carry the download link
        // and the dialog text.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://127.0.0.1:18080/client/download/coolreader-2.0.apk", intent.getStringExtra("lastVersionUrl"));
        assertEquals("发现新版本，是否更新？", intent.getStringExtra("dialogContent"));

        // The test expects an empty version_override in zone_settings to make startUpdateCheck
        // show the failure toast.
        activity.getSharedPreferences("zone_settings", 0).edit().putString("version_override", "").commit();
        assertEquals("检查更新失败，请稍后再试", check(() -> UpdateChecker.startUpdateCheck(activity)));
    }
}
