/*
 * An access id and key pair used for signing requests, filled either through the constructor or
 * through the setters.
 */
package com.sohu.pan.util;

/**
 * 请求签名用的 accessId 与 accessKey
 */
public class Credential {
	private String accessId;
	private String accessKey;

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public Credential() {
	}

	public Credential(String accessId, String accessKey) {
		this.accessId = accessId;
		this.accessKey = accessKey;
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
}
