/*
 * Signs outgoing HTTP requests so the server can check them: genSignToHeader stamps Date and
 * Platform headers, getSignature builds a canonical string from the method, every header now on
 * the request and the URI, and signAndBase64Encode HMAC-SHA1 signs it with the credential's access
 * key. The result goes into an Authorization header as "SOHUPAN accessId:signature". Date and
 * Platform are added before signing so that they are part of the signed text.
 */
package com.sohu.pan.util;

import com.sohu.pan.constants.Global;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.commons.codec.binary.Base64;

/**
 * @description 工具类
 */
public class AuthUtils {
	/**
	 * SimpleDateFormat is not thread-safe, which is why every use goes through the synchronized
	 * block below; the US locale keeps day and month names in English whatever the device
	 * language.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.US);

	private static final String HMACSHA1 = "HmacSHA1";

	private static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * A null credential leaves the request untouched, with no Date, Platform or Authorization
	 * header.
	 */
	public static void genSignToHeader(HttpRequestBase request, Credential cred) {
		if (cred == null) {
			return;
		} else {
			String date;
			synchronized (dateFormat) {
				date = dateFormat.format(new Date());
			}
			request.addHeader("Date", date);
			
			request.addHeader("Platform", "android|" + Global.virsion + "|" +Global.mac);
			
			// Must run after the headers above are added, since the canonical string reads the
			// request's current headers.
			String sign = getSignature(request, cred);
			request.addHeader("Authorization", "SOHUPAN " + cred.getAccessId()
					+ ":" + sign);
		}
	}

	private static String getSignature(HttpRequestBase request, Credential cred) {
		String canonicalString = makeCanonicalString(request.getMethod(),
				request.getURI().toString(), request);
		String sign = null;
		try {
			sign = signAndBase64Encode(canonicalString, cred.getAccessKey());
		} catch (Exception e) {
			e.printStackTrace();
			sign = null;
		}
		return sign;
	}

	private static String makeCanonicalString(String method, String resource,
			HttpRequestBase request) {
		StringBuilder buf = new StringBuilder();
		buf.append(method.toLowerCase() + "\n");

		// All request headers, sorted case-insensitively by name
		Map<String, String> headersMap = getHeader(request);

		Object[] ketArr = headersMap.keySet().toArray();

		Arrays.sort(ketArr, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				String e1 = (String) o1;
				String e2 = (String) o2;
				return e1.toLowerCase().compareTo(e2.toLowerCase());
			}
		});
		for (int i = 0; i < ketArr.length; i++) {
			buf.append(ketArr[i]);
			// A header with a null value or empty name contributes only its name and a newline.
			if (headersMap.get(ketArr[i]) != null
					&& StringUtils.isNotEmpty(ketArr[i].toString())) {
				buf.append(headersMap.get(ketArr[i].toString()).toString());
			}
			buf.append("\n");
		}
		buf.append(resource.toLowerCase());

		return buf.toString();
	}

	/**
	 * Key and data are taken as UTF-8 bytes; the 20-byte HMAC-SHA1 digest becomes a 28-character
	 * Base64 string. The listed checked exceptions are printed and give null.
	 */
	private static String signAndBase64Encode(String data, String key)
			throws Exception {
		try {
			/**
			 * 编码
			 */
			Mac mac = Mac.getInstance(HMACSHA1);
			mac.init(new SecretKeySpec(key.getBytes(DEFAULT_ENCODING),
					HMACSHA1));
			byte[] signData = mac.doFinal(data.getBytes(DEFAULT_ENCODING));
			return new String(Base64.encodeBase64(signData));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Headers with the same name collapse to the last value added, so only that one is signed.
	 */
	private static Map<String, String> getHeader(HttpRequestBase request) {
		Header[] flushHeaders = request.getAllHeaders();
		Map<String, String> result = new HashMap<String, String>();
		for (Header header : flushHeaders) {
			result.put(header.getName(), header.getValue());
		}
		return result;
	}
}
