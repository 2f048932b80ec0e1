/*
 * Each upload failure pairs a message with a code; TOOBIG is 0 and NETERROR is 1.
 */
package com.sohu.pan.constants;

/**
 * 上传任务的错误
 */
public enum UploadError {
	TOOBIG("文件过大", 0),
	NETERROR("网络错误", 1);

	private UploadError(String name, Integer value) {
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
