/*
 * Account-info request with action 110003 and no content, so only the action id is posted.
 */
package com.elvedor.android.protocol.login;

import com.elvedor.android.protocol.base.BaseRequestInfo;

public class GetAccountInfoRequestInfo extends BaseRequestInfo {
	@Override
	public int getActionID() {
		return 110003;
	}
}
