/*
 * Robolectric test of the SMS recharge screen. It fills the intent extras the screen reads and
 * checks how the Next button's state follows the typed number. It then follows the order through
 * to the SMS payment screen and the final SMS compose intent.
 */
package com.elvedor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.coolreader.R;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaySmsRechargeActivityTest {

    /** Next only for a known 11-digit number; it sends the order and opens the SMS payment. */
    @Test
    public void knownNumberEnablesNextAndSendsTheOrder() throws Exception {
        // StandInServer answers the order request sent after Next, and the pay config is parsed
        // before the screen is built.
        StandInServer.start();
        PayConfigParser.getInstance().parseConfigJson("");
        // The order serial set here is what the SMS body must carry later, as in "PAY xmks-sms-1
        // 20.0".
        PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().CooperatorOrderSerial = "xmks-sms-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySmsRechargeActivity.class)
                .putExtra("recharge_money", 20.0).putExtra("recharge_coin", "2000").putExtra("recharge_title", "话费充值");
        PaySmsRechargeActivity activity = Robolectric.buildActivity(PaySmsRechargeActivity.class, intent).setup().get();
        // recharge_money 20.0 is shown as the double's text followed by the yuan sign, so 20.0
        // gives "20.0元".
        assertEquals("20.0元", ((TextView) activity.findViewById(R.id.consume_value_text)).getText().toString());
        assertEquals("话费充值", ((TextView) activity.findViewById(R.id.title_textview)).getText().toString());
        TextView next = activity.findViewById(R.id.pay_sms_next);
        EditText phone = activity.findViewById(R.id.phonenumber_edittext);
        assertFalse(next.isEnabled());
        // Ten digits: Next stays disabled because the number is not yet 11 digits long.
        phone.setText("1330000000");
        assertFalse(next.isEnabled());
        phone.setText("12000000000"); // no operator
        assertFalse(next.isEnabled());
        phone.setText("13300000000"); // China Telecom
        assertTrue(next.isEnabled());

        next.performClick();
        // The order completes asynchronously. The loop sleeps and drains the main looper until the
        // SMS screen is started, giving up after about 10 s (1000 × 10 ms).
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(i91PayCenterSmsPayActivity.class.getName(), sms.intent.getComponent().getClassName());
        assertEquals(1000, sms.requestCode);
        // The receiver number and message body reach the SMS screen as extras. The body joins PAY,
        // the order serial and the amount.
        assertEquals("1065800503", sms.intent.getStringExtra("paysmsreceiver"));
        assertEquals("PAY xmks-sms-1 20.0", sms.intent.getStringExtra("paysendmessage"));
        // Next also stores the number under lastphonenumber and records category 5 as the last pay
        // category, which getValidateCategories then lists first.
        assertEquals("13300000000", Utils.getStringValue("lastphonenumber"));
        assertEquals("5", PayConfigParser.getInstance().getLastPayCategory());

        // The SMS screen is built from the very intent it was started with, so those extras drive
        // the compose intent checked below.
        i91PayCenterSmsPayActivity send = Robolectric.buildActivity(i91PayCenterSmsPayActivity.class, sms.intent).setup().get();
        send.findViewById(R.id.pay_sms_send).performClick();
        Intent message = shadowOf(send).getNextStartedActivity();
        // Sending opens an smsto: URI for the receiver with the body in sms_body, and the SMS
        // screen then finishes itself.
        assertEquals("smsto:1065800503", message.getDataString());
        assertEquals("PAY xmks-sms-1 20.0", message.getStringExtra("sms_body"));
        assertTrue(send.isFinishing());
    }
}
