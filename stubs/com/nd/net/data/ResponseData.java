// Stand-in for the pay protocol's response data holder (com.nd.net.data), written from its callers.
package com.nd.net.data;

public class ResponseData {

    public byte[] data;

    public ResponseData() {
    }

    public ResponseData(byte[] data) {
        this.data = data;
    }
}
