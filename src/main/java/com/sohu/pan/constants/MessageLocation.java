/*
 * Lists picture-viewer message positions. The codes are not ordinals: THIRD is declared fifth
 * (ordinal 4) but carries 0, so callers must use getValue().
 */
package com.sohu.pan.constants;

public enum MessageLocation {
	// 取消预加载
	CANCEL("CANCEL", 4),
	// 继续提交
	SUBMIT("SUBMIT", 3),
	// 上一张
	FIRST("FIRST", 2),
	// 下一张
	SECOND("SECOND", 1),
	// 当前
	THIRD("THIRD", 0),
	// 删除
	FOURTH("FOURTH", 5),
	// 最后一张
	FIVETH("FIVETH", 6),

	;

	private MessageLocation(String name, Integer value) {
		this.name = name;
		this.value = value;
	}

	private final String name;
	private final Integer value;

	// accessors
	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}
}
