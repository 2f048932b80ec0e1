/*
 * Holds what the server reports about its newest release. checkBuildBig compares version strings
 * as integer arrays made by toNumbers, and the fields play no part in that comparison.
 */
package com.sohu.pan.xml.model;

/**
 * 服务器上的最新版本信息
 */
public class Version {
	private String desc;
	private String linkupdatepack;
	private String version;
	private Integer release;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLinkupdatepack() {
		return linkupdatepack;
	}

	public void setLinkupdatepack(String linkupdatepack) {
		this.linkupdatepack = linkupdatepack;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getRelease() {
		return release;
	}

	public void setRelease(Integer release) {
		this.release = release;
	}

	/**
	 * 服务器版本比已安装的版本新时返回 true。按点分隔的数字逐段比较("1.2.10" 比 "1.2.9" 新),
	 * 缺少的段按 0 计。为空或无法解析时返回 false。
	 */
	public boolean checkBuildBig(String installed, String server) {
		if (installed == null || server == null) {
			return false;
		}
		int[] a;
		int[] b;
		try {
			a = toNumbers(installed);
			b = toNumbers(server);
		} catch (NumberFormatException e) {
			return false;
		}
		// The loop runs to the longer length. For "1.2" against "1.2.0", the third step compares 0
		// with 0, so the two count as equal and the method returns false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? a[i] : 0;
			int y = i < b.length ? b[i] : 0;
			if (x != y) {
				return y > x;
			}
		}
		return false;
	}

	/**
	 * Splits on literal dots after trimming. An empty part, as in "1..2" or "", makes parseInt
	 * throw, and so does a part too large for an int. Trailing empty parts such as in "1.2." are
	 * dropped by split.
	 */
	private static int[] toNumbers(String version) {
		String[] parts = version.trim().split("\\.");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			numbers[i] = Integer.parseInt(parts[i].trim());
		}
		return numbers;
	}
}
