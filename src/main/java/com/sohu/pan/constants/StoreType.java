/*
 * Lists storage locations, each with a name, a code and a root directory path for files.
 * Global.storeType starts as SD.
 */
package com.sohu.pan.constants;

import android.os.Environment;

public enum StoreType {

	/**
	 * The paths are built once, when the enum class loads, from Environment. SD appends
	 * "/sohupan/files/" to external storage; ROM appends "/files/" to the data directory.
	 */
	SD("sd",1,Environment.getExternalStorageDirectory()+"/sohupan/files/"), ROM("rom",0,Environment.getDataDirectory()+"/files/");

	private StoreType(String name, Integer value,String rootPath) {
		this.name = name;
		this.value = value;
		this.rootPath = rootPath;
	}

	private final String name;
	private final Integer value;
	private final String rootPath;

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}
	
	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Accepts "SD" or "ROM" after trimming. The lowercase names "sd" and "rom", null, and unknown
	 * strings return null.
	 */
	public static StoreType getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(StoreType.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}

}
