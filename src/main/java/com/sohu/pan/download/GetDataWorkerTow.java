/*
 * Same download flow as GetDataWorker, but paired with a SaveDataWorker thread instead of an
 * analysis thread. run checks Global.networkState, starts the saver if it is not alive, and asks
 * SyncBiz for the total record count, storing it in dataContent.totalSize before any data is
 * fetched. With type true it fetches owner files then shared data; with type false it creates the
 * local my-file and collection data and fetches shared data only. Results go to
 * syncOwner/syncShare; unlike GetDataWorker, failures are not copied onto the partner thread.
 * beStop is forced to true in finally. setSaveDataWorker must be called before start.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SyncTpye;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;

/**
 * 获取数据线程，获取数据时获取数据总数，并将数据总数 放在dataContent中 传送给保存性线程，当获取数据完成时
 * 获取数据线程标志为true
 *
 */
public class GetDataWorkerTow extends Thread {

	public final String TAG = "SyncFactory";
	public final Context context;
	public volatile Boolean beStop = false; // 是否完成同步
	private Boolean type;// true全库同步 false 为只同步共享
	public volatile SyncTpye syncOwner = SyncTpye.DOING;// 代表我的文件
	public volatile SyncTpye syncShare = SyncTpye.DOING;// 代表用户共享数据
	private SaveDataWorker saveDataWorker;// 保存性数据线程
	private DataContent dataContent;// 数据内容

	public GetDataWorkerTow(Context context,DataContent dataContent,Boolean type){
		this.context = context;
		this.dataContent = dataContent;
		this.type = type;
	}
	
	@Override
	public void run() {
		try {
			// 网络状态检查
			if (NetworkState.NONE == Global.networkState) {
				return;// 网络不可用
			}
			Log.e("下载数据开始时间   ", System.currentTimeMillis()+"");
			// 启动保存线程
			if (saveDataWorker.isInterrupted() || (!saveDataWorker.isAlive())) {
				saveDataWorker.beStop = false;
				saveDataWorker.start();
			}
			// 获取数据数量
			Integer count = SyncBiz.getInstance().syncUserDataCount(context);
			// A null count leaves totalSize at whatever value dataContent already held.
			if (count != null) {
				dataContent.totalSize = count;
			}
			if (type) {// 全库同步
				// 获取用户文件	
				if (SyncBiz.getInstance().getUserData(context, dataContent)) {
					syncOwner = SyncTpye.END;
				} else {
					// Only this worker's field records the failure; the save thread's state is
					// left untouched.
					syncOwner = SyncTpye.ERROR;
				}
				Log.e("下载我的文件结束时间   ", System.currentTimeMillis()+"");
				// 获取用户共享文件
				if (SyncBiz.getInstance().getShareData(context, dataContent)) {
					syncShare = SyncTpye.END;
				} else {
					syncShare = SyncTpye.ERROR;
				}
				Log.e("下载我的共享结束时间   ", System.currentTimeMillis()+"");
				Log.e("syncShare", syncShare.getName());
				Log.e("syncOwner", syncOwner.getName());
				beStop = true;
			} else {// 只下载共享信息
				DataAdministrator dba = new DataAdministrator(context);
				dba.setCreateDataType();
				dba.createMyFileData();
				dba.createCollectionData();
				if (SyncBiz.getInstance().getShareData(context, dataContent)) {
					syncShare = SyncTpye.END;
				} else {
					syncShare = SyncTpye.ERROR;
				}
				Log.i("syncShare", syncShare.getName());
				Log.i("syncOwner", syncOwner.getName());
				Log.e("下载我的共享结束时间   ", System.currentTimeMillis()+"");
				beStop = true;
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			Log.i(TAG, "GetDataWorker done");
			// Guarantees beStop is true after an exception or the early no-network return.
			beStop = true;
		}
	}

	public SaveDataWorker getSaveDataWorker() {
		return saveDataWorker;
	}

	public void setSaveDataWorker(SaveDataWorker saveDataWorker) {
		this.saveDataWorker = saveDataWorker;
	}
}
