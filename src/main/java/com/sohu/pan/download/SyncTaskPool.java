/*
 * Queue of SyncPanFile entries built on a TaskPool. Every method locks the pool object before
 * delegating to it. It also exposes the pool's running and waiting counters and its first-call
 * flag.
 */
package com.sohu.pan.download;

import java.util.List;

public class SyncTaskPool {
	private final String TAG = "SyncTaskPool";
	private static final int POOL_SIZE = 50000; // While queue max size
	private TaskPool<SyncPanFile> pool;

	public SyncTaskPool() {
		pool = new TaskPool<SyncPanFile>(POOL_SIZE);
	}

	public void clearAll() {
		synchronized (pool) {
			pool.clear();
		}
	}

	public Integer getExistThreadNum() {
		synchronized (pool) {
			return pool.getThreadNum();
		}
	}

	public void addThreadNum() {
		synchronized (pool) {
			pool.addThreadNum();
		}
	}

	public void addWaitThreadNum() {
		synchronized (pool) {
			pool.addThreadWaitingNum();
		}
	}

	public Integer getWaithread() {
		synchronized (pool) {
			return pool.getThreadWaitingNum();
		}
	}

	public Boolean checkVir() {
		synchronized (pool) {
			return pool.checkVir();
		}
	}

	public void put(SyncPanFile task) {
		synchronized (pool) {
			// Skips the task when an entry with an equal panFileId is already queued, so a file is
			// queued at most once.
			if (!pool.contains(task)) {
				pool.putLast(task);
			}
		}
	}

	/**
	 * Returns null when the queue is empty instead of waiting.
	 */
	public SyncPanFile get() {
		synchronized (pool) {
			return pool.get();
		}
	}

	public List<SyncPanFile> getAll() {
		synchronized (pool) {
			return pool.getAll();
		}
	}

	public Integer getSize() {
		synchronized (pool) {
			return pool.getPoolSize();
		}
	}

}
