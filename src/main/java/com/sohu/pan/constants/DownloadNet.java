/*
 * Each allowed transfer network carries a label and a code; ALL is 0 and ONLYWIFY is 1.
 */
package com.sohu.pan.constants;

/**
 * 允许传输的网络。以 toString() 保存,用 getEnumFromString 读回。
 */
public enum DownloadNet {
	// 任何网络
	ALL("所有网络", 0),
	// 仅WIFI
	ONLYWIFY("仅WIFI", 1);

	private DownloadNet(String name, Integer value) {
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

	/**
	 * Looks the constant up by its name after trimming, e.g. " ONLYWIFY " gives ONLYWIFY. The
	 * label "仅WIFI" and the code "1" both give null, as do a null input and any unknown text.
	 */
	public static DownloadNet getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(DownloadNet.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}

}
