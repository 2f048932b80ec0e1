/*
 * A LinkedList with a capacity, used as a queue between threads and guarded by its own monitor.
 * putHead and putLast wait while the list is full and call notifyAll after adding; get and
 * getNoWait take the head without waiting and return null when empty. getAll waits for at least
 * one element and then drains the whole list. The lookup methods cast elements to UploadFile, and
 * exceptions, including interruptions, are logged and swallowed.
 */
package com.sohu.pan.uiutil;

import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UploadListPool<T> extends LinkedList<T> {
	private final String TAG = "TaskPool";
	private Boolean VIRGIN = true;
	private Integer threadNum = 0;
	private Integer threadWaiting=0;
	/**
	 * Capacity, not the element count that size() returns.
	 */
	private int size;

	public UploadListPool(int size) {
		this.size = size;
	}

	@Override
	public synchronized void clear() {
		try {
			super.clear();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Synchronized, so across all threads only the first call gets true and every later call gets
	 * false.
	 */
	public synchronized Boolean checkVir() {
		if (true == VIRGIN) {
			VIRGIN = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 移除任务
	 * 
	 * @param path
	 * @param dirId
	 * @return
	 */
	public synchronized Boolean removeTask(String path, String dirId) {
		// Removes only the first element with matching path and dirId and returns false if none
		// matches; path and dirId must not be null.
		for (int i = 0; i < size(); i++) {
			Log.i("path   ", path);
			Log.i("dirId  ", dirId);
			UploadFile temp = (UploadFile) get(i);
			Log.i("temp path   ", path);
			Log.i("temp dirId  ", dirId);
			if (path.equals(temp.getPath()) && dirId.equals(temp.getDirId())) {
				remove(i);
				Log.i(TAG, "移除任务成功  removeDownloadTask");
				return true;
			}
		}
		return false;
	}

	/**
	 * 查找任务
	 * 
	 * @param path
	 * @param dirId
	 * @return
	 */
	public synchronized UploadFile getTask(String path, String dirId) {

		for (int i = 0; i < size(); i++) {
			if (path.equals(((UploadFile) get(i)).getPath())
					&& dirId.equals(((UploadFile) get(i)).getDirId())) {
				return (UploadFile) get(i);
			}
		}
		return null;
	}

	/**
	 * 返回线程总数
	 * 
	 * @return
	 */
	public synchronized Integer getThreadNum() {
		return threadNum;
	}

	/**
	 * 线程总数增加
	 */
	public synchronized void addThreadNum() {
		// Nothing here decreases either counter.
		threadNum++;
	}

	/**
	 * 返回正在等待的线程数
	 * 
	 * @return
	 */
	public synchronized Integer getThreadWaitingNum() {
		return threadWaiting;
	}

	/**
	 * 增加等待的线程
	 */
	public synchronized void addThreadWaitingNum() {
		threadWaiting++;
	}

	public synchronized void putHead(T t) {
		try {
			// A loop, not an if, so a woken thread checks capacity again before adding.
			while (size() >= size) {
				Log.i(TAG, "ts40");
				wait();
			}
			addFirst(t);
			// Wakes getAll waiters and any producers still waiting.
			notifyAll();
		} catch (Exception e) {
			// If the wait is interrupted, t is dropped without being added.
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Never waits: returns null when empty, else removes the head and wakes producers waiting for
	 * space.
	 */
	public synchronized T get() {
		T t = null;
		try {
			if (size() <= 0) {
				t = null;
			} else {
				t = removeFirst();
				notifyAll();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			t = null;
		}
		return t;
	}

	public synchronized T getNoWait() {
		T t = null;
		try {
			if (isEmpty()) {
				t = null;
			} else {
				t = removeFirst();
				notifyAll();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			t = null;
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> getAll() {
		List retList = null;
		try {
			while (size() <= 0) {
				wait();
			}
			retList = new ArrayList<T>();
			while (!isEmpty()) {
				retList.add((T) removeFirst());
			}
			notifyAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			retList = null;
		}
		return retList;

	}

	public synchronized Integer getPoolSize() {
		return size();
	}

	public synchronized void putLast(T t) {
		try {
			// Same capacity wait as putHead, but appends at the tail.
			while (size() >= size) {
				wait();
			}
			addLast(t);
			notifyAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
