/*
 * Token-login request: the constructor supplies the content object, so a caller sets mLoginToken
 * and GetPostData sends it under that field name next to ActionID.
 */
package com.elvedor.android.protocol.login;

import com.elvedor.android.protocol.base.BaseRequestInfo;

public class TokenLoginRequestInfo extends BaseRequestInfo {
	public static final int ACTION_ID = 110002;

	public TokenLoginRequestInfo() {
		Content = new TokenLoginRequestContent();
	}

	@Override
	public int getActionID() {
		return ACTION_ID;
	}

	public static class TokenLoginRequestContent {
		public String mLoginToken;
	}
}
