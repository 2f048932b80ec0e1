// Stand-in for BaseReq of the old WeChat SDK (libammsdk.jar), which is not served: the base of
// every request handed to IWXAPI.sendReq, with the members the app uses.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/**
	 * The request's own id, echoed in WeChat's answer.
	 */
	public String transaction;
}
