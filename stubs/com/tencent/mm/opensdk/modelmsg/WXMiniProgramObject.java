// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a shared mini program page.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {

    /**
     * Only webpageUrl here; the SDK's object also has userName and path.
     */
    public String webpageUrl;
}
