/*
 * Drives the community page against the local StandInServer: guide overlays, the shortcut row's
 * statistics event, and the red-package button, whose visibility follows a server switch and a
 * shared preference. setUp starts the server, builds the activity and waits until its title is
 * set, so each test starts from a loaded page. Guides are looked up by their GuideType tag on the
 * content root. Inside the launcher, the community page is reached through the local activity
 * manager's current activity.
 */
package com.qd.smreader.zone;

import static android.os.Looper.getMainLooper;
import static com.qd.smreader.zone.StyleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.coolreader.R;
import com.qd.smreader.common.guide.GuideHelper;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.sessionmanage.SessionManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ShelfRoutes;
import standin.StandInServer;

/** The community page, its guides, shortcut statistics, red envelope preference and share. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    private CommunityActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        waitFor(() -> activity.title != null);
    }

    private View guide(GuideHelper.GuideType type) {
        // A null result means that guide is not shown at the moment.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(type);
    }

    @Test
    public void launcherCommunityTabShowsTheRedPackageTheServerOpensOnTheNextLaunchAndItsShareRuns() throws Exception {
        // This first launcher is built while the server switch is closed, so its community tab
        // keeps the red package gone.
        ShuCheng first = Robolectric.buildActivity(ShuCheng.class).setup().get();
        // Login has to finish before the tab switch.
        waitFor(SessionManager::isLoggedIn);
        first.findViewById(R.id.tab_community).performClick();
        assertEquals(View.GONE, first.getLocalActivityManager().getCurrentActivity().findViewById(R.id.red_package).getVisibility());
        // The switch is a static field, so it only affects launchers built after this line; the
        // second launcher is the one expected to show the red package.
        ShelfRoutes.redEnvelopesOpen = true;
        try {
            ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().get();
            shuCheng.findViewById(R.id.tab_community).performClick();
            CommunityActivity community = (CommunityActivity) shuCheng.getLocalActivityManager().getCurrentActivity();
            View redPackage = community.findViewById(R.id.red_package);
            waitFor(() -> redPackage.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, redPackage.getVisibility());
            redPackage.performClick();
            waitFor(() -> "红包已分享".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("红包已分享", ShadowToast.getTextOfLatestToast());
        } finally {
            // The switch is reset in finally so that later tests see it closed even if an
            // assertion fails.
            ShelfRoutes.redEnvelopesOpen = false;
        }
    }

    @Test
    public void titleGuidesAndShortcutStatistics() {
        assertEquals("圈子", ((android.widget.TextView) activity.findViewById(R.id.community_title)).getText().toString());
        // The chat-people guide is held back until the chat-room guide is tapped away, so the two
        // guides appear one after the other.
        assertTrue(activity.hasChatPeople);
        assertNull(guide(GuideHelper.GuideType.community_chat_people));
        guide(GuideHelper.GuideType.community_chat_room).performClick();
        assertNull(guide(GuideHelper.GuideType.community_chat_room));
        assertNotNull(guide(GuideHelper.GuideType.community_chat_people));

        // events is shared across tests, so it is cleared to make the contains check see only this
        // click.
        MobclickAgent.events.clear();
        // Adapter position 0 is the shortcut row; child 2 is the entry whose event names the VIP
        // monthly shortcut and opens the browser page.
        LinearLayout shortcuts = (LinearLayout) activity.styleLayout.getListView().getAdapter()
                .getView(0, null, activity.styleLayout.getListView());
        shortcuts.getChildAt(2).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(MobclickAgent.events.contains("onEvent:30025,圈子顶部快捷入口_VIP包月"));
    }

    @Test
    public void redEnvelopePreferenceShowsAndHidesTheShare() {
        View redPackage = activity.findViewById(R.id.red_package);
        assertEquals(View.GONE, redPackage.getVisibility());
        // A key other than redEnvelopsOpen changes nothing; only that key shows the share at 1 and
        // hides it at 0, and the looper is idled after each write so any posted reaction runs
        // before the check.
        SharedPrefsHelper.putValue("RedEnvelopes", "other", 1, int.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, redPackage.getVisibility());
        SharedPrefsHelper.putValue("RedEnvelopes", "redEnvelopsOpen", 1, int.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, redPackage.getVisibility());
        SharedPrefsHelper.putValue("RedEnvelopes", "redEnvelopsOpen", 0, int.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, redPackage.getVisibility());
    }
}
