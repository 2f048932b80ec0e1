/*
 * Performs the app's HTTP calls and reports each outcome through the public fields of the instance
 * it returns: error holds an HttpError status, request holds response text, and inputStream holds
 * an open body for streaming. The five plain request methods (getStream, getRequestNoSSL,
 * getRequestNoSSl and both getRequest overloads) open an HttpURLConnection POST with no caching
 * and no redirects. Each maps 200 to OK, 400 to the status parsed by checkConnectError, and
 * anything else to SERVERERROR. Downloads go through Apache HttpClient in getObjectForPython and
 * come back as an SBoxObject, while doUpload streams a multipart body with throttling and progress
 * callbacks. Because conn, br and error are instance fields, calls on one instance overwrite each
 * other's state.
 */
package com.sohu.pan.HttpWork;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.DownLoadReturnType;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.download.UploadTask;
import com.sohu.pan.download.UploadThread;
import com.sohu.pan.exception.PanClientException;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;
import com.sohu.pan.wuhan.HttpConstant;
import com.sohu.pan.xml.model.SBoxObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHttp {
	/**
	 * Set only by getStream on a 200 response; it is the live body of conn, which getStream leaves
	 * connected so the caller can read it.
	 */
	public InputStream inputStream;
	/**
	 * Response text: the joined body lines, the first line of an upload reply, or the Location
	 * header after a redirect in getUploadRequest.
	 */
	public String request;
	/**
	 * Status of the last call; each method that returns this assigns it on every exit path, while
	 * getObjectForPython leaves it untouched.
	 */
	public HttpError error;
	/**
	 * Connection of the request in progress; checkConnectError reads its error stream, and the
	 * finally blocks disconnect it and reset it to null.
	 */
	public HttpURLConnection conn = null;
	public DataOutputStream dos = null;
	/**
	 * Reader over the current response or error body; checkConnectError assigns it, so the calling
	 * method's finally block is what closes it.
	 */
	public BufferedReader br = null;

	/**
	 * Sends a POST with no body and, on 200, keeps the connection open and exposes its body as
	 * inputStream instead of reading it. Every other outcome is cleaned up in finally, so for
	 * example a 404 returns SERVERERROR with conn set to null.
	 */
	public GetHttp getStream(String inputurl, Integer timeOut) {
		// 判断网址的合法性
		if (StringUtils.isEmpty(inputurl)) {
			this.error = HttpError.SERVERERROR;
			return this;
		}
		URL url;
		try {
			url = new URL(inputurl);
		} catch (MalformedURLException e) {
			this.error = HttpError.Url;
			return this;
		}
		// 连接到服务器
		try {
			// When checkNetworkType reports true, the user is notified through netError, but the
			// request still goes ahead.
			Boolean ctwap = checkNetworkType(Global.context);
			if (ctwap) {
				SohupanUtil.netError(Global.context);
			}
			conn = (HttpURLConnection) url.openConnection();
			// 以POST方式连接
			conn.setRequestMethod("POST");
			// 禁用缓存
			conn.setUseCaches(false);
			// 不自动跟随重定向
			conn.setInstanceFollowRedirects(false);
			// 设置连接超时和读取超时
			conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
			// timeOut is unboxed here, so a null value throws NullPointerException inside the try
			// and ends as Fail.
			conn.setReadTimeout(timeOut);
			// 连接
			conn.connect();
			// HTTP请求反馈

			Integer code = conn.getResponseCode();
			Log.i("code net", "" + code);
			// 读取响应流
			if (HttpURLConnection.HTTP_OK == code) {
				// This stream stays tied to conn; because error becomes OK, the finally block
				// skips the disconnect and the stream remains readable.
				inputStream = conn.getInputStream();
				this.error = HttpError.OK;
			} else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
				// A 400 response carries a JSON error body whose code selects the status and may
				// notify SohupanBiz.
				this.error = checkConnectError();
			} else {
				this.error = HttpError.SERVERERROR;
			}

		} catch (java.net.SocketTimeoutException e) {
			this.error = HttpError.Timeout;
		} catch (IOException e) {
			this.error = HttpError.NetIO;
		} catch (Exception e) {
			this.error = HttpError.Fail;
		} finally {
			// Cleanup runs only on failure, which is what keeps the connection alive for
			// inputStream on success.
			if (this.error != HttpError.OK) {
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
					}
				}
				if (conn != null)
					conn.disconnect();
				br = null;
				conn = null;
			}
		}
		return this;
	}

	/**
	 * 检查当前网络类型，电信wap网络时提示网络错误
	 * @param httpParameters
	 */
	public void setDefaultNet(BasicHttpParams httpParameters) {
		Boolean ctwap;
		try {
			ctwap = checkNetworkType(Global.context);
			if (ctwap) {
				SohupanUtil.netError(Global.context);
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "change apn");
		}

	}

	/**
	 * 下载文件，返回包含内容流的SBoxObject
	 * @param range
	 *            起始位置
	 * @param downurl
	 *            下载地址
	 * @return SBoxObject
	 */

	public SBoxObject getObjectForPython(String range, String downurl)
			throws PanClientException {
		if (StringUtils.isEmpty(downurl)) {
			return new SBoxObject(0L, null, DownLoadReturnType.TOKENREJECT);
		}
		BasicHttpParams httpParameters = new BasicHttpParams();
		SSLSocketFactory sf = null;
		ClientConnectionManager conMgr = null;
		SchemeRegistry schReg = null;
		// This branch builds a thread-safe connection manager with http on port 80 and https on
		// port 443. If anything throws, conMgr stays null and the default client below is used
		// instead.
		if (Constant.Ignore_ssl) {
			try {
				sf = SSLSocketFactory.getSocketFactory();

				HttpProtocolParams.setVersion(httpParameters,
						HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParameters, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(
						httpParameters, true);

				schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schReg.register(new Scheme("https", sf, 443));
				conMgr = new ThreadSafeClientConnManager(httpParameters,
						schReg);
			} catch (Exception e) {
			}
		}
		setDefaultNet(httpParameters);
		// Both timeouts are fixed at 30000 ms, whatever the caller passes elsewhere.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient hc = null;
		if (conMgr != null) {
			Log.i("conMgr", " is not null");
			hc = new DefaultHttpClient(conMgr, httpParameters);
		} else {
			hc = new DefaultHttpClient(httpParameters);
		}
		HttpGet url = new HttpGet(downurl);
		Log.i("获取文件", downurl);
		Log.i("下载range", range);
		// range must be the literal text "null" or a decimal int. "null" and "0" send no offset,
		// while "1024" sends "bytes=1024-" to ask for everything from byte 1024 on. Any other text
		// throws NumberFormatException out of the method.
		if (range.equals("null")) {
			url.addHeader("Range", null);
		} else {
			if (range != null && Integer.parseInt(range) != 0) {
				url.addHeader("Range", "bytes=" + range + "-");
				Log.i("byte=" + range + "-", range);
			} else {
				url.addHeader("Range", null);
				Log.i("Range", "null");
			}
		}

		InputStream in;
		HttpResponse res;

		try {
			// The entity stream is taken before the status is checked, which is why the 400 branch
			// must close it before returning DEVICEREJECT.
			res = hc.execute(url);
			HttpEntity entity = res.getEntity();
			in = entity.getContent();
			Header contentType = entity.getContentType();
			// Header.toString includes the header name, so the checks below search the whole
			// "Content-Type: ..." line rather than only the value.
			String resultTpye = contentType == null ? null : contentType.toString();
			// 判断http返回码
			int code = res.getStatusLine().getStatusCode();
			if (code == 400) {
				try {
					in.close();
				} catch (IOException e) {
				}
				return new SBoxObject(0L, null, DownLoadReturnType.DEVICEREJECT);
			}
			// 判断http contentType 是否为空
			if (StringUtils.isEmpty(resultTpye)) {
				// A response with no Content-Type header is reported as NETERROR, with no stream
				// attached.
				return new SBoxObject(0L, null, DownLoadReturnType.NETERROR);
			}
			Log.i("contentType", contentType.toString());
			// A text or JSON body means the server sent a message instead of file data. The stream
			// is handed back with FILEDELETE so the caller can read it; for example "Content-Type:
			// application/json" matches the second test.
			if (resultTpye.contains("text")) {
				return new SBoxObject(0L, in, DownLoadReturnType.FILEDELETE);
			} else if (resultTpye.contains("json")) {
				return new SBoxObject(0L, in, DownLoadReturnType.FILEDELETE);
			}
			// Duplicate header names keep the last value; names are compared without case.
			// A missing Content-Length gives size -1.
			Header[] requestHeaders = res.getAllHeaders();
			Map<String, String> headerMap = new HashMap<String, String>();
			for (Header item : requestHeaders) {
				headerMap.put(item.getName().toLowerCase(), item.getValue());
			}
			String length = headerMap.get("content-length");
			Log.i("getObjectForPython", "Content-Length  " + length);
			Long size = -1l;
			if (length == null) {
				size = -1l;
			} else {
				size = Long.parseLong(length);
			}
			// On SUCCESS the caller owns the open stream and must close it; size is -1 when the
			// length is unknown.
			SBoxObject sbObject = new SBoxObject(size, in,
					DownLoadReturnType.SUCCESS);
			Log.i("sbObject", sbObject + "");
			return sbObject;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			SohupanBiz.showError(e, "ClientProtocolException");
		} catch (IOException e) {
			e.printStackTrace();
			SohupanBiz.showError(e, "IOException");
		}
		return null;
	}

	/**
	 * Builds a client with HTTP/1.1, an ISO-8859-1 content charset, expect-continue, and the same
	 * http and https scheme registry as the Ignore_ssl branch of getObjectForPython.
	 */
	private static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}

	public GetHttp getRequestPost(String name, String param[], String action) {
		GetHttp result = null;
		try {
			String sEntriy = "";
			String httpurl = action;
			HttpPost httpPost = new HttpPost(httpurl);
			Log.i("url", httpurl);
			JSONObject temp = new JSONObject();
			temp.put("name", new JSONArray(Arrays.asList(param)));
			StringEntity test = new StringEntity(temp.toString());
			httpPost.setEntity(test);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(httpPost);
			result = new GetHttp();

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sEntriy = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(sEntriy);
				result.error = HttpError.OK;
				result.request = sEntriy;
				Log.i("getRequestPost", sEntriy);
			} else {
				result.error = HttpError.Fail;
				// For a non-200 reply the body is never read, so request stays the empty string.
				result.request = sEntriy;
				Log.i("getRequestPost", sEntriy);
			}

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 以POST方式请求地址，读取返回内容
	 * @param inputurl
	 * @param timeOut
	 * @return GetHttp
	 */
	public GetHttp getRequest(String inputurl, Integer timeOut) {

		// 判断网址的合法性
		if (StringUtils.isEmpty(inputurl)) {
			this.error = HttpError.SERVERERROR;
			return this;
		}
		URL url;
		try {
			url = new URL(inputurl);
			Log.i("***", "http to ----> " + inputurl);
		} catch (MalformedURLException e) {
			this.error = HttpError.Url;
			return this;
		}
		try {
			/*
			 * 要注意的是conn.getInputStream()如果发现响应码不是200，则会抛异常 所以在这之前要判断状态码
			 */
			conn = (HttpURLConnection) url.openConnection();
			// 以POST方式连接
			conn.setRequestMethod("POST");
			// 禁用缓存
			conn.setUseCaches(false);
			// 不自动跟随重定向
			conn.setInstanceFollowRedirects(false);
			// 设置连接超时和读取超时
			conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
			conn.setReadTimeout(timeOut);
			// 连接
			conn.connect();
			// HTTP请求反馈
			Integer code = conn.getResponseCode();
			Log.i("code net", "" + code);
			// 读取响应流
			if (HttpURLConnection.HTTP_OK == code) {
				StringBuilder output = new StringBuilder();
				InputStream in = conn.getInputStream();
				// With no charset argument, InputStreamReader decodes with the platform default
				// charset.
				br = new BufferedReader(new InputStreamReader(in));
				String tmp = null;
				while ((tmp = br.readLine()) != null) {
					output.append(tmp);
				}
				String requestInfo = output.toString();
				Log.i("requestInfo", requestInfo);
				this.error = HttpError.OK;
				this.request = requestInfo;
			} else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
				this.error = checkConnectError();
			} else {
				this.error = HttpError.SERVERERROR;
			}

		} catch (SocketTimeoutException e) {
			this.error = HttpError.Timeout;
		} catch (IOException e) {
			this.error = HttpError.NetIO;
		} catch (Exception e) {
			this.error = HttpError.Fail;
		} finally {
			// br is closed here but not reset, so later finally blocks may close it again; those
			// exceptions are ignored. conn, however, is always null after return.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (Exception e) {
				}
			}
			if (conn != null)
				conn.disconnect();

			dos = null;
			conn = null;
		}

		return this;
	}

	/**
	 * 以POST方式请求地址，读取返回内容；需要时重新设置默认SSL连接
	 * @param inputurl
	 * @param timeOut
	 * @return GetHttp
	 */
	public GetHttp getRequestNoSSL(String inputurl, Integer timeOut) {

		// 判断网址的合法性
		if (StringUtils.isEmpty(inputurl)) {
			this.error = HttpError.SERVERERROR;
			return this;
		}
		URL url;
		// initTrustSSL runs before the URL is parsed, so it takes effect even when the URL turns
		// out to be malformed.
		if (Constant.Ignore_ssl)
			initTrustSSL();
		try {
			url = new URL(inputurl);
			Log.i("***", "http to ----> " + inputurl);
		} catch (MalformedURLException e) {
			this.error = HttpError.Url;
			return this;
		}
		try {
			/*
			 * 要注意的是conn.getInputStream()如果发现响应码不是200，则会抛异常 所以在这之前要判断状态码
			 */
			conn = (HttpURLConnection) url.openConnection();
			// 以POST方式连接
			conn.setRequestMethod("POST");
			// 禁用缓存
			conn.setUseCaches(false);
			// 不自动跟随重定向
			conn.setInstanceFollowRedirects(false);
			// 设置连接超时和读取超时
			conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
			conn.setReadTimeout(timeOut);
			// 连接
			conn.connect();
			// HTTP请求反馈
			Integer code = conn.getResponseCode();
			Log.i("code net", "" + code);
			// 读取响应流
			if (HttpURLConnection.HTTP_OK == code) {
				StringBuilder output = new StringBuilder();
				InputStream in = conn.getInputStream();
				br = new BufferedReader(new InputStreamReader(in));
				String tmp = null;
				while ((tmp = br.readLine()) != null) {
					output.append(tmp);
				}
				String requestInfo = output.toString();
				Log.i("requestInfo", requestInfo);
				this.error = HttpError.OK;
				this.request = requestInfo;
			} else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
				this.error = checkConnectError();
			} else {
				this.error = HttpError.SERVERERROR;
			}

		} catch (SocketTimeoutException e) {
			this.error = HttpError.Timeout;
		} catch (IOException e) {
			this.error = HttpError.NetIO;
		} catch (Exception e) {
			this.error = HttpError.Fail;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {

				}
			}
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (Exception e) {

				}
			}
			if (conn != null)
				conn.disconnect();

			dos = null;
			conn = null;
		}

		return this;
	}

	/**
	 * Streams fsin as a single multipart file part, reporting progress to uploadTask and stopping
	 * on cancel or when threadC is stopped. The method closes fsin itself on every path. available
	 * must be the exact number of bytes fsin will supply, because the body length is fixed up
	 * front.
	 */
	public GetHttp doUpload(String inputurl, Integer timeOut, String uploadFile,
			InputStream fsin, Long available, UploadTask uploadTask,
			UploadThread threadC) {
		OutputStream os = null;
		try {
			String result;
			URL url = new URL(inputurl);
			if (Constant.Ignore_ssl)
				initTrustSSL();

			// The connection is kept in the conn field, so the finally block below disconnects
			// it on every path.
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			String BOUNDARY = "---------------------------7d4a6d158c9"; // 定义数据分隔线
			StringBuffer sb = new StringBuffer();
			sb.append("--"); // 开始
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb
					.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ uploadFile.substring(uploadFile.lastIndexOf("/") + 1)
							+ "\"\r\n");
			sb.append("Content-Type: image/jpeg\r\n\r\n");
			byte[] data = sb.toString().getBytes();
			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线

			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			conn.setRequestProperty("Content-Length",
					String.valueOf(data.length + available + end_data.length));
			// The int cast wraps for totals above 2147483647 bytes.
			conn.setFixedLengthStreamingMode((int) (data.length + available + end_data.length));
			// Only the connect timeout comes from timeOut; no read timeout is set for the
			// response.
			conn.setConnectTimeout(timeOut);
			os = conn.getOutputStream();
			os.write(data);
			// getAddLenght sets both the read chunk size and the progress threshold, so progress
			// is reported about once per full chunk.
			byte[] buffer = new byte[uploadTask.getAddLenght()];
			int number;
			int readlength = 0;
			int threshold = 0;
			Long start = 0l, end = 0l;
			start = System.currentTimeMillis();
			// fsin.read runs before the stop flag is checked, so when the thread is stopped one
			// more chunk is read but not written. The body is then short of the fixed length, so
			// the upload ends as NetIO without a response.
			while ((number = fsin.read(buffer)) != -1
					&& !threadC.getBstop()) {
				os.write(buffer, 0, number);
				os.flush();
				readlength += number;
				threshold += number;
				// With an 8192-byte step, a full read adds 8192 to the range and refreshes the
				// task. Shorter reads accumulate until they reach 8192, and any remainder left
				// when the loop ends is never added to the range.
				if (threshold >= uploadTask.getAddLenght()) {
					uploadTask.setRange(uploadTask.getRange() + threshold);
					SohupanBiz.getInstance().uploadingRefresh(uploadTask);
					threshold = 0;
				}
				// Cancel returns CANCEL at once, without the trailer and without reading any
				// response; the finally block closes the streams.
				if (uploadTask.getCancle() != null && uploadTask.getCancle()) {
					this.error = HttpError.CANCEL;
					return this;
				}
				// On GPRS, each chunk waits 2000 ms while the throttle is unknown (null or 0);
				// otherwise it waits number times sleepTime ms, so 4096 bytes at 6 waits 24576 ms.
				// Other networks wait 60 ms per chunk.
				if (Global.networkState == NetworkState.GPRS) {
					if (Global.sleepTime == null
							|| (Global.sleepTime != null && Global.sleepTime == 0))
						Thread.sleep(2000);
					else
						Thread.sleep(number * Global.sleepTime);
				} else
					Thread.sleep(60);
			}
			os.write(end_data);
			os.flush();
			os.close();
			fsin.close();
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			// Only the first line of the reply, read as UTF-8, is kept in request.
			result = new BufferedReader(isr).readLine();
			is.close();
			conn.disconnect();
			this.error = HttpError.OK;
			this.request = result;
			if (Global.networkState == NetworkState.GPRS) {
				end = System.currentTimeMillis();
				// Learned throttle in milliseconds per byte sent, by integer division. For
				// example, 50000 ms over 8192 bytes gives 6. An upload that took fewer
				// milliseconds than it sent bytes yields 0, which the next upload treats as
				// unknown.
				Global.sleepTime = (end - start) / readlength;
				Log.i("need time  ", ((end - start)) + "");
				Log.i("Global.sleepTime  ", Global.sleepTime + "");

			}
			Log.i("result  ", result);

		} catch (SocketTimeoutException e) {
			this.error = HttpError.Timeout;
		} catch (IOException e) {
			this.error = HttpError.NetIO;
		} catch (Exception e) {
			this.error = HttpError.Fail;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {

				}
			}
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (Exception e) {

				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			// fsin is closed here as well as on the success path, so the caller must not reuse it
			// after this method returns.
			try {
				fsin.close();
			} catch (Exception e) {
			}
			if (this.conn != null)
				this.conn.disconnect();

			dos = null;
			this.conn = null;
		}
		return this;
	}

	/**
	 * Builds a TLS context from the platform's default trust store, which is what the null
	 * KeyStore selects, and installs it as the default for all later HttpsURLConnection instances.
	 * Any exception is swallowed, and the earlier default stays in place.
	 */
	private static void initTrustSSL() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext sslCtx = SSLContext.getInstance("TLS");
			sslCtx.init(null, tmf.getTrustManagers(), new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
		} catch (Exception ex) {
		}
	}

	/**
	 * Posts inputStream as a body of the declared length with HttpClient. A 200 reply gives OK
	 * with the body in request; a 301 or 302 puts the Location value in request with SERVERERROR;
	 * any other status stores the body with SERVERERROR. A non-numeric length throws
	 * NumberFormatException, which ends as Fail.
	 */
	public GetHttp getUploadRequest(String url, Integer timeOut,
			InputStream inputStream, String length) {
		String responseContent = "";
		HttpClient httpclient = null;
		try {
			Boolean ctwap = checkNetworkType(Global.context);
			if (ctwap) {
				SohupanUtil.netError(Global.context);
			}
			HttpPost httpPost = new HttpPost(url);
			InputStreamEntity reqEntity = new InputStreamEntity(inputStream,
					Long.parseLong(length));
			httpPost.setEntity(reqEntity);
			httpclient = new DefaultHttpClient();

			// 在HTTP参数对象中预设超时时间

			httpclient.getParams().setIntParameter("http.socket.timeout",
					timeOut);

			HttpResponse response = httpclient.execute(httpPost);
			// The reply is buffered into memory so it can still be read after the connection is
			// released.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			try {
				// These available() calls only log how much of the upload stream remains; they do
				// not affect the result.
				Long len = (long) inputStream.available();
				Log.i("len", len + "");
				len = (long) inputStream.available();
				Log.i("len2", len + "");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取出应答字符串
				HttpEntity entity = response.getEntity();
				try {
					responseContent = EntityUtils.toString(entity, "UTF-8");

					if (entity.isStreaming()) {
						InputStream instream = entity.getContent();
						if (instream != null) {
							instream.close();
						}
					}
				} catch (IOException e) {
					Log.i("getUploadRequest", e.getMessage());
				}
				this.error = HttpError.OK;
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY) {
				// A redirect that has no Location header makes getFirstHeader return null, which
				// ends as Fail.
				responseContent = response.getFirstHeader("Location").getValue();
				this.error = HttpError.SERVERERROR;
			} else {
				// 取出应答字符串
				HttpEntity entity = response.getEntity();
				try {
					responseContent = EntityUtils.toString(entity, "UTF-8");

					if (entity.isStreaming()) {
						InputStream instream = entity.getContent();
						if (instream != null) {
							instream.close();
						}
					}
				} catch (IOException e) {
					Log.i("getUploadRequest", e.getMessage());
				}

				this.error = HttpError.SERVERERROR;
			}
			this.request = responseContent;
		} catch (SocketTimeoutException e) {
			this.error = HttpError.Timeout;
		} catch (IOException e) {
			this.error = HttpError.NetIO;
		} catch (Exception e) {
			this.error = HttpError.Fail;
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (Exception e) {
				}
			}
			if (conn != null)
				conn.disconnect();

			dos = null;
			conn = null;
		}

		return this;
	}

	/**
	 * This overload has no empty-URL check, so an empty string fails to parse and gives Url
	 * instead of SERVERERROR. The network check and initTrustSSL run inside the try, so exceptions
	 * from them become Fail.
	 */
	public GetHttp getRequestNoSSl(String inputurl, Integer timeOut,
			Boolean ignoreHead) {
		URL url;
		try {
			url = new URL(inputurl);
			Log.i("***", "http to ----> " + inputurl);
		} catch (MalformedURLException e) {
			this.error = HttpError.Url;
			return this;
		}
		try {
			Boolean ctwap = checkNetworkType(Global.context);
			if (ctwap) {
				SohupanUtil.netError(Global.context);
			}
			if (Constant.Ignore_ssl)
				initTrustSSL();
			/*
			 * 要注意的是conn.getInputStream()如果发现响应码不是200，则会抛异常 所以在这之前要判断状态码
			 */
			conn = (HttpURLConnection) url.openConnection();
			// 以POST方式连接
			conn.setRequestMethod("POST");
			// 禁用缓存
			conn.setUseCaches(false);
			// 不自动跟随重定向
			conn.setInstanceFollowRedirects(false);
			// 设置连接超时和读取超时
			conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
			conn.setReadTimeout(timeOut);
			// 连接
			conn.connect();
			// HTTP请求反馈
			Integer code = conn.getResponseCode();
			Log.i("code net", "" + code);
			// 读取响应流
			if (HttpURLConnection.HTTP_OK == code) {
				StringBuilder output = new StringBuilder();
				InputStream in = conn.getInputStream();
				br = new BufferedReader(new InputStreamReader(in));
				String tmp = null;
				while ((tmp = br.readLine()) != null) {
					output.append(tmp);
				}
				String requestInfo = output.toString();
				Log.i("requestInfo", requestInfo);
				this.error = HttpError.OK;
				this.request = requestInfo;
			} else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
				this.error = checkConnectError();
			} else {
				this.error = HttpError.SERVERERROR;
			}

		} catch (SocketTimeoutException e) {
			this.error = HttpError.Timeout;
		} catch (IOException e) {
			this.error = HttpError.NetIO;
		} catch (Exception e) {
			this.error = HttpError.Fail;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (Exception e) {
				}
			}
			if (conn != null)
				conn.disconnect();

			dos = null;
			conn = null;
		}

		return this;
	}

	/**
	 * 以POST方式请求地址，读取返回内容；请求前检查网络类型
	 * @param inputurl
	 *            String
	 * @param timeOut
	 *            Integer
	 * @param ignoreHead
	 *            Boolean
	 * @return GetHttp
	 */
	public GetHttp getRequest(String inputurl, Integer timeOut, Boolean ignoreHead) {
		URL url;
		try {
			url = new URL(inputurl);
			Log.i("***", "http to ----> " + inputurl);
		} catch (MalformedURLException e) {
			this.error = HttpError.Url;
			return this;
		}
		try {
			Boolean ctwap = checkNetworkType(Global.context);
			if (ctwap) {
				SohupanUtil.netError(Global.context);
			}
			/*
			 * 要注意的是conn.getInputStream()如果发现响应码不是200，则会抛异常 所以在这之前要判断状态码
			 */
			conn = (HttpURLConnection) url.openConnection();
			// 以POST方式连接
			conn.setRequestMethod("POST");
			// 禁用缓存
			conn.setUseCaches(false);
			// 不自动跟随重定向
			conn.setInstanceFollowRedirects(false);
			// 设置连接超时和读取超时
			conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
			conn.setReadTimeout(timeOut);
			// 连接
			conn.connect();
			// HTTP请求反馈
			Integer code = conn.getResponseCode();
			Log.i("code net", "" + code);
			// 读取响应流
			if (HttpURLConnection.HTTP_OK == code) {
				StringBuilder output = new StringBuilder();
				InputStream in = conn.getInputStream();
				br = new BufferedReader(new InputStreamReader(in));
				String tmp = null;
				while ((tmp = br.readLine()) != null) {
					output.append(tmp);
				}
				String requestInfo = output.toString();
				Log.i("requestInfo", requestInfo);
				this.error = HttpError.OK;
				this.request = requestInfo;
			} else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
				this.error = checkConnectError();
			} else {
				this.error = HttpError.SERVERERROR;
			}

		} catch (SocketTimeoutException e) {
			this.error = HttpError.Timeout;
		} catch (IOException e) {
			this.error = HttpError.NetIO;
		} catch (Exception e) {
			this.error = HttpError.Fail;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (Exception e) {
				}
			}
			if (conn != null)
				conn.disconnect();

			dos = null;
			conn = null;
		}

		return this;
	}

	/**
	 * Must run while conn holds a completed error response, since it reads getErrorStream. The
	 * reader is stored in br so the caller's finally block closes it. "code" is preferred over
	 * "error_code"; if neither key exists, getInt throws JSONException and the result is
	 * DEVICEREJECT.
	 */
	public HttpError checkConnectError() {
		HttpError error = HttpError.OK;
		try {
			StringBuilder output = new StringBuilder();
			// If no error body exists, the stream is null and the resulting NullPointerException
			// escapes this method; the caller's generic catch then records Fail.
			InputStream in = conn.getErrorStream();
			br = new BufferedReader(new InputStreamReader(in));
			String tmp = null;

			while ((tmp = br.readLine()) != null) {
				output.append(tmp);
			}
			String requestInfo = output.toString();
			Log.i("checkConnectError", requestInfo);
			JSONObject resultError = new JSONObject(requestInfo);
			Integer requestCode;
			if (resultError.has("code")) {
				requestCode = resultError.getInt("code");
			} else {
				requestCode = resultError.getInt("error_code");
			}
			if (requestCode == null) {
				return error = HttpError.SERVERERROR;
			}
			Log.i("requestCode", "    " + requestCode);
			switch (requestCode) {
			case 10465:// 服务器拒绝
				// A 10465 reply with no "message" key throws JSONException and yields DEVICEREJECT
				// without calling deviceReject. For example, {"code":10465,"message":"x"} gives
				// DEVICEREJECT and does call deviceReject.
				String error_description = resultError
						.getString("message");
				if (!StringUtils.isEmpty(error_description)
						&& error_description
								.contains("user_status_is_forbidden")) {
					error = HttpError.USER_FORBIDDEN;
					SohupanBiz.getInstance().userReject();
					return error;
				}
				error = HttpError.DEVICEREJECT;
				SohupanBiz.getInstance().deviceReject();
				break;
			case 10467:// 用户登录需要校验，但是登录ip无法匹配
				error = HttpError.IPNOTPASS;
				SohupanBiz.getInstance().ipNotPass();
				break;
			case 10455:// 用户登陆错误
				error = HttpError.PASSWORDRELOAD;
				SohupanBiz.getInstance().PasswordReload();
				break;

			default:
				// Codes not listed above are treated as a device rejection, but without notifying
				// SohupanBiz.
				error = HttpError.DEVICEREJECT;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			error = HttpError.DEVICEREJECT;
		} catch (JSONException e) {
			e.printStackTrace();
			error = HttpError.DEVICEREJECT;
		}

		return error;
	}

	/**
	 * Returns true only when the release does not start with "4.", the active network is mobile,
	 * the preferred APN's user column starts with "ctwap", and the network subtype is 0. Every
	 * other case returns false, including any exception, which is caught and printed.
	 */
	public static Boolean checkNetworkType(Context mContext) {
		// Release "4.4.2" returns false at once, while "2.3" or "5.0" go on to the checks.
		if (Build.VERSION.RELEASE.startsWith("4.")) {
			return false;
		}
		try {
			ConnectivityManager connectivityManager;
			connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfoActivity = connectivityManager
					.getActiveNetworkInfo();
			if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
				// NetworkInfo 为空或者不可用，当前没有可用网络
				Log.i("", "=====================>无网络");
				return false;
			} else {
				// NetworkInfo 不为空且可用的时候
				int netType = mobNetInfoActivity.getType();

				if (netType == ConnectivityManager.TYPE_WIFI) {
					// WIFI网络
					Log.i("", "=====================>wifi网络");
					return false;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					// 移动网络时根据首选APN判断是否为电信wap
					Cursor c = mContext.getContentResolver().query(
							Uri.parse("content://telephony/carriers/preferapn"),
							null, null, null, null);
					if (c != null) {
						// An empty cursor is closed and ends in false.
						if (!c.moveToFirst()) {
							c.close();
							return false;
						}
						String user = c.getString(c.getColumnIndex("user"));
						if ((!TextUtils.isEmpty(user))
								&& (user.startsWith("ctwap"))) {
							Log.i("", "=====================>电信wap网络");

							// A matching user with a non-zero subtype falls through to the close
							// below and returns false.
							if (mobNetInfoActivity.getSubtype() == 0) {
								c.close();
								return true;
							}
						}
					}
					// If the query returned no cursor, this close throws NullPointerException,
					// which the catch turns into false.
					c.close();
				}
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

}
