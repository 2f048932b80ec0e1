/*
 * Runs one sync pass. When SohupanUtil reports network state NONE, it builds the local file,
 * collection and share data through a DataAdministrator and returns. Otherwise it resets
 * Global.nowSize, creates a fetching worker and a saving worker that share one DataContent, links
 * each to the other and starts the fetcher. Exceptions are logged, not rethrown.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;

public class SyncData implements Runnable {
	private final String TAG = "SyncData";
	private final Context context;
	private Boolean type;
	private final DataContent dataContent = new DataContent();
	public GetOriginalData getDataWorker;
	public SaveOriginalData saveDataWorker;

	private Boolean firstSync = false;

	private SyncData self;

	public SyncData(Context context, Boolean type, Boolean firstSync) {
		this.context = context;
		this.type = type;
		this.firstSync = firstSync;
		self = this;
	}

	public void run() {
		try {
			if (NetworkState.NONE == SohupanUtil.getNetworkState(context)) {
				DataAdministrator dba = new DataAdministrator(context);
				dba.setCreateDataType(); // 设置当前请求数据的类型
				dba.createMyFileData(); // 创建我的文件数据库

				dba.createCollectionData(); // 创建我的收藏库

				dba.setCreateDataType(); // 设置当前请求数据的类型
				dba.createMyShareData();
				return;
			}
			Global.nowSize = 0;
			// 获取原始数据 Get!
			if (null == getDataWorker) {
				System.gc();
				getDataWorker = new GetOriginalData(context, dataContent, type);
			}

			// 接收数据，解析数据，并将数据存入数据库 进行入库操作
			if (null == saveDataWorker) {
				saveDataWorker = new SaveOriginalData(context, dataContent);
			}

			getDataWorker.setSaveDataWorker(saveDataWorker);
			saveDataWorker.setGetDataWorker(getDataWorker);

			getDataWorker.start();
		} catch (Exception e) {
			// An exception without a message is printed with its stack trace, because it has
			// nothing to log.
			if (null == e.getMessage()) {
				e.printStackTrace();
			} else
				Log.e(TAG, e.getMessage());
		} finally {
			// Reached on every exit, including the early return when the network state is NONE.
			Log.i(TAG, "SyncData done");
		}
	}

}
