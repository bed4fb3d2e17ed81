/*
 * Covers NetDiagnosisActivity, HtmlTextTestActivity and the statistics hooks. MobclickAgent and
 * StatService record events in static lists that the test clears and reads. The diagnosis runs
 * against StandInServer after every network has been given empty link properties.
 */
package com.qd.smreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.*;
import android.widget.*;

import com.app.coolreader.R;
import com.baidu.mobstat.StatService;
import com.qd.http.okhttp.HttpLayerTest;
import com.qd.smreader.share.*;
import com.umeng.analytics.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Network diagnosis, HTML text test, statistics on these screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * Gives every network that the activity's ConnectivityManager reports an empty LinkProperties
     * before any diagnosis starts.
     */
    private NetDiagnosisActivity diagnosis() {
        NetDiagnosisActivity activity = Robolectric.buildActivity(NetDiagnosisActivity.class).setup().get();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm).setLinkProperties(network, new LinkProperties());
        }
        return activity;
    }

    @Test
    public void diagnosisReachesTheFourAddressesThroughTheStandIn() throws Exception {
        StandInServer.start();
        NetDiagnosisActivity activity = diagnosis();
        activity.findViewById(R.id.diagnosis_start).performClick();
        TextView result = activity.findViewById(R.id.diagnosis_result);
        // The run is asynchronous. waitFor idles the main looper until the result text contains
        // 诊断结束, the end-of-diagnosis line.
        HttpLayerTest.waitFor(() -> result.getText().toString().contains("诊断结束"));
        String text = result.getText().toString();
        // A split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // exact number of 连接成功 lines. Passing the text as the message shows the full result on
        // failure.
        assertEquals(text, 4, text.split("连接成功", -1).length - 1);
    }

    @Test
    public void secondStartWhileRunningShowsTheTipAndCloseFinishes() {
        NetDiagnosisActivity activity = diagnosis();
        // Marking a diagnosis as running makes a second start show only the wait toast.
        activity.isDiagnosing = true;
        activity.findViewById(R.id.diagnosis_start).performClick();
        assertEquals("正在诊断，请稍候", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.diagnosis_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void htmlTextCopyClearAndClose() {
        HtmlTextTestActivity activity = Robolectric.buildActivity(HtmlTextTestActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.html_edit);
        edit.setText("<b>粗体</b>");
        activity.findViewById(R.id.html_copy).performClick();
        // Copy puts the markup into the preview exactly as typed, tags included.
        assertEquals("<b>粗体</b>", ((TextView) activity.findViewById(R.id.html_preview)).getText().toString());
        activity.findViewById(R.id.html_clear).performClick();
        assertEquals("", edit.getText().toString());
        activity.findViewById(R.id.html_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesEventsAndShareResultsReachBothServices() {
        assertEquals("standin-umeng-key", AnalyticsConfig.appKey);
        // Both event lists are static and shared, so they are cleared first.
        MobclickAgent.events.clear();
        StatService.events.clear();
        // Running resume and then pause records onResume in MobclickAgent and onPause in
        // StatService, each with the activity's simple name.
        Robolectric.buildActivity(HtmlTextTestActivity.class).setup().pause();
        assertTrue(MobclickAgent.events.contains("onResume:HtmlTextTestActivity"));
        assertTrue(StatService.events.contains("onPause:HtmlTextTestActivity"));

        ShareStatistics.StatEvent event = new ShareStatistics.StatEvent();
        event.eventId = 7;
        event.label = "书";
        StatisticsHelper.onShareResult(SharePlatform.QQ, event, 1);
        // The share result becomes one event string: the event id, the label, the platform label
        // and 分享成功 for result 1. Both services receive it unchanged.
        String expected = "onEvent:7,书" + SharePlatform.QQ.label + "分享成功";
        assertEquals(expected, MobclickAgent.events.get(MobclickAgent.events.size() - 1));
        assertEquals(expected, StatService.events.get(StatService.events.size() - 1));
    }
}
