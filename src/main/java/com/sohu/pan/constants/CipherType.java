/*
 * Each lock-dialog purpose carries a label and a code from 0 to 3, in declaration order, so
 * getValue matches ordinal().
 */
package com.sohu.pan.constants;

/**
 * 应用锁(4位密码)对话框的用途
 */
public enum CipherType {
	// 设置新密码,输入两次
	SETTING("设置密码", 0),
	// 解锁校验
	CHECK("验证密码", 1),
	// 先验证旧密码,再设置新密码
	MODIFY("修改密码", 2),
	// 验证后关闭密码锁
	CLOSE("关闭密码", 3);

	private CipherType(String name, Integer value) {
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
