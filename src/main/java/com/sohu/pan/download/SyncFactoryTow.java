/*
 * Two-stage form of the sync pipeline. When Global.networkState is not NONE, it resets
 * Global.nowSize and lazily creates a GetDataWorkerTow and a SaveDataWorker over one shared
 * DataContent. It then links them both ways and starts the fetcher. It logs under the tag
 * "SyncFactory", and exceptions are logged and swallowed.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;

public class SyncFactoryTow implements Runnable {
	private final String TAG = "SyncFactory";
	private final Context context;
	private Boolean type;
	private final DataContent dataContent = new DataContent();
	public GetDataWorkerTow getDataWorker;
	public SaveDataWorker saveDataWorker;

	private Boolean firstSync = false;

	private SyncFactoryTow self;

	public SyncFactoryTow(Context context, Boolean type, Boolean firstSync) {
		this.context = context;
		this.type = type;
		this.firstSync = firstSync;
		self = this;
	}

	public void run() {
		try {

			if (NetworkState.NONE == Global.networkState) {
				return;
			}
			Global.nowSize = 0;
			// 获取原始数据 Get!
			if (null == getDataWorker)
				getDataWorker = new GetDataWorkerTow(context, dataContent, type);

			// 接收数据，解析数据，并将数据存入数据库 进行入库操作
			if (null == saveDataWorker)
				saveDataWorker = new SaveDataWorker(context, dataContent);

			// Both links are set before start(), so each worker can reach the other from the
			// moment the fetcher runs.
			getDataWorker.setSaveDataWorker(saveDataWorker);
			saveDataWorker.setGetDataWorker(getDataWorker);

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
