/*
 * A subclass gives the action id and usually sets Content; GetPostData turns both into a UTF-8
 * form body.
 */
package com.elvedor.android.protocol.base;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * A pay protocol request: its action id and the public fields of Content, sent as a form.
 */
public abstract class BaseRequestInfo {
	public Object Content;

	public abstract int getActionID();

	public byte[] GetPostData() {
		StringBuilder sb = new StringBuilder("ActionID=").append(getActionID());
		try {
			if (Content != null) {
				// Only public fields, found by reflection, are sent, and null values are left out
				// while primitives are always sent. For example, a RechargeRequestContent with
				// Amount 6 and no phone number sends Amount=6.0 and no PhoneNumber pair; the field
				// order follows getFields.
				for (Field field : Content.getClass().getFields()) {
					Object value = field.get(Content);
					if (value != null) {
						// Values are URL-encoded as UTF-8, so an & or = inside a value cannot
						// split the pair.
						sb.append('&').append(field.getName()).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
					}
				}
			}
			return sb.toString().getBytes("UTF-8");
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
