/*
 * Checks how the page routes style clicks, both by calling its styleClickListener directly and
 * through the title buttons. It asserts which clicks start an activity and what the intent
 * carries. setUp loads a style page and then drains the application's queue of started activities,
 * so each test sees only the starts it causes. TabHost is made the page's parent to see how a page
 * hosted in tabs starts the reader.
 */
package com.qd.smreader.zone;

import static com.qd.smreader.zone.StyleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.app.coolreader.R;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.StandInServer;

/** Routing rules of a style click: ignored clicks, the tab host, caller extras, the title nav. */
@RunWith(RobolectricTestRunner.class)
public class StyleClickHandlerTest {

    /**
     * An empty subclass gives a concrete activity group that can be built and set as the page's
     * parent.
     */
    public static class TabHost extends AbstractActivityGroup {
    }

    private StyleActivity activity;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Intent intent = new Intent().putExtra("code_visit_url", "zone/style?page=style");
        activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        waitFor(() -> activity.styleData != null);
        app = shadowOf(RuntimeEnvironment.getApplication());
        // The loop has no body: each getNextStartedActivity call removes one queued intent, until
        // none are left.
        while (app.getNextStartedActivity() != null) {
        }
    }

    @Test
    public void clicksWithoutDataOrUrlAreIgnored() {
        // A click with an empty URL starts nothing, and with styleData null even a full URL starts
        // nothing.
        activity.styleClickListener.onStyleClicked(NdDataConst.FormStyle.FORM_ITEM, "", null, null);
        activity.styleData = null;
        activity.styleClickListener.onStyleClicked(NdDataConst.FormStyle.FORM_ITEM, "http://127.0.0.1:18080/zone/page", null, null);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void insideTabHostTheReaderStartsAsNewTaskAndKeepsTheListState() {
        TabHost host = Robolectric.buildActivity(TabHost.class).setup().get();
        // With a group parent, the reader is started with FLAG_ACTIVITY_NEW_TASK, the caller's
        // extras and the fromUserGrade flag are passed on, and layoutState is saved to keep the
        // list position.
        shadowOf(activity).setParent(host);
        activity.fromUserGrade = true;
        Bundle extras = new Bundle();
        extras.putString("from", "test");
        activity.styleClickListener.onStyleClicked(NdDataConst.FormStyle.FORM_ITEM,
                "ndaction:readbyte(http://127.0.0.1:18080/zone/book?id=1)", null, extras);
        Intent reader = app.getNextStartedActivity();
        assertEquals("com.qd.smreader.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertTrue((reader.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("test", reader.getStringExtra("from"));
        assertTrue(reader.getBooleanExtra("param_key_from_usergrade", false));
        assertNotNull(activity.layoutState);
    }

    @Test
    public void shareOpensTheSharePanelOncePerSecond() {
        activity.findViewById(R.id.title_share).performClick();
        Intent share = app.getNextStartedActivity();
        assertEquals("com.qd.smreader.share.ShareDialogActivity", share.getComponent().getClassName());
        assertNotNull(share.getSerializableExtra("shareData"));
        // A second tap right after the first starts nothing.
        activity.findViewById(R.id.title_share).performClick();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void titleNavFilterIsCountedAndDispatched() {
        MobclickAgent.events.clear();
        // One tap both records event 23002 and starts another StyleActivity.
        activity.findViewById(R.id.title_nav).performClick();
        assertTrue(MobclickAgent.events.contains("onEvent:23002,筛选_分类筛选"));
        assertEquals(StyleActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
