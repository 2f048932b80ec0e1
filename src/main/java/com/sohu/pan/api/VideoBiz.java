/*
 * Asks the server whether a published video exists for a file and records the answer in a HasVideo
 * passed in by the caller.
 */
package com.sohu.pan.api;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.download.HasVideo;
import com.sohu.pan.util.Log;

import org.json.JSONObject;

public class VideoBiz {
	private String TAG = "VideoBiz";

	public static VideoBiz getInstance() {
		return instanceHolder.instance;
	}

	private static class instanceHolder {
		protected static VideoBiz instance = new VideoBiz();

	}

	/**
	 * Fills result and returns that same object. With code 200, status 3 sets has true plus the
	 * html, and statuses 0, 1, 2 and 4 set has false with that status. Any other code or status
	 * gives status 5. An HTTP error or exception returns result unchanged, since every branch's
	 * reads come before its setters.
	 */
	public HasVideo hasVideo(HasVideo result, String file_uid, String fileId) {
		try {
			String url = GetUrl.getInstance().getPublishVideo(file_uid, fileId);
			GetHttp detailHttp = new GetHttp().getRequest(url, 20 * 1000);
			JSONObject demoJson;
			if (detailHttp.error == HttpError.OK) {
				Log.i("hasVideo", detailHttp.request);
				demoJson = new JSONObject(detailHttp.request);
				if ((demoJson.getInt("code") == 200) && (3 == demoJson.getInt("status"))) {
					result.setHtml(demoJson.getString("html"));
					result.setHas(true);
					result.setStatus(3);
					
				} else if ((demoJson.getInt("code") == 200) && (demoJson.getInt("status") == 0)) {
					result.setHas(false);
					result.setStatus(0);
				} else if ((demoJson.getInt("code") == 200) && (1 == demoJson.getInt("status"))) {
					result.setHas(false);
					result.setStatus(1);
				} else if ((demoJson.getInt("code") == 200) && (2 == demoJson.getInt("status"))) {
					result.setHas(false);
					result.setStatus(2);
				} else if ((demoJson.getInt("code") == 200) && (4 == demoJson.getInt("status"))) {
					result.setHas(false);
					result.setStatus(4);
				} else {
					result.setHas(false);
					result.setStatus(5);
				}
			}

		} catch (Exception e) {
			SohupanBiz.showError(e, "hasVideoError");

		}
		return result;

	}

}
