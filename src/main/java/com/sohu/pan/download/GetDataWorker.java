/*
 * Downloads sync data into a shared DataContent on its own thread while a separate AnalyzeWorker
 * thread runs alongside it. run returns at once when the global network state is NONE. Otherwise
 * it starts the analysis thread if it is not alive, then takes one of two paths. With type true it
 * fetches the user's own files and then shared data; with type false it builds the local my-file
 * and collection structures and fetches only shared data. Each outcome is published in the
 * volatile syncOwner/syncShare fields, failures are also copied onto the analysis worker, and
 * beStop ends up true on every exit path. setAnalyzeWorker must be called before start, since run
 * dereferences it.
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

public class GetDataWorker extends Thread {

	public final String TAG = "SyncFactory";
	public final Context context;
	/**
	 * Polled from other threads; the finally block sets it to true even after an exception or the
	 * early no-network return, so it only means "run has finished", not "sync succeeded".
	 */
	public volatile Boolean beStop = false; // 是否完成同步
	private Boolean type;// true全库同步 false 为只同步共享
	/**
	 * Stays DOING when type is false, because that path never fetches the owner's files.
	 */
	public volatile SyncTpye syncOwner = SyncTpye.DOING;// 代表我的文件
	public volatile SyncTpye syncShare = SyncTpye.DOING;// 代表用户共享数据
	private AnalyzeWorker analyzeWorker;// 解析数据线程
	private DbWorker dbWorker; //保存性数据线程
	private DataContent dataContent;// 数据内容

	public GetDataWorker(Context context, DataContent dataContent, Boolean type) {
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
			// 启动解析线程
			if (analyzeWorker.isInterrupted() || (!analyzeWorker.isAlive())) {
				analyzeWorker.beStop = false;
				analyzeWorker.start();
			}
			if (type) {// 全库同步
				// 获取用户文件	
				if (SyncBiz.getInstance().getUserData(context, dataContent)) {
					syncOwner = SyncTpye.END;
				} else {
					syncOwner = SyncTpye.ERROR;
					// Copies the failure onto the analysis worker so that thread sees this part
					// failed, not only this worker's own field.
					analyzeWorker.syncOwner = SyncTpye.ERROR;
				}
				Log.e("下载我的文件结束时间   ", System.currentTimeMillis()+"");
				// 获取用户共享文件
				if (SyncBiz.getInstance().getShareData(context, dataContent)) {
					syncShare = SyncTpye.END;
				} else {
					syncShare = SyncTpye.ERROR;
					analyzeWorker.syncShare = SyncTpye.ERROR;
				}
				Log.e("下载我的共享结束时间   ", System.currentTimeMillis()+"");
				Log.e("syncShare", syncShare.getName());
				Log.e("syncOwner", syncOwner.getName());
				beStop = true;
				
			} else {// 只下载共享信息
				// Only-share path: the local my-file and collection data are created from what is
				// already stored before shared data is fetched.
				DataAdministrator dba = new DataAdministrator(context);
				dba.setCreateDataType();
				dba.createMyFileData();
				dba.createCollectionData();
				if (SyncBiz.getInstance().getShareData(context, dataContent)) {
					syncShare = SyncTpye.END;
				} else {
					syncShare = SyncTpye.ERROR;
					analyzeWorker.syncShare = SyncTpye.ERROR;
				}
				Log.i("syncShare", syncShare.getName());
				Log.i("syncOwner", syncOwner.getName());
				Log.e("下载我的共享结束时间   ", System.currentTimeMillis()+"");
				beStop = true;
			}

		} catch (Exception e) {
			// Exceptions with no message get a stack trace instead, because Log.e is given the
			// message text.
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			Log.i(TAG, "GetDataWorker done");
			beStop = true;
		}
	}

	public AnalyzeWorker getAnalyzeWorker() {
		return analyzeWorker;
	}

	public void setAnalyzeWorker(AnalyzeWorker analyzeWorker) {
		this.analyzeWorker = analyzeWorker;
	}

	public DbWorker getDbWorker() {
		return dbWorker;
	}

	public void setDbWorker(DbWorker dbWorker) {
		this.dbWorker = dbWorker;
	}
	

}
