/*
 * Each outcome of a download request carries a label and a code from 0 to 4. Only SUCCESS (0)
 * means a file stream was received.
 */
package com.sohu.pan.constants;

/**
 * 文件下载请求的结果
 */
public enum DownLoadReturnType {
	// 得到文件流
	SUCCESS("成功", 0),
	// 返回的是文本而不是文件,文件已删除或为空
	FILEDELETE("文件已删除", 1),
	// Content-Type 为空
	NETERROR("网络错误", 2),
	// 下载地址为空
	TOKENREJECT("下载地址为空", 3),
	// HTTP 400
	DEVICEREJECT("请求被拒绝", 4);

	private DownLoadReturnType(String name, Integer value) {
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
