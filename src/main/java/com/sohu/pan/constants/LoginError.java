/*
 * Lists login outcomes with display text and code. USER_REJECT and USER_FORBIDDEN both carry 19,
 * so a code alone does not identify one constant. MIN and MAX have empty text.
 */
package com.sohu.pan.constants;

public enum LoginError {
	// 网络连接异常
	NetIO("网络连接异常", 0),
	// 连接超时
	Timeout("系统繁忙，请稍后再试", 1),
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
	// 用户名为空
	USERNAMENULL("请输入登录邮箱地址", 8),
	// 密码为空
	PASSWORDNULL("请输入密码", 9),
	MAX("", 10),
	// 登陆失败
	NOTPASS("帐号和密码不匹配", 11),
	// 帐号不存在
	NOTEXIST("该帐号不存在", 12),
	// 帐号已过期
	SERVEROUT("该帐号已过期", 13),
	// IP异常
	IPNOTPASS("您的IP不在允许范围", 14),
	// 设备限制登陆
	LOGIN_REJECT("该设备已限制登录", 15),
	// 服务器异常
	SERVERERROR("系统繁忙，请稍后再试", 16),
	// 用戶未激活
	NOTACTIVE("用户未激活", 17),
	// 邮箱格式错误
	FOMATERROR("请输入正确的邮箱地址", 18),
	// 邮箱已禁用
	USER_REJECT("用户已禁用", 19),
	//登录设备数超额
	SING_ABOVE_LIMIT("登录设备数已达到上限", 20),
	// 邮箱已禁用
	USER_FORBIDDEN("该帐号已禁用", 19);
	
	

	private LoginError(String name, Integer value) {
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
		// Enum.valueOf is case-sensitive and matches declared identifiers. So " NOTPASS " resolves
		// to NOTPASS, while its display text or "notpass" yields null. Null input also yields
		// null.
		if (string != null) {
			try {
				return Enum.valueOf(LoginError.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
