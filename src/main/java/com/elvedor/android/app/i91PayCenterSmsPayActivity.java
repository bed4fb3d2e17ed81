/*
 * Fills the order text from intent extras (order number, merchandise, amount and receiver). On the
 * send button it opens the SMS app with the receiver and the message filled in. It then returns
 * RESULT_OK with needQuitOrNot and closes, without waiting for the message to go out.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvedor.android.util.MResource;

/**
 * SMS payment: shows the order and sends the pay message to the carrier's number through the
 * SMS app; the order is paid when the carrier has the message.
 */
public class i91PayCenterSmsPayActivity extends PayBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		mNeedQuitWhenFinish = intent.getBooleanExtra("needQuitOrNot", false);
		setContentView(MResource.getIdByName(this, "layout", "activity_pay_sms_send"));
		enableBackBtn();
		setTitle(getString(MResource.getIdByName(this, "string", "i91pay_sms_pay_title")));
		// paymoney comes as a double from the phone-bill screen and as text from the pay center
		((TextView) findViewById(MResource.getIdByName(this, "id", "pay_sms_order_info"))).setText(getString(
				MResource.getIdByName(this, "string", "i91pay_sms_order_info"), intent.getStringExtra("payordernumber"),
				intent.getStringExtra("paymerchandise"), String.valueOf(intent.getExtras().get("paymoney")),
				intent.getStringExtra("paysmsreceiver")));
		findViewById(MResource.getIdByName(this, "id", "pay_sms_send")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The smsto: address opens a composer rather than sending the message, so the user
				// still has to press send there.
				Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + intent.getStringExtra("paysmsreceiver")));
				sms.putExtra("sms_body", intent.getStringExtra("paysendmessage"));
				startActivity(sms);
				// RESULT_OK only means the composer was opened; this screen cannot tell whether
				// the carrier gets the message.
				setResult(RESULT_OK, new Intent().putExtra("needQuitOrNot", mNeedQuitWhenFinish));
				finish();
			}
		});
	}
}
