/*
 * Lists move-operation results with display text and code. FILEMISS and ONEMISS share 11, and no
 * constant uses 12.
 */
package com.sohu.pan.constants;

public enum MoveError {
	// 移到成功
	ALLSUCCESS("移动成功", 0),
	// 目标文件夹已删除
	TARGETMISS("目标文件夹已被删除", 1),
	SELFMISSHALF("SELFMISSHALF", 2),
	ALLMISS("ALLMISS", 3),
	ONESUCCESS("ONESUCCESS", 4),

	// 目录已被删除
	FOLDERMISS("目标文件夹已被删除", 5),
	NETERROR("服务器连接失败", 6),
	// 原目录相同
	SAMEFOLDER("无法移动到原文件夹下", 7),
	// 移到自身目录下
	SELFBELOW("移动到本身目录下", 8),
	NEEDREFRESH("操作失败,需要刷新加载服务器数据", 9),
	// 未知错误
	UNKNOWERROR("未知错误", 10),
	// 目标文件删除
	FILEMISS("目标文件已被删除", 11),
	/**
	 * Shares code 11 with FILEMISS. Comparing by getValue() cannot tell the two apart.
	 */
	ONEMISS("目标被删除", 11),
	// 参数非法
	PARAMETERILLEGAL("参数错误", 13),

	;

	private MoveError(String name, Integer value) {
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
