/*
 * Verify-code check request with action 120008; Content stays null unless a caller sets it.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequestInfo;

public class CheckChinaMobileVerifyCodeReuqestInfo extends BaseRequestInfo {
	@Override
	public int getActionID() {
		return 120008;
	}
}
