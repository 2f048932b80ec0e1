/*
 * Lists setting-dialog kinds with a name and a code. COLLECTION's name is "EXIT", the same as
 * EXIT's, so only the constant or its code 1 versus 3 distinguishes them.
 */
package com.sohu.pan.constants;

public enum SettingDialogType {
	// 运营商网络弹框
	NET3G("NET3G", 0),
	
	// 清空收藏
	COLLECTION("EXIT", 1),
	// 删除提示
	DELETE("DELETE", 2),
	// 退出提示
	EXIT("EXIT", 3),
	// 谷歌市场新版本提示
	GOOGLEVERSION("GOOGLEVERSION", 4),
	// 新版本提示
	VERSION("VERSION", 5),
	// 转存到照片墙
	SHAREWITHMM("SHAREWITHMM", 6),
	// 从照片墙删除文件
	SHAREOUTMM("SHAREOUTMM", 7),

	HOWTOSHOWVIEDO("HOWTOSHOWVIEDO", 8),
	
	

	;

	private SettingDialogType(String name, Integer value) {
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
