// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the message of a share.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /**
     * IMediaObject declares no methods here; the SDK's declares serialize, unserialize, type and
     * checkArgs.
     */
    public interface IMediaObject {
    }

    public String title;

    public String description;

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }
}
