/*
 * Each sync state carries a lowercase label ("doing", "end", "error") and a code from 0 to 2.
 */
package com.sohu.pan.constants;

/**
 * 同步工作的状态
 */
public enum SyncTpye {
	DOING("doing", 0),
	END("end", 1),
	ERROR("error", 2);

	private SyncTpye(String name, Integer value) {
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
