/*
 * Syncs the current user's own files as a Runnable. On success it stores the sync time and the
 * owner-downloaded flag, then builds local my-file and collection data. It starts a GetShare
 * thread if shared data has not yet been marked downloaded. On failure it reports the error,
 * builds the my-file, collection and my-share roots, and deletes the user's temporary file and
 * directory rows while keeping rows already saved.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.Log;

/**
 * 获取我的文件
 * 
 */
public class GetMyFile implements Runnable {

	private final String TAG = "GetUserDirAndFile";
	private final Context context;

	public GetMyFile(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// 网络状态检查
			if (NetworkState.NONE == Global.networkState) {
				return;
			}
			// Start time for the elapsed-time log; returning on no network skips that log.
			Long start = System.currentTimeMillis();
			Log.e("下载数据开始时间   ", System.currentTimeMillis()+"");
			if (SyncBiz.getInstance().syncUserData(context)) {
				// 存储同步时间
				SaveData.getInstance().saveBusLogTime(context);
				//保存个人文件下载状态
				SaveData.getInstance().setSyncOwnerDown(context, true);
				// 保存下载的数据
				DataAdministrator dba = new DataAdministrator(context);
				dba.setCreateDataType();
				dba.createMyFileData();
				dba.createCollectionData();
				// 判断共享数据是否已经下载
				if (!SaveData.getInstance().getSyncShareDown(context)) {
					Thread syncData = new Thread(new GetShare(context));
					syncData.start();
				}


			} else {
				Log.i("error", "GetMyFile error");
				SohupanBiz.getInstance().doSyncUserDataError(context);
				DataAdministrator dba = new DataAdministrator(context);
				dba.setCreateDataType();
				dba.createMyFileData();// 创建个人文件目录
				dba.createCollectionData();// 创建集锦夹
				dba.createMyShareData();// 创建我的共享根目录
				//确保同步失败临时数据被删除，但是还保留了数据库中已经保存的数据
				Global.panFileDao.deleteTempFiles(Global.panUser.getUserId());
				Global.panDirectoryDao.deleteTempDirectorys(Global.panUser.getUserId());
			}
			Log.e("解析数据花费时间   ", System.currentTimeMillis() - start + "毫秒");
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			Log.i(TAG, "getUserDirAndFile done");
		}
	}
}
