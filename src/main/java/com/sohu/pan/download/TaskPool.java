/*
 * Task queue that extends LinkedList and makes its own methods synchronized. Producers append with
 * putLast or jump to the front with putHead, and consumers take from the front with get, getNoWait
 * or getAll. It also keeps two counters that only increase and a flag that checkVir reports as
 * true once. Exceptions inside queue operations are logged and swallowed.
 */
package com.sohu.pan.download;

import com.sohu.pan.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TaskPool<T> extends LinkedList<T> {
	private final String TAG = "TaskPool";
	private int size;

	private Boolean VIRGIN = true;

	private Integer threadNum = 0;

	private Integer threadWaiting = 0;

	public TaskPool(int size) {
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
	 * The first call flips VIRGIN to false and returns true, and every later call returns false,
	 * so only one caller ever sees true.
	 */
	public synchronized Boolean checkVir() { // 检查第一个线程的状态，并更新
		Boolean temp;
		if (true == VIRGIN) {
			VIRGIN = false;
			temp = true;
		} else {
			temp = false;
		}
		return temp;
	}

	/*
	 * 因为DownloadTask每次同步会更新，所以会有多次操作 比较问题 只比较其ID
	 */
	public synchronized Boolean removeDownloadTask(String fildId) {
		// Assumes every element is a DownLoadTask. It stops at the first matching file id, so any
		// later duplicates stay queued.
		for (int i = 0; i < size(); i++) {
			if (fildId.equals(((DownLoadTask) get(i)).getFileId())) {
				remove(i);
				Log.i(TAG, "移除任务成功  removeDownloadTask");
				return true; // 移除了返回true
			}
		}
		return false; // 未存在于队列中
	}

	public synchronized Boolean removeUploadTask(String path, String dirId) {
		for (int i = 0; i < size(); i++) {
			if (path.equals(((UploadTask) get(i)).getPath())
					&& dirId.equals(((UploadTask) get(i)).getParentDir())) {
				remove(i);
				Log.i(TAG, "移除任务成功  removeUploadTask");
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the id with the element itself, so a match is only possible in a pool holding
	 * strings.
	 */
	public synchronized Boolean remove(String fildId) {
		for (int i = 0; i < size(); i++) {
			if (fildId.equals((get(i)))) {
				Log.i(TAG, "移除任务成功 remove");
				remove(i);
				return true;
			}
		}
		return false;
	}

	public synchronized Integer getThreadNum() {
		return threadNum;
	}

	public synchronized void addThreadNum() {
		threadNum++;
	}

	public synchronized Integer getThreadWaitingNum() {
		return threadWaiting;
	}

	public synchronized void addThreadWaitingNum() {
		threadWaiting++;
	}

	public synchronized void putHead(T item) {
		try {
			addFirst(item);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Neither this nor getNoWait blocks; both return null on an empty queue.
	 */
	public synchronized T get() {
		T item = null;
		try {
			if (size() > 0) {
				item = (T) removeFirst();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return item;
	}

	public synchronized T getNoWait() {
		T item = null;
		try {
			if (!isEmpty()) {
				item = (T) removeFirst();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			item = null;
		}

		return item;
	}

	public synchronized <T> List<T> getAll() { // 这里可能存在问题！！！
		List<T> l = null;
		try {
			l = new ArrayList<T>();
			// The size is read once up front because each removeFirst shrinks the list. The loop
			// drains every element in order, and the method returns null if an exception
			// interrupts it.
			int size = size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					l.add((T) removeFirst());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			l = null;
		}
		return l;
	}

	public synchronized Integer getPoolSize() {
		return size();
	}

	public synchronized void putLast(T item) {
		try {
			addLast(item);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

}
