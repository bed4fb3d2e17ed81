/*
 * Parses the reply of an action endpoint into a result code and a message, falling back to -1 when
 * the bytes cannot be decoded or parsed.
 */
package com.qd.netprotocol;

import org.json.JSONObject;

/**
 * Reply of an action endpoint: {"resultState":10000,"message":"..."}.
 */
public class NdActionData {

    public static final int RESULT_OK = 10000;

    public int resultState;

    public String message;

    public NdActionData(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // A reply without "resultState" reads as 0, which is different from RESULT_OK and from
            // the -1 used for an unparseable reply.
            resultState = json.optInt("resultState");
            message = json.optString("message");
        } catch (Exception e) {
            // message stays null on this path, so callers should check resultState before showing
            // it.
            resultState = -1;
        }
    }
}
