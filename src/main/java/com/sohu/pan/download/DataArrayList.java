/*
 * An ArrayList used as a queue shared between threads: size, clear, put, add, getAll, getTop and
 * get lock on the list. Exceptions raised inside these methods are logged instead of thrown.
 */
package com.sohu.pan.download;

import com.sohu.pan.util.Log;

import java.util.ArrayList;

public class DataArrayList<T> extends ArrayList<T> {
	private final String TAG = "DataArrayList";

	public DataArrayList() {
		super();
	}

	public synchronized int size() {
		return super.size();
	}

	public synchronized void clear() {
		try {
			super.clear();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public synchronized void put(T t) {
		try {
			super.add(t);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns true in every case, because the finally block's return replaces any other outcome.
	 */
	public synchronized boolean add(T t) {
		try {
			super.add(t);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			return true;
		}
	}

	/**
	 * Copies the current contents, then removes those elements from this list; on failure it
	 * returns an empty list.
	 */
	public synchronized ArrayList<T> getAll() {
		ArrayList<T> list = new ArrayList<T>();
		try {
			list = new ArrayList<T>(this);
			super.removeAll(list);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Takes at most the first 8000 elements: with 12000 queued it returns 8000. removeAll drops
	 * every element equal to a taken one, so equal later elements also leave the list.
	 */
	public synchronized ArrayList<T> getTop() {
		ArrayList<T> list = new ArrayList<T>();
		try {
			int len = size();
			if (len >= 8000) {
				list = new ArrayList<T>(subList(0, 8000));
			} else {
				list = new ArrayList<T>(subList(0, len));
			}
			removeAll(list);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Removes and returns the head, or null when the list is empty, giving first-in-first-out
	 * order with put and add.
	 */
	public synchronized T get() {
		T obj = null;
		try {
			if (super.size() > 0) {
				obj = super.remove(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return obj;
	}
}
