/*
 * Lists the four main tabs. The codes 0 to 3 equal the declaration order, so value and ordinal
 * agree.
 */
package com.sohu.pan.constants;

public enum NowTab {

	// 企业共享
	icompany("企业共享", 0),
	// 个人文件
	ifile("我的文件", 1),
	// 收到的共享
	ireceive("收到的共享", 2),
	// 收藏
	icollection("我的收藏", 3),
	;

	private NowTab(String name, Integer value) {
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
