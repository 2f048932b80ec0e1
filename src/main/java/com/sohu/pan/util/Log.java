/*
 * Wraps android.util.Log with a minimum level that is read once from ConfigurationFactory when the
 * class loads. Most methods log only when that level is at or below the call's Android priority.
 * When the text is null, they log a fixed placeholder message instead.
 */
package com.sohu.pan.util;

import com.sohu.pan.config.ConfigurationFactory;

import org.apache.commons.lang.StringUtils;

public class Log {
	/**
	 * Android priorities run from VERBOSE (2) up to ERROR (6). A configured level of WARN (5) lets
	 * w and e through and suppresses i, d and v.
	 */
	private static final int loglvel = ConfigurationFactory.getConfiguration().getLogLevel();

	public static void i(String tag, String s) {
		// Unlike the other methods, i drops null or empty text before the level check is made.
		if (StringUtils.isEmpty(s))
			return;
		if (loglvel <= android.util.Log.INFO) {
			if (s == null) {
				android.util.Log.i(tag, "e.getMessage() is null");
			}
			android.util.Log.i(tag, s);
		}
	}

	public static void e(String tag, String s) {
		if (loglvel <= android.util.Log.ERROR) {
			if (s == null) {
				android.util.Log.e(tag, "e.getMessage() is null");
			} else {
				android.util.Log.e(tag, s);
			}
		}
	}
	
	public static void e(String tag, String s, Throwable tr) {
		if (loglvel <= android.util.Log.ERROR) {
			if (s == null) {
				android.util.Log.e(tag, "e.getMessage() is null", tr);
			} else {
				android.util.Log.e(tag, s, tr);
			}
		}
	}

	public static void d(String tag, String s) {
		if (loglvel <= android.util.Log.DEBUG) {
			if (s == null) {
				android.util.Log.d(tag, "e.getMessage() is null");
			} else {
				android.util.Log.d(tag, s);
			}
		}
	}

	public static void w(String tag, String s) {
		if (loglvel <= android.util.Log.WARN) {
			if (s == null) {
				android.util.Log.w(tag, "e.getMessage() is null");
			} else {
				android.util.Log.w(tag, s);
			}
		}
	}
	
	public static void w(String tag, String s, Throwable tr) {
		if (loglvel <= android.util.Log.WARN) {
			if (s == null) {
				android.util.Log.w(tag, "e.getMessage() is null", tr);
			} else {
				android.util.Log.w(tag, s, tr);
			}
		}
	}

	public static void v(String tag, String s) {
		if (loglvel <= android.util.Log.VERBOSE) {
			if (s == null) {
				android.util.Log.v(tag, "e.getMessage() is null");
			} else {
				android.util.Log.v(tag, s);
			}
		}
	}
	
	public static void v(String tag, String s, Throwable tr) {
		if (loglvel <= android.util.Log.VERBOSE) {
			if (s == null) {
				android.util.Log.v(tag, "e.getMessage() is null", tr);
			} else {
				android.util.Log.v(tag, s, tr);
			}
		}
	}
}
