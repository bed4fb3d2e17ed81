/*
 * Tests the pay dialog that ChapterTestSupport.showPayDialog leaves showing after a batch download
 * from the chapter list. Channel and amount views are collected by type with
 * ChapterTestSupport.find, and their list index is their order in the view tree. The first test
 * checks the default and changed selections and the Intent that the pay button starts. The second
 * checks that cancelling without paying opens ShowResultActivity with a message and finishes the
 * chapter list.
 */
package com.qd.smreader.zone.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.coolreader.R;
import com.elvedor.android.widget.PayDialogChannelView;
import com.elvedor.android.widget.PayItemView;
import com.qd.smreader.wxapi.WXPayEntryActivity;
import com.qd.smreader.zone.account.ShowResultActivity;
import com.qd.smreader.zone.novelzone.TROChapterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayDialogHelperTest {

    /**
     * Returns the index of the one selected view, or -1 when none is selected; a second selected
     * view fails the assertEquals(-1, found) check.
     */
    private static int selected(List<? extends View> views) {
        int found = -1;
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).isSelected()) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private static View payButton(Dialog dialog) {
        for (TextView view : ChapterTestSupport.find(dialog.getWindow().getDecorView(), TextView.class)) {
            // The label is matched exactly, and contentEquals is used because getText returns a
            // CharSequence that need not be a String.
            if ("立即充值".contentEquals(view.getText())) {
                return view;
            }
        }
        // Failing with an AssertionError reports a missing button as a test failure rather than as
        // a null-pointer error later on.
        throw new AssertionError("no pay button");
    }

    /** Pick a channel and an amount, the pay button opens the pay center with them. */
    @Test
    public void payButtonOpensPayCenterWithTheChosenChannelAndAmount() throws Exception {
        TROChapterActivity activity = ChapterTestSupport.openChapterList();
        Dialog dialog = ChapterTestSupport.showPayDialog(activity);
        View root = dialog.getWindow().getDecorView();
        List<PayDialogChannelView> channels = ChapterTestSupport.find(root, PayDialogChannelView.class);
        // first channel chosen, its amount "20" (no default amount given)
        assertEquals(0, selected(channels));
        // Index 1 is the second amount item of the first channel.
        assertEquals(1, selected(ChapterTestSupport.find(root, PayItemView.class)));

        channels.get(1).performClick();
        assertEquals(1, selected(channels));
        // The amounts are looked up again after the channel change, so the checks run against the
        // views the dialog shows now.
        List<PayItemView> amounts = ChapterTestSupport.find(root, PayItemView.class);
        assertEquals(6, amounts.size());
        assertEquals(2, selected(amounts)); // the item's default amount "30元"
        // Clicking the fifth amount has to move the selection from index 2 to index 4, with
        // exactly one item still selected.
        amounts.get(4).performClick();
        assertEquals(4, selected(amounts));

        payButton(dialog).performClick();
        // getNextStartedActivity takes the Intent off Robolectric's queue, so the later null check
        // sees only activities started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("recharge_direct", false));
        // The second channel shows up as payCode 3 and payType 2, and the fifth amount as the
        // money string "100".
        assertEquals(3, intent.getIntExtra("payCode", -1));
        assertEquals(2, intent.getIntExtra("payType", -1));
        assertEquals("100", intent.getStringExtra("recharge_direct_money"));

        // gone on to pay: a later cancel shows no cancel message
        dialog.cancel();
        // Idling runs whatever the cancel listener posted to the main looper before the checks.
        shadowOf(getMainLooper()).idle();
        // No Intent is expected here, because the pay button was already used; the chapter list
        // still finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelShowsTheCancelMessageAndClosesTheList() throws Exception {
        TROChapterActivity activity = ChapterTestSupport.openChapterList();
        Dialog dialog = ChapterTestSupport.showPayDialog(activity);
        dialog.cancel();
        shadowOf(getMainLooper()).idle();
        // Cancelling without paying has to start ShowResultActivity with dialogId 5.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("dialogId", 0));
        // The result screen is built from the captured Intent to prove it shows the Intent's
        // "message" in show_result_message.
        ShowResultActivity result = Robolectric.buildActivity(ShowResultActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("message"), ((TextView) result.findViewById(R.id.show_result_message)).getText().toString());
        // The message must also contain the cancel text checked here, and the chapter list must be
        // finishing with the dialog closed.
        assertTrue(intent.getStringExtra("message").contains("取消"));
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
