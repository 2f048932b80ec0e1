/*
 * Holds whether a video has been transcoded. It carries a flag, a status code and returned HTML,
 * and the status stays 5 (server error) until it is set.
 */
package com.sohu.pan.download;

/**
 * 视频是否已转码的查询结果
 */
public class HasVideo {
	private boolean has;
	// 3 可播放; 0,1,2 转码中; 4 转码失败; 5 及其他 服务器错误
	private int status = 5;
	private String html;

	public boolean isHas() {
		return has;
	}

	public void setHas(boolean has) {
		this.has = has;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
