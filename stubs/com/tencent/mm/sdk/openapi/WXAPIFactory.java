// Stand-in for WXAPIFactory of the old WeChat SDK (libammsdk.jar), which is not served: only the
// members the app calls. Whether WeChat is installed is not its concern: the app asks the
// PackageManager (SohupanBiz.checkHasWeixin) before offering the WeChat share.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	/**
	 * The last request handed to sendReq of any api this factory made, so a caller (a test) can
	 * read back what would have gone to WeChat; null before the first.
	 */
	public static volatile BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String registeredAppId) {
				Log.i(TAG, "registerApp " + registeredAppId);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				Log.i(TAG, "sendReq " + req.transaction);
				return true;
			}
		};
	}
}
