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
import com.qd.smreader.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Z3: the bookstore tab shows its forms; its dialog switches night mode on and off. */
@RunWith(RobolectricTestRunner.class)
public class NightModeListenerTest {

    @Test
    public void bookstoreShowsFormsAndNightModeSwitchesOnAndOff() throws Exception {
        StandInServer.start();
        BookStoreActivity activity = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        waitFor(() -> activity.styleData != null);
        assertEquals("书城", activity.titleView.getText().toString());

        activity.findViewById(R.id.night_mode).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(SettingManager.getInstance().isNightMode());
        assertNotNull(activity.getWindow().getDecorView().getForeground());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.night_mode).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(SettingManager.getInstance().isNightMode());
        assertNull(activity.getWindow().getDecorView().getForeground());
    }
}
