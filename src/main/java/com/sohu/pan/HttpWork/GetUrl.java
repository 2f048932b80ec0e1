package com.sohu.pan.HttpWork;

import android.os.Handler;

import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.TokenDetail;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.HttpConstant;
import com.sohu.pan.wuhan.PanWebSocket;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

/**
 * 服务器地址生成：每个请求的完整URL。API calls go to HttpConstant.DOMAIN plus the HttpConstant path
 * of the operation; upload and download calls go to Global.uploadUrl / Global.downloadUrl (falling
 * back to HttpConstant.DOMAINNORMAL when empty); the push channel is HttpConstant.DOMAINNORMAL. All
 * parameters travel in the query string, URL-encoded as UTF-8.
 * <p>
 * Query parameter names (the server reads these):
 * access_token (every call except login, from Global.access_token), username, password (login),
 * refresh_token (token refresh), content, contact (feedback), parent_id, name (mkdir, upload),
 * type (move: 1 folder, 2 file; transfer token: 1), id (move, delete, link, video, resource,
 * download), target_id (move), file_uid (video, upload, download), since (change log, from
 * Global.buslogTime), user_id, length, md5, splite (upload initialize), size, range_pos, part_num,
 * is_image (putobject), key, token (transfer token of upload and download calls, when one is
 * given), start_time (push channel, when given).
 */
public class GetUrl {

	private static final String TAG = "GetUrl";

	/**
	 * HttpConstant has no path for the transfer token.
	 */
	private static final String TOKEN = "sbox_fs_read/getToken?";

	private static class instanceHolder {
		protected static GetUrl instance = new GetUrl();
	}

	public static GetUrl getInstance() {
		return instanceHolder.instance;
	}

	private GetUrl() {
	}

	public String getLoginUrl(String userName, String password) {
		return HttpConstant.DOMAIN + HttpConstant.LOGIN + "username=" + encode(userName)
				+ "&password=" + encode(password);
	}

	public String userDetailUrl() {
		return api(HttpConstant.GETDETAIL);
	}

	public String getNewTokenUrl() {
		return HttpConstant.DOMAIN + HttpConstant.REFRESHTOKEN + "refresh_token="
				+ encode(Global.refresh_token);
	}

	public String getReleaseUrl() {
		return api(HttpConstant.RELEASE);
	}

	public String logOut() {
		return api(HttpConstant.LOGOUT);
	}

	public String getQuotaUrl() {
		return api(HttpConstant.QUOTA);
	}

	public String feedBack(String content, String contact) {
		return api(HttpConstant.FEEDBACK) + "&content=" + encode(content) + "&contact="
				+ encode(contact);
	}

	public String getCreatDirUrl(String parentDirId, String name) {
		return api(HttpConstant.CREATEDIR) + "&parent_id=" + encode(parentDirId) + "&name="
				+ encode(name);
	}

	/**
	 * type 1 moves a folder, 2 a file.
	 */
	public String getMoveUrl(int type, String id, String targetDirId) {
		return api(HttpConstant.MOVE) + "&type=" + type + "&id=" + encode(id) + "&target_id="
				+ encode(targetDirId);
	}

	public String getDelObjUrl(String id) {
		return api(HttpConstant.DELETEOBJ) + "&id=" + encode(id);
	}

	public String getDelDirUrl(String id) {
		return api(HttpConstant.DELETEDIR) + "&id=" + encode(id);
	}

	public String getOutChainUrl(String fileId) {
		return api(HttpConstant.CREATELINK) + "&id=" + encode(fileId);
	}

	public String getPublishVideo(String fileUid, String fileId) {
		return api(HttpConstant.GETPUBLIS) + "&file_uid=" + encode(fileUid) + "&id="
				+ encode(fileId);
	}

	public String getSyncOwnerCountUrl() {
		return api(HttpConstant.SYNCOUNT);
	}

	public String getSyncOwnerUrl() {
		return api(HttpConstant.SYNCOWNER);
	}

	public String getSyncShareUrl() {
		return api(HttpConstant.SYNCSHARE);
	}

	/**
	 * since is the cursor of the last "today" frame.
	 */
	public String getBusLogUrl() {
		return api(HttpConstant.BUSLOG) + "&since=" + encode(Global.buslogTime);
	}

	public String getResource(String resourceId) {
		return api(HttpConstant.RESOURCE) + "&id=" + encode(resourceId);
	}

	/**
	 * type 1 asks for a transfer token for uploads and downloads.
	 */
	public String getToken(String type) {
		return api(TOKEN) + "&type=" + encode(type);
	}

	public String getUploadInitUrl(String userId, String parentDirId, String name, String length,
			String md5, String splite, TokenDetail token) {
		return transfer(uploadBase(), HttpConstant.UPLOADINIT, token) + "&user_id="
				+ encode(userId) + "&parent_id=" + encode(parentDirId) + "&name=" + encode(name)
				+ "&length=" + encode(length) + "&md5=" + encode(md5) + "&splite=" + encode(splite);
	}

	public String getUploadUrl(String userId, String parentDirId, String size, String fileUid,
			String rangePos, String partNum, TokenDetail token, Boolean isImage) {
		return transfer(uploadBase(), HttpConstant.UPLOADOBJ, token) + "&user_id="
				+ encode(userId) + "&parent_id=" + encode(parentDirId) + "&size=" + encode(size)
				+ "&file_uid=" + encode(fileUid) + "&range_pos=" + encode(rangePos) + "&part_num="
				+ encode(partNum) + "&is_image=" + isImage;
	}

	public String getEndUploadUrl(String userId, String parentDirId, String fileUid, String name,
			TokenDetail token) {
		return transfer(uploadBase(), HttpConstant.UPLOADEND, token) + "&user_id="
				+ encode(userId) + "&parent_id=" + encode(parentDirId) + "&file_uid="
				+ encode(fileUid) + "&name=" + encode(name);
	}

	public String getDownloadUrl(String fileId, String fileUid, TokenDetail token) {
		String base = StringUtils.isEmpty(Global.downloadUrl) ? HttpConstant.DOMAINNORMAL
				: Global.downloadUrl;
		return transfer(base, HttpConstant.DOWNLOAD, token) + "&id=" + encode(fileId)
				+ "&file_uid=" + encode(fileUid);
	}

	/**
	 * The push channel; startTime is null on the first connection after login. Returns null when
	 * the address is malformed.
	 */
	public PanWebSocket getMessage(Handler handler, String startTime) {
		String url = HttpConstant.DOMAINNORMAL + "?access_token=" + encode(Global.access_token);
		if (startTime != null) {
			url = url + "&start_time=" + encode(startTime);
		}
		try {
			return PanWebSocket.getMessage(url, handler);
		} catch (URISyntaxException e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	private String api(String path) {
		return HttpConstant.DOMAIN + path + "access_token=" + encode(Global.access_token);
	}

	private String uploadBase() {
		return StringUtils.isEmpty(Global.uploadUrl) ? HttpConstant.DOMAINNORMAL : Global.uploadUrl;
	}

	private String transfer(String base, String path, TokenDetail token) {
		String url = base + path + "access_token=" + encode(Global.access_token);
		if (token != null && !StringUtils.isEmpty(token.token)) {
			url = url + "&key=" + encode(token.key) + "&token=" + encode(token.token);
		}
		return url;
	}

	/**
	 * A null value becomes the empty string.
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
