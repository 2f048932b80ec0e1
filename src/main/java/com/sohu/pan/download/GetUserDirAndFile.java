/*
 * Runs a full sync and then rebuilds the in-memory library. Both SyncBiz calls run with their
 * results ignored. The user's sync timestamp Global.buslogTime is then saved under "buslog" plus
 * the user id in the private "buslog" preferences, and the directory and file lists passed in are
 * written through the given DAOs. After refreshing quota, it reloads files and directories from
 * the global DAOs into Library.Instance and marks first sync and my-file loading done. Collection
 * folders and files from IdownloadDao are then loaded into that library. Order matters:
 * Global.myLibrary must be built before setCollectionFileTree, and an exception anywhere leaves
 * the later done-flags unset.
 */
package com.sohu.pan.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.db.dao.IdownloadDao;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanDirectory;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.library.Library;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取文件和目录
 * 
 * 
 */
public class GetUserDirAndFile implements Runnable {

	// 日志CLASS NAME
	private final String TAG = "GetUserDirAndFile";
	private final List<PanFile> panFileInfoList;
	private final List<PanDirectory> pandirectoryList;
	private final PanDirectoryDao directoryDao;
	private final PanFileDao fileDao;
	private final Context context;
	// 文件夹和文件
	private List<PanAdapterFile> panListAdapter;

	// 构造
	public GetUserDirAndFile(List<PanFile> panFileInfoList, List<PanDirectory> pandirectoryList, PanFileDao fileDao,
			PanDirectoryDao directoryDao, Context context) {
		this.panFileInfoList = panFileInfoList;
		this.pandirectoryList = pandirectoryList;
		this.directoryDao = directoryDao;
		this.fileDao = fileDao;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// 网络状态检查
			if (NetworkState.NONE == Global.networkState) {
				return;
			}
			// Both sync calls run even if the first fails, since their boolean results are not
			// checked.
			SyncBiz.getInstance().syncUserData(context);
			
			SyncBiz.getInstance().getShareAllDirAndFile(context);
			
			SharedPreferences preferences = context.getSharedPreferences("buslog",
					Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			// The key includes the user id, so each account keeps its own sync timestamp in one
			// preferences file.
			editor.putString("buslog" + Global.panUser.getUserId(), Global.buslogTime);
			editor.commit();
			directoryDao.addPanDirectoryList(pandirectoryList, Global.panUser.getUserId());
			fileDao.addPanFileList(panFileInfoList, Global.panUser.getUserId());
			if (panListAdapter == null) {
				panListAdapter = new LinkedList<PanAdapterFile>();
			}
			FileBiz.getInstance().getUserQuotaAndUsed(context);
			// The adapter list comes from the global DAOs, built from the stored directory list,
			// not from the lists passed to the constructor.
			panListAdapter = Global.panFileDao.getPanFileList(Global.panUser
							.getUserId(),Global.panDirectoryDao
									.getPanDirectoryList(Global.panUser.getUserId()));
			Global.myLibrary = Library.Instance(panListAdapter);	
			//首次同步结束
			SohupanUtil.firstSyncEnd(context);
			//同步我的文件结束
			Global.myFileDown = true;
			// The download DAO is created lazily here if no other code has set it yet.
			if (Global.iDownloadDao == null) {
				Global.iDownloadDao = new IdownloadDao(context);
			}
			List<PanAdapterFile>collectionList = new LinkedList<PanAdapterFile>();
			// Folders are added first, then files, appended into the same list before it becomes
			// the collection tree.
			Global.iDownloadDao.getIdownloadeListFolder(Global.panUser.getUserId(), collectionList);
			Global.iDownloadDao.getIdownloadeListFile(Global.panUser.getUserId(), collectionList);
			Global.myLibrary.setCollectionFileTree(collectionList);
			//设置集锦夹加载完成
			Global.myCollectionDown = true;
	
			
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
