/*
 * Each folder-creation result pairs user-facing text with a code. SUCCEED is 0 and the failures
 * run from 1 to 7 in declaration order, so a code can be compared with ordinal().
 */
package com.sohu.pan.constants;

/**
 * 新建文件夹的结果。getName() 是失败时提示给用户的文字。
 */
public enum CreateCategoryType {
	SUCCEED("新建文件夹成功", 0),
	// 名称为空或创建失败
	NULL("文件夹名称不能为空", 1),
	LENGTHERROR("文件夹名称过长", 2),
	ILLEGAL("文件夹名称不合法", 3),
	TARGETDIRDELETE("目标文件夹已被删除", 4),
	HASEXISTSFOLDER("文件夹已存在", 5),
	SERVEERROR("服务器错误", 6),
	SERVERBESY("系统繁忙，请稍后再试", 7);

	private CreateCategoryType(String name, Integer value) {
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
