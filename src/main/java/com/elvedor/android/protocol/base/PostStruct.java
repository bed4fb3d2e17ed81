/*
 * One pay-server answer carried to LoginResponseManager.processResponse, whose dispatch parses
 * data only when errorCode is 0.
 */
package com.elvedor.android.protocol.base;

import com.nd.net.data.ResponseData;

/**
 * One answer of the pay server: the action it belongs to, its data and 0 or -1 for the transport.
 */
public class PostStruct {
	public int action;
	public ResponseData data;
	public int errorCode;

	public PostStruct(int action, ResponseData data) {
		this.action = action;
		this.data = data;
	}
}
