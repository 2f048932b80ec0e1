/*
 * Signs an outgoing HttpURLConnection with an HMAC-SHA1 header. genSignToHeader first adds the
 * Date and Platform headers, then reads back every header already set on the connection and builds
 * the signing string from them. It adds Authorization last, so the signature covers Date and
 * Platform but not the Authorization header itself.
 */
package com.sohu.pan.api;

import com.sohu.pan.constants.Global;
import com.sohu.pan.util.Credential;
import com.sohu.pan.util.Log;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * HttpURLConnection 请求的签名,与 util/AuthUtils.genSignToHeader 相同。须在 connect() 之前调用。
 */
public class Sign {

	/**
	 * 加上 Date、Platform 头,再以 "SOHUPAN accessId:签名" 加上 Authorization 头。
	 * 签名串为:小写的请求方法,按名称(不分大小写)排序的每个头的名称与值,小写的 url。
	 * cred 为空时不签名。params 不参与签名。
	 */
	public static void genSignToHeader(HttpURLConnection conn, Credential cred, Map<String, String> params) {
		if (cred == null) {
			return;
		}
		// Locale.US keeps the day and month names in English whatever the device language is.
		conn.addRequestProperty("Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).format(new Date()));
		conn.addRequestProperty("Platform", "android|" + Global.virsion + "|" + Global.mac);

		StringBuilder buf = new StringBuilder();
		buf.append(conn.getRequestMethod().toLowerCase() + "\n");
		List<String> keys = new ArrayList<String>(conn.getRequestProperties().keySet());
		Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
		// Each name is joined to its value with no separator, and each header ends in a newline; a
		// GET carrying only these two headers gives "get\nDate…\nPlatform…\n" followed by the
		// lowercased address.
		for (String key : keys) {
			buf.append(key);
			if (conn.getRequestProperty(key) != null) {
				buf.append(conn.getRequestProperty(key));
			}
			buf.append("\n");
		}
		buf.append(conn.getURL().toString().toLowerCase());

		String sign = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(cred.getAccessKey().getBytes("UTF-8"), "HmacSHA1"));
			// HMAC-SHA1 yields 20 bytes, which Base64 turns into a 28-character string.
			sign = new String(Base64.encodeBase64(mac.doFinal(buf.toString().getBytes("UTF-8"))));
		} catch (Exception e) {
			Log.e("Sign", "sign error: " + e.getMessage());
		}
		conn.addRequestProperty("Authorization", "SOHUPAN " + cred.getAccessId() + ":" + sign);
	}
}
