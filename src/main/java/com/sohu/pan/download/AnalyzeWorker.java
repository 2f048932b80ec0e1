/*
 * Runs a consumer thread that takes queued sync content from a shared DataContent and passes each
 * item to SyncBiz.analyzeData. It copies the GetDataWorker's END states into its own syncOwner and
 * syncShare flags. The caller must set the DbWorker and the GetDataWorker before start, because
 * run uses both without null checks. run also starts the DbWorker if it is not alive. The loop
 * ends only when the queue is empty and the GetDataWorker has stopped; DbWorker reads syncOwner,
 * syncShare and beStop to decide when to build data and stop.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SyncTpye;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;

public class AnalyzeWorker extends Thread {
	private final String TAG = "SyncFactory";
	/**
	 * Set true when the loop ends, and again in finally after an early return or exception;
	 * DbWorker treats true as "no more analysis coming".
	 */
	public volatile Boolean beStop = false;
	private DataContent dataContent;
	/**
	 * Starts at DOING and moves to END once the producer reports its stream finished; DbWorker
	 * keeps waiting while either flag is DOING.
	 */
	public volatile SyncTpye syncOwner = SyncTpye.DOING;
	public volatile SyncTpye syncShare = SyncTpye.DOING;
	private DbWorker dbWorker;
	private GetDataWorker getDataWorker;
	private final Context context;

	public AnalyzeWorker(Context context, DataContent dataContent) {
		this.context = context;
		this.dataContent = dataContent;
	}

	@Override
	public void run() {
		try {
			long btime = System.currentTimeMillis();
			beStop = false;
			Log.e("解析数据开始时间   ", "" + System.currentTimeMillis());
			// With no network the thread returns at once, and finally still marks it stopped.
			if (NetworkState.NONE == Global.networkState) {
				return;
			}

			// The database consumer is started only when it is not running, so it drains the same
			// DataContent alongside this loop.
			if (dbWorker.isInterrupted()||!dbWorker.isAlive()) {
				dbWorker.bestop = false;
				dbWorker.start();
			}
			while (!beStop) {
				if (dataContent!=null&&dataContent.syncContent.size() > 0) {
					Log.i("dataContent.syncContent.size() ",
							"" + dataContent.syncContent.size());
					Thread.sleep(10);
					// The next queued item is taken from syncContent and analysed against the
					// whole DataContent.
					Boolean done = SyncBiz.getInstance().analyzeData(
							dataContent.syncContent.get(), dataContent);
					if (done) {
						// At most one flag advances per analysed item, owner before share; a flag
						// still pending is picked up by the empty-queue branch below.
						if ((getDataWorker.syncOwner == SyncTpye.END)
								&& (syncOwner != SyncTpye.END)) {
							Log.e("syncOwner ", " end ");
							syncOwner = SyncTpye.END;
						} else if ((getDataWorker.syncShare == SyncTpye.END)
								&& (syncShare != SyncTpye.END)) {
							Log.e("syncShare ", " end ");
							syncShare = SyncTpye.END;
						}
					}
				} else {
					if (getDataWorker.syncOwner == SyncTpye.END) {
						syncOwner = SyncTpye.END;
					}
					if (getDataWorker.syncShare == SyncTpye.END) {
						syncShare = SyncTpye.END;
					}
					// Stopping needs both an empty queue and a stopped producer, so items queued
					// before the producer stopped are still analysed.
					if (getDataWorker.beStop) {
						beStop = true;
						Log.e("解析stop ", "");
					} else {
						Thread.sleep(100);
						Log.e("解析sleep  ", "");
					}
				}
			}
			// After a normal finish, getDataContent returns null.
			dataContent = null;
			long ectime = System.currentTimeMillis();
			Log.e("解析数据结束时间   ", "" + ectime);
			Log.e("解析数据花费时间   ", (ectime - btime) + "毫秒");
		} catch (Exception e) {
			// An exception without a message has its stack trace printed; otherwise only the
			// message is logged.
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			Log.i(TAG, "AnalyzeWorker done");
			beStop = true;
		}
	}

	public DataContent getDataContent() {
		return dataContent;
	}

	public DbWorker getDbWorker() {
		return dbWorker;
	}

	public void setDbWorker(DbWorker dbWorker) {
		this.dbWorker = dbWorker;
	}

	public GetDataWorker getGetDataWorker() {
		return getDataWorker;
	}

	public void setGetDataWorker(GetDataWorker getDataWorker) {
		this.getDataWorker = getDataWorker;
	}

}
