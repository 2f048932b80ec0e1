/*
 * Bundles the result of one download request: its length, its content stream and its outcome as a
 * DownLoadReturnType. All three are fixed by the constructor and exposed only through getters.
 */
package com.sohu.pan.xml.model;

import com.sohu.pan.constants.DownLoadReturnType;

import java.io.InputStream;

/**
 * 文件下载请求的结果
 */
public class SBoxObject {
	// 没有 Content-Length 时为 -1
	private Long contentLength;
	private InputStream content;
	private DownLoadReturnType success;

	public SBoxObject(Long contentLength, InputStream content, DownLoadReturnType success) {
		this.contentLength = contentLength;
		this.content = content;
		this.success = success;
	}

	public Long getContentLength() {
		return contentLength;
	}

	public InputStream getContent() {
		return content;
	}

	public DownLoadReturnType getSuccess() {
		return success;
	}
}
