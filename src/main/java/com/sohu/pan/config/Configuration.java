package com.sohu.pan.config;

/**
 * The app's settings: server address, push channel address, own address and log level. Built by
 * ConfigurationFactory.
 */
public class Configuration {

	private final String domain;
	private final String pushStreamUrl;
	private final String self;
	private final int logLevel;

	public Configuration(String domain, String pushStreamUrl, String self, int logLevel) {
		this.domain = domain;
		this.pushStreamUrl = pushStreamUrl;
		this.self = self;
		this.logLevel = logLevel;
	}

	/**
	 * Server address ending in '/', so a path of HttpConstant can follow it directly.
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Address of the WebSocket push channel.
	 */
	public String getPushStreamUrl() {
		return pushStreamUrl;
	}

	public String getSelf() {
		return self;
	}

	/**
	 * Lowest android.util.Log level that util/Log writes.
	 */
	public int getLogLevel() {
		return logLevel;
	}
}
