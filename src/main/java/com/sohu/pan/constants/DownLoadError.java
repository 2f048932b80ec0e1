/*
 * Each download failure pairs a message for the user with a code; there are two of them, with
 * codes 0 and 1.
 */
package com.sohu.pan.constants;

/**
 * 下载任务的错误
 */
public enum DownLoadError {
	// SD卡空间不足
	TOOBIG("存储空间不足", 0),
	NETERROR("网络错误", 1);

	private DownLoadError(String name, Integer value) {
		this.name = name;
		this.value = value;
	}

	private final String name;
	private final Integer value;

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}

}
