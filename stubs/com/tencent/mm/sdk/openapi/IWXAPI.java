// Stand-in for IWXAPI of the old WeChat SDK (libammsdk.jar), which is not served: only the
// members the app calls. Made by WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * The stand-in hands nothing to WeChat: it keeps the request in WXAPIFactory.lastReq and
	 * returns true.
	 */
	boolean sendReq(BaseReq req);
}
