/*
 * Each image-viewer action pairs a display label with a numeric code from 0 to 2; getName returns
 * the label and getValue returns the code.
 */
package com.sohu.pan.constants;

/**
 * 图片浏览时的操作类型
 */
public enum ActionType {
	// 分享
	SHARE("分享", 0),
	// 收藏
	STAR("收藏", 1),
	// 删除
	DELETE("删除", 2);

	private ActionType(String name, Integer value) {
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
