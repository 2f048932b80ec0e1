/*
 * HttpRead is a lazily initialized singleton client that implements INetwork. init() creates the
 * DirectUrl transport and sets bInit, and moveNovel returns null until that flag is set. The proxy
 * methods pass straight through to durl, so they need init() to have run first. The base address
 * starts as HttpConstant.DOMAIN and can be replaced through setDomain.
 */
package com.sohu.pan.wuhan;

import com.sohu.pan.util.Log;

import java.net.Proxy;

import org.apache.commons.lang.StringUtils;

/**
 * 请求数据类
 * 
 */
public class HttpRead implements INetwork {

	private final String TAG = "HttpRead";

	/**
	 * Returns the one instance that is created eagerly when the class loads.
	 */
	public static HttpRead instance() {
		return ins;
	}

	protected HttpRead() {

	}

	private static HttpRead ins = new HttpRead();

	private boolean bInit = false;

	private String domain = HttpConstant.DOMAIN;

	/**
	 * 初始化,返回值表示初始化是否成功
	 * 
	 * @return
	 */
	public boolean init() {
		boolean bRet = true;
		if (!bInit) {
			// This do/while(false) runs exactly once. The break only leaves the block early when
			// the DirectUrl constructor throws.
			do {
				try {
					durl = new DirectUrl();
					bInit = true;
					bRet = true;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					bInit = false;
					bRet = false;
					break;
				}
			} while (false);
		}
		return bRet;
	}

	/**
	 * 取消，重置初始化状态
	 */
	public void cancel() {
		// Only the flag is reset and durl is kept. The next init() call therefore replaces durl
		// with a new DirectUrl.
		bInit = false;
	}

	/**
	 * func: 移动作品 post
	 * 
	 * @param fiction_id
	 * @param folderName
	 */
	public String moveNovel(String fiction_id, String folderName) {
		String res = null;
		if (!bInit) {
			return res;
		}

		StringBuilder param = new StringBuilder();
		do {
			if (null == fiction_id) {
				String s = String.format("asyncMoveArticle parameter can not be null.");
				Log.e("AnyRead", s);
				break;
			}

			// The result is null if the client is not initialized or fiction_id is null. It is ""
			// if call_url returns null, and otherwise the string form of the returned object.
			String url = domain + HttpConstant.NOVEL_UPDATE;
			Object objRet = durl.call_url(url, HttpConstant.POST, param.toString());
			res = (objRet == null) ? "" : objRet.toString();

		} while (false);
		return res;
	}

	@Override
	public String getDomain() {
		return this.domain;
	}

	private DirectUrl durl = null;

	@Override
	public void setProxy(Proxy proxy) {
		durl.setProxy(proxy);
	}

	@Override
	public void delProxy() {
		durl.delProxy();
	}

	@Override
	public boolean isProxy() {
		return durl.isProxy();
	}

	private String encoding = "utf-8";

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isbInit() {
		return bInit;
	}

	public void setbInit(boolean bInit) {
		this.bInit = bInit;
	}

	@Override
	public void setDomain(String domain) {
		// A null, empty or whitespace-only domain falls back to HttpConstant.DOMAIN.
		if (StringUtils.isBlank(domain)) {
			this.domain = HttpConstant.DOMAIN;
		} else {
			// TODO 需要验证URl的合法性
			this.domain = domain;
		}
	}

}
