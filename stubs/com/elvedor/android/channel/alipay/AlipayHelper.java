// Stand-in for the Alipay SDK behind AlipayHelper: no Alipay app here, so every payment comes back
// unpaid, as a failed payment to the pay screen and the app's callback.
package com.elvedor.android.channel.alipay;

import android.app.Activity;

import com.elvedor.android.util.Utils;

public class AlipayHelper {

	public void excutePay(String parameter, Activity activity, boolean needQuit) {
		Utils.gotoPayFailedActivity("支付宝未安装，订单未支付", activity);
	}
}
