package com.qd.smreader.zone;

import static com.qd.smreader.zone.StyleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.qd.smreader.home.ShadowLocalActivityManager.class)
public class TmpShuChengCheck {
    @Test
    public void opentab() throws Exception {
        StandInServer.start();
        ShuCheng host = Robolectric.buildActivity(ShuCheng.class).setup().get();
        Activity shelf = host.getLocalActivityManager().getCurrentActivity();
        System.out.println("SHELF " + shelf + " parent " + shelf.getParent());
        NdActionDispatcher.getInstance(shelf).dispatch("ndaction:opentab(2)", false);
        BookStoreActivity store = (BookStoreActivity) host.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> store.styleData != null);
        assertEquals("书城", store.titleView.getText().toString());
        store.findViewById(com.app.coolreader.R.id.night_mode).performClick();
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestDialog());
        System.out.println("INGROUP " + store.isInShuChengActivityGroup());
    }
}
