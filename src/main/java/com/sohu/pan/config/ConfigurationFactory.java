package com.sohu.pan.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings file that ships with the app, the class-path resource
 * /com/sohu/pan/config/pan.properties (keys domain, pushStreamUrl, self, logLevel). A Java system
 * property named "pan." + key, e.g. pan.domain, overrides that key; tests and the start command
 * use it to point the app at the server's port.
 */
public class ConfigurationFactory {

	private static final String RESOURCE = "/com/sohu/pan/config/pan.properties";

	/**
	 * Read in static initialisers (util/Log, wuhan/HttpConstant), so it never returns null and
	 * never throws: a missing file or key gives an empty address, an unreadable log level gives 4
	 * (INFO).
	 */
	public static Configuration getConfiguration() {
		Properties file = new Properties();
		try (InputStream in = ConfigurationFactory.class.getResourceAsStream(RESOURCE)) {
			if (in != null) {
				file.load(in);
			}
		} catch (IOException e) {
			// the empty values below apply
		}
		int logLevel;
		try {
			logLevel = Integer.parseInt(get(file, "logLevel").trim());
		} catch (NumberFormatException e) {
			logLevel = android.util.Log.INFO;
		}
		return new Configuration(get(file, "domain"), get(file, "pushStreamUrl"),
				get(file, "self"), logLevel);
	}

	private static String get(Properties file, String key) {
		return System.getProperty("pan." + key, file.getProperty(key, ""));
	}
}
