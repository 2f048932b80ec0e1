/*
 * Fetches every shared directory and file for the current user as a Runnable. Whether the fetch
 * succeeds or fails, it builds the my-share tree and deletes the user's temporary file and
 * directory rows. Only success records the share-downloaded flag that GetMyFile checks; failure
 * instead reports the error and calls shareScynEnd.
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
import com.sohu.pan.util.SohupanUtil;

/**
 * 获取共享文件
 *
 */
public class GetShare implements Runnable {

	private final String TAG = "GetUserDirAndFile";
	private final Context context;

	public GetShare(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// 网络状态检查
			if (NetworkState.NONE == Global.networkState) {
				return;
			}
			if (SyncBiz.getInstance().getShareAllDirAndFile(context)) {
				// 保存下载的数据
				DataAdministrator dba = new DataAdministrator(context);
				dba.setCreateDataType();
				dba.createMyShareData();// 创建目录结构树
				//确保临时数据被删除，但是还保留了数据库中已经保存的数据
				Global.panFileDao.deleteTempFiles(Global.panUser.getUserId());
				Global.panDirectoryDao.deleteTempDirectorys(Global.panUser.getUserId());
				//保存共享文件下载状态
				SaveData.getInstance().setSyncShareDown(context, true);
			} else {
				Log.i("error", "GetShare error");
				DataAdministrator dba = new DataAdministrator(context);
				dba.setCreateDataType();
				dba.createMyShareData();// 创建目录结构树				
				Global.panFileDao.deleteTempFiles(Global.panUser.getUserId());
				Global.panDirectoryDao.deleteTempDirectorys(Global.panUser.getUserId());
				// The error is reported only after the local tree and cleanup are done, so the
				// share root exists even when the fetch failed.
				SohupanBiz.getInstance().doSyncShareDataError(context);
			    SohupanUtil.shareScynEnd(context);
			}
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
