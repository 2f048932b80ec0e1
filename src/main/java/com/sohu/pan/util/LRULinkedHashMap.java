/*
 * A map that drops its least recently used entry once it holds more than maxCapacity.
 */
package com.sohu.pan.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按访问顺序淘汰的定长缓存,超过 maxCapacity 时移除最久未用的项
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private final int maxCapacity;

	public LRULinkedHashMap(int maxCapacity) {
		// The true flag orders entries by access, so a get moves an entry to the newest end.
		super(16, 0.75f, true);
		this.maxCapacity = maxCapacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each insert. With a maximum of 2, a third put removes whichever key was
		// used longest ago.
		return size() > maxCapacity;
	}
}
