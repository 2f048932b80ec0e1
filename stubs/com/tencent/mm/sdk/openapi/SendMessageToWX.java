// Stand-in for SendMessageToWX of the old WeChat SDK (libammsdk.jar), which is not served: only
// the members the app uses.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	/**
	 * A message to share; scene WXSceneTimeline puts it on the Moments timeline.
	 */
	public static class Req extends BaseReq {

		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		public int scene;
	}
}
