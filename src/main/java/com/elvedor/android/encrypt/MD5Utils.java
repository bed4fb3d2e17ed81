/*
 * Hashes text as UTF-8 with MD5 and returns 32 lower-case hex digits; any checked failure is
 * rethrown unchecked.
 */
package com.elvedor.android.encrypt;

import java.security.MessageDigest;

public class MD5Utils {
	/** Lower-case hex MD5 of the UTF-8 text. */
	public String MD5_Encode(String text) {
		try {
			return RSAUtils.bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))).toLowerCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
