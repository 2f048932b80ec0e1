/*
 * Lists network connection types. Each carries a lowercase name and comment and a code: NONE 0,
 * GPRS 1, WIFI 2, OTHER 3.
 */
package com.sohu.pan.constants;

public enum NetworkState {

	WIFI("wifi", 2,"wifi"), GPRS("gprs", 1,"gprs"), NONE("none", 0,"none"), OTHER("other", 3,"other");

	private NetworkState(String name, Integer value,String comments) {
		this.name = name;
		this.value = value;
		this.comments = comments;
	}

	private final String name;
	private final Integer value;
	private final String comments;

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}
	
	public String getComments() {
		return comments;
	}

	/**
	 * Matches uppercase identifiers only. "WIFI" returns WIFI, but the stored name "wifi" returns
	 * null, as do null and unknown strings.
	 */
	public static NetworkState getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(NetworkState.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}

}
