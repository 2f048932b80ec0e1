/*
 * Starts a three-stage sync pipeline when Global.networkState is not NONE. A GetDataWorker, an
 * AnalyzeWorker and a DbWorker share one DataContent, and each is built only while still null.
 * They are wired so the fetcher knows the analyzer and database worker, the analyzer knows the
 * fetcher and database worker, and the database worker knows the analyzer. After that, only the
 * fetcher is started.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;

public class SyncFactory implements Runnable {
	private final String TAG = "SyncFactory";
	private final Context context;
	private Boolean type;
	private final DataContent dataContent = new DataContent();
	public GetDataWorker getDataWorker;
	public AnalyzeWorker analyzeWorker;
	private DbWorker dbWorker;

	private Boolean firstSync = false;

	private SyncFactory self;

	public SyncFactory(Context context, Boolean type, Boolean firstSync) {
		this.context = context;
		this.type = type;
		this.firstSync = firstSync;
		self = this;
	}

	public void run() {
		try {

			// Reads the cached global state instead of querying the device, and returns before any
			// worker is created or wired.
			if (NetworkState.NONE == Global.networkState) {
				return;
			}

			// 获取原始数据 Get!
			if (null == getDataWorker)
				getDataWorker = new GetDataWorker(context, dataContent, type);

			// 分析数据，将数据解析成自定义类
			if (null == analyzeWorker)
				analyzeWorker = new AnalyzeWorker(context, dataContent);

			// 进行入库操作
			if (null == dbWorker)
				dbWorker = new DbWorker(context, dataContent, firstSync);

			getDataWorker.setAnalyzeWorker(analyzeWorker);
			getDataWorker.setDbWorker(dbWorker);
			analyzeWorker.setGetDataWorker(getDataWorker);
			analyzeWorker.setDbWorker(dbWorker);
			dbWorker.setAnalyzeWorker(analyzeWorker);

			getDataWorker.start();
		} catch (Exception e) {
			if (null == e.getMessage()) {
				e.printStackTrace();
			} else
				Log.e(TAG, e.getMessage());
		} finally {
			Log.i(TAG, "SyncFactory done");
		}
	}

}
