/*
 * Lists request results for HTTP calls, each with a display text and an integer code. The codes do
 * not follow declaration order: 14, 15, 10, 20, 19, 11, 12 appear in sequence. Fail and
 * SERVERERROR share one text.
 */
package com.sohu.pan.constants;

public enum HttpError {
	// 网络连接异常
	NetIO("网络连接异常", 0),
	// 连接超时
	Timeout("连接超时", 1),
	// 编码错误
	Encode("编码错误", 2),
	// 参数为空
	ParamNull("参数错误", 3),
	// 请求失败
	Fail("系统繁忙，请稍后再试", 4),
	MIN("", 5),
	// 登陆成功
	OK("验证成功", 6),
	// 连接失败
	Url("Url连接失败", 7),
	// 服务器异常
	SERVERERROR("系统繁忙，请稍后再试", 8),
	// 登陆失败
	NOTPASS("验证失败", 9),
	// 活动ip异常
	IPNOTPASS("您的IP不在允许范围", 14),
	// 设备限制登陆
	LOGIN_REJECT("该设备已限制登录", 15),
	// 设备id不存在
	DEVICEREJECT("DEVICEREJECT", 10),
	// 账号过期
	PASSWORDRELOAD("帐号已过期，请重新登录",20),
	USER_FORBIDDEN("该帐号已禁用", 19),
	TOKENREJECT("TOKENREJECT", 11),
	CANCEL("CANCEL", 12),

	;

	private HttpError(String name, Integer value) {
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

	/** 根据字符串返回枚举值 */
	public static LoginError getEnumFromString(String string) {
		// Trims the input and matches it against LoginError constant identifiers, not display
		// texts, and returns a LoginError. Both null input and an unknown identifier return null,
		// because the exception is swallowed.
		if (string != null) {
			try {
				return Enum.valueOf(LoginError.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
