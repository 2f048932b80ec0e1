// Stand-in for WXWebpageObject of the old WeChat SDK (libammsdk.jar), which is not served: a web
// page link to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
