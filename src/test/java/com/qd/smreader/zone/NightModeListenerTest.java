/*
 * Opens the bookstore tab by dispatching ndaction:opentab(2) from the launcher's current tab, then
 * switches night mode on and off through the confirmation dialog. The positive button turns night
 * mode on and puts a foreground drawable over the window's decor view, and the negative button
 * turns it off and removes that drawable. ShadowLocalActivityManager is set in the config so the
 * launcher's hosted activities can be reached, and the looper is idled after each button so the
 * switch has been applied before the checks.
 */
package com.qd.smreader.zone;

import static android.os.Looper.getMainLooper;
import static com.qd.smreader.zone.StyleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.app.coolreader.R;
import com.qd.smreader.home.ShadowLocalActivityManager;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Ndaction:opentab(2) opens the bookstore tab with its forms; its dialog switches night mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class NightModeListenerTest {

    @Test
    public void bookstoreTabShowsFormsAndNightModeSwitchesOnAndOff() throws Exception {
        StandInServer.start();
        ShuCheng host = Robolectric.buildActivity(ShuCheng.class).setup().get();
        // The dispatcher is taken for the launcher's current tab activity, so the tab change
        // happens inside this launcher.
        NdActionDispatcher.getInstance(host.getLocalActivityManager().getCurrentActivity())
                .dispatch("ndaction:opentab(2)", false);
        // After the dispatch, the current hosted activity is expected to be the bookstore.
        BookStoreActivity activity = (BookStoreActivity) host.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> activity.styleData != null);
        assertEquals("书城", activity.titleView.getText().toString());

        activity.findViewById(R.id.night_mode).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(SettingManager.getInstance().isNightMode());
        // A non-null foreground on the decor view is how night mode shows on the page.
        assertNotNull(activity.getWindow().getDecorView().getForeground());

        activity.findViewById(R.id.night_mode).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(SettingManager.getInstance().isNightMode());
        assertNull(activity.getWindow().getDecorView().getForeground());
    }
}
