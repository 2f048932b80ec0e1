/*
 * Runs the database-writing side of a sync. Each pass calls SyncBiz.doDbWork with the shared
 * DataContent and AnalyzeWorker; when that returns 0, it checks the analyzer's owner and share
 * states. When a stream ends or fails, it builds that stream's local data once through
 * DataAdministrator, and it writes completion to SaveData only in the END case. It stops once the
 * analyzer has stopped and DataContent is empty. setAnalyzeWorker must be called before start,
 * since run uses the analyzer without a null check.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SyncTpye;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;

public class DbWorker extends Thread {
	private final String TAG = "SyncFactory";

	private DataContent dataContent;
	/**
	 * Passed unchanged to doDbWork on every pass.
	 */
	private Boolean firstSync;
	/**
	 * Passed to doDbWork on every pass and never reassigned in this class, so it stays false.
	 */
	private Boolean hadData = false;

	/**
	 * Starts true and is cleared at the top of run; AnalyzeWorker also clears it before starting
	 * this thread.
	 */
	public Boolean bestop = true;
	/**
	 * Once-only latches: each is set when that stream's END or ERROR has been handled, so the data
	 * building for that stream runs at most once.
	 */
	private Boolean syncOwner = false;
	private Boolean syncShare = false;
	/**
	 * Only read and written through the accessors below.
	 */
	private Boolean syncUserDataHasDown;
	private Boolean syncShareHasDown;

	private AnalyzeWorker analyzeWorker;
	private final Context context;

	public DbWorker(Context context, DataContent dataContent, Boolean firstSync) {
		this.context = context;
		this.dataContent = dataContent;
		this.firstSync = firstSync;
	}

	@Override
	public void run() {
		try {
			long btime = System.currentTimeMillis();
			bestop = false;
			Log.e("保存数据开始时间   ", "" + btime);
			if (NetworkState.NONE == Global.networkState) {
				return;
			}
			while (!bestop) {
				Integer statu = SyncBiz.getInstance().doDbWork(dataContent,
						hadData, firstSync, analyzeWorker);
				// Any non-zero status loops straight back to doDbWork without sleeping.
				if (statu == 0) {
					// While either stream is still DOING, the loop keeps writing with short
					// sleeps; the branches below run only after both streams have left DOING.
					if ((analyzeWorker.syncOwner == SyncTpye.DOING)
							|| (analyzeWorker.syncShare == SyncTpye.DOING)) {
						Thread.sleep(5);
					} else if ((analyzeWorker.syncOwner == SyncTpye.END)
							&& (syncOwner == false)) {
						syncOwner = true;
						Log.e("syncOwner ", "存储数据库完毕");
						Log.e("syncOwner结束时间   ", ""
								+ System.currentTimeMillis());
						Log.e("syncOwner花费时间  ", (System.currentTimeMillis() - btime)
								+ "毫秒");
						SaveData.getInstance().saveBusLogTime(context);
						SaveData.getInstance()
								.setSyncOwnerDown(context, true);
						DataAdministrator da = new DataAdministrator(context);
						da.setCreateDataType();
						da.createMyFileData();
						da.createCollectionData();
						continue;
					} else if ((analyzeWorker.syncShare == SyncTpye.END)
							&& (syncShare == false)) {
						syncShare = true;
						Log.i("syncShare ", "存储数据库完毕");
						Log.e("syncShare结束时间   ", ""
								+ System.currentTimeMillis());
						Log.e("syncShare花费时间  ", (System.currentTimeMillis() - btime)
								+ "毫秒");
						DataAdministrator da = new DataAdministrator(context);
						da.setCreateDataType();
						da.createMyShareData();
						SaveData.getInstance()
								.setSyncShareDown(context, true);
						continue;
					} else if ((analyzeWorker.syncOwner == SyncTpye.ERROR)
							&& (syncOwner == false)) {
						syncOwner = true;
						Log.i("analyzeWorker.syncOwner ", "SyncTpye.ERROR");
						DataAdministrator da = new DataAdministrator(context);
						da.setCreateDataType();
						da.createMyFileData();
						da.createCollectionData();
						continue;
					} else if ((analyzeWorker.syncShare == SyncTpye.ERROR)
							&& (syncShare == false)) {
						syncShare = true;
						Log.i("analyzeWorker.syncShare ", "SyncTpye.ERROR");
						DataAdministrator da = new DataAdministrator(context);
						da.setCreateDataType();
						da.createMyShareData();
						Global.panFileDao.deleteTempFiles(Global.panUser
								.getUserId());
						Global.panDirectoryDao
								.deleteTempDirectorys(Global.panUser
										.getUserId());
						continue;
					} else if ((analyzeWorker.beStop == true)
							&& (dataContent.isEmpty())) {
						Log.i("保存数据bestop ", "bestop");
						bestop = true;
						Thread.sleep(50);
					}
				}
			}
			long ectime = System.currentTimeMillis();
			Log.e("保存数据结束时间   ", "" + ectime);
			Log.e("数据库操作花费时间  ", (ectime - btime) + "毫秒");
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			Log.i(TAG, "DbWorker done");
		}
	}

	public Boolean getSyncUserDataHasDown() {
		return syncUserDataHasDown;
	}

	public void setSyncUserDataHasDown(Boolean syncUserDataHasDown) {
		this.syncUserDataHasDown = syncUserDataHasDown;
	}

	public Boolean getSyncShareHasDown() {
		return syncShareHasDown;
	}

	public void setSyncShareHasDown(Boolean syncShareHasDown) {
		this.syncShareHasDown = syncShareHasDown;
	}

	public AnalyzeWorker getAnalyzeWorker() {
		return analyzeWorker;
	}

	public void setAnalyzeWorker(AnalyzeWorker analyzeWorker) {
		this.analyzeWorker = analyzeWorker;
	}
}
