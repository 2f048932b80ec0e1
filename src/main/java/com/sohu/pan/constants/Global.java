/*
 * Holds process-wide state as public static fields. This covers the session user and tokens,
 * device details, network state, UI flags, icon maps, DAOs, and the upload and download task
 * pools. Queued tasks sit in fileDownLoadTaskPool and uploadTaskPool. doDownloadConsumer and
 * doUploadConsumer keep lists of worker objects built over each queue and its matching "now" pool,
 * and submit those workers to fixed thread pools that are created on first use. Only the syncDoing
 * accessors lock. clear() resets the session-related subset of fields.
 */
package com.sohu.pan.constants;

import android.content.Context;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.UploadList;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.db.dao.IdownloadDao;
import com.sohu.pan.db.dao.OperationDao;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.PanOperationDao;
import com.sohu.pan.db.dao.UploadDao;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanUser;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.download.DownLoadTask;
import com.sohu.pan.download.FileDownLoadThread;
import com.sohu.pan.download.NowDownloadTaskPool;
import com.sohu.pan.download.NowUploadTaskPool;
import com.sohu.pan.download.TaskPool;
import com.sohu.pan.download.UploadTask;
import com.sohu.pan.download.UploadThread;
import com.sohu.pan.library.Library;
import com.sohu.pan.tree.ImagePackage;
import com.sohu.pan.tree.RefreshTaskTree;
import com.sohu.pan.uiutil.UploadListPool;
import com.sohu.pan.util.Credential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Global {
	public static boolean video_on_off = false;

	/**
	 * Used three ways: as the download thread-pool size, as the number of workers
	 * doDownloadConsumer tops the list up to, and as the capacity passed to nowDownloadTaskPool
	 * during class initialization. Changing it later does not resize that pool or an executor that
	 * already exists.
	 */
	public static int downLoadNum = 3;
	/**
	 * Same three roles as downLoadNum, but for uploads: the upservice pool size, the worker top-up
	 * target in doUploadConsumer, and the capacity passed once to nowUploadTask.
	 */
	public static int uploadNum = 3;
	// 缓存读取
	public static Boolean myfileCache = false;
	public static Integer onResumeActiviey = 0;
	// 首页点击
	public static Boolean homeOnClick = false;
	// 屏幕进入锁屏
	public static Boolean screenClose = false;
	// 上传列表
	public static UploadListPool<UploadFile> uploadList = new UploadListPool<UploadFile>(100000);
	// 手机图片列表
	public static List<ImagePackage> imagePackageList = new ArrayList<ImagePackage>();

	// 当前登录用户信息
	public static PanUser panUser;

	// 是否有新版本
	public static Boolean newVersion = false;
	// 增量数据同步标识
	private static Boolean syncDoing = false;
	public static Boolean myCompanyCachePrepareEnd = false;
	// 是否屏幕解锁后刷新
	public static Boolean pause = false;
	// 是否登陆成功欢迎
	public static Boolean loginStartMessage = false;
	// 上传已完成大小
	public static int nowSize = 0;
	// 上传完成百分比
	public static int percent = 0;
	// 网络状态
	public static NetworkState networkState = NetworkState.NONE;
	// 网络数据获取
	public static DownloadNet downloadNet;
	// 上下文
	public static Context context;
	public static Long tokenOutTime;
	// 删除密码
	public static String deletePassword;
	public static Credential credential;
	// 浏览器地址
	public static String downloadUrl;
	public static String userEmail;
	public static String uploadUrl;
	// 后台sleep时间
	public static Long sleepTime = 0L;
	// 已删除目录列表
	public static Map<String, String> deletedDir = new HashMap<String, String>();
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	// 手机物理信息
	public static String phoneName;
	public static String phoneType;
	public static String model;
	public static String mac = null;
	public static String virsion = "";

	public static String access_token = "";
	public static String refresh_token = "";
	public static Boolean needSaveToken = false;
	public static String open_id = "";
	public static String imei = null;
	public static String imsi = null;
	public static String gid = null;

	// 转存状态
	public static Boolean myFileDown = false;
	public static Boolean myCollectionDown = false;
	public static Boolean myReceiveDown = false;
	// 我的文件资源列表
	public static List<PanAdapterFile> panfileList;

	public static StoreType storeType = StoreType.SD;

	// 当浏览文件更新存放在数据库的文件集合
	public static Map<String, RefreshTaskTree> refreshTree = new HashMap<String, RefreshTaskTree>();
	// 上传任务刷新列表
	public static Map<String, UploadFile> uploadRefresh = new HashMap<String, UploadFile>();
	// 是否第一次刷新下载的文件，解决快速更新本地文件状态
	public static Boolean firstRedownload = true;
	// 文件icon图片
	public static Map<String, Integer> iconMap = new HashMap<String, Integer>();
	// 文件图片预览
	public static Map<String, Integer> previewIconMap = new HashMap<String, Integer>();
	// 当界面刷新文件列表从缓存获取数据还是从数据库获取数据
	public static Boolean getDataFromCatchOrDB = true;

	static {
		// Static initializers run in textual order, so iconMap and previewIconMap declared above
		// already exist when FileBiz receives them. FileBiz fills or reads these same map objects,
		// not copies.
		FileBiz.setIconSource(iconMap);
		FileBiz.setPreviewSource(previewIconMap);
	}

	// 下载任务池
	public static TaskPool<DownLoadTask> fileDownLoadTaskPool = new TaskPool<DownLoadTask>(
			100000);
	// 现在下载任务池
	public static NowDownloadTaskPool<String, DownLoadTask> nowDownloadTaskPool = new NowDownloadTaskPool<String, DownLoadTask>(
			downLoadNum);
	// 上传任务池
	public static TaskPool<UploadTask> uploadTaskPool = new TaskPool<UploadTask>(
			100000);
	// 当前上传任务池
	public static NowUploadTaskPool<String, UploadTask> nowUploadTask = new NowUploadTaskPool<String, UploadTask>(
			uploadNum);

	/**
	 * Both accessors are static synchronized, so they share the Global class lock. They are the
	 * only way to reach the private flag.
	 */
	public synchronized static void setSyncDone(Boolean result) {
		syncDoing = result;
	}

	public synchronized static Boolean getSyncDone() {
		return syncDoing;
	}

	public static void openActiviey() {
		synchronized (onResumeActiviey) {
			onResumeActiviey++;
		}
	}

	public static void closeActiviey() {
		synchronized (onResumeActiviey) {
			onResumeActiviey--;
		}
	}

	// 上传线程列表
	public static List<UploadThread> uploadThreadList = new ArrayList<UploadThread>();
	public static List<FileDownLoadThread> downloadList = new ArrayList<FileDownLoadThread>();
	public static ExecutorService downservice;
	public static ExecutorService upservice;
	public static FileList.DownLoadHandler downLoadHandler;
	public static UploadList.UploadHandler uploadHandler;

	public static PanFileDao panFileDao;
	public static PanDirectoryDao panDirectoryDao;
	public static PanOperationDao panoperationDao;

	public static IdownloadDao iDownloadDao;
	public static UploadDao uploadDao;
	public static OperationDao operationDao;

	public static Library myLibrary;

	/**
	 * Resets only the fields listed here. Task pools, worker lists, executors and the other three
	 * DAOs keep their values. networkState becomes null rather than NONE, so readers after this
	 * call must handle null.
	 */
	public static void clear() {
		deletePassword = null;
		credential = null;
		panUser = null;
		networkState = null;
		downloadNet = null;
		myFileDown = false;
		access_token = "";
		refresh_token = "";
		myReceiveDown = false;
		myCollectionDown = false;
		video_on_off = false;
		gid = null;
		panoperationDao = null;
		panFileDao = null;
		panDirectoryDao = null;
		// Requires myLibrary to be non-null. Otherwise this throws NullPointerException after
		// every field above has already been reset, and myLibrary stays null.
		myLibrary.clearInstance();
		myLibrary = null;
	}

	/**
	 * 下载消费者线程
	 */
	public static void doDownloadConsumer() {
		// The executor is built on the first call only, with downLoadNum threads. Later calls
		// reuse it.
		if (Global.downservice == null) {
			Global.downservice = Executors
					.newFixedThreadPool(Global.downLoadNum);
		}
		int nowThreadSize = Global.downloadList.size();
		// Workers are added when tasks are queued or when the list holds at most 2. For example,
		// an empty list gets 3 workers, and a list of 3 with an empty queue gets none.
		if (!Global.fileDownLoadTaskPool.isEmpty() || nowThreadSize <= 2) {
			// Adds downLoadNum minus the current count. If the list already holds more than
			// downLoadNum, the bound is negative and nothing is added.
			for (int i = 0; i < Global.downLoadNum - nowThreadSize; i++) {
				Global.downloadList.add(new FileDownLoadThread(
						Global.fileDownLoadTaskPool, Global.nowDownloadTaskPool));
			}
		}

		// Every worker is checked on each call. A worker whose getBstop() is true is resubmitted
		// unconditionally.
		for (int i = 0; i < Global.downloadList.size(); i++) {
			if (Global.downloadList.get(i).getBstop()) {
				Global.downservice.submit(Global.downloadList.get(i));
			} else {
				FileDownLoadThread dd = Global.downloadList.get(i);
				// && binds tighter than ||. A worker is resubmitted if it is interrupted and not
				// alive, or if it has no current task, whichever holds.
				if ((dd.isInterrupted()
						&& !Global.downloadList.get(i).isAlive() || Global.downloadList
						.get(i).getDownLoadTask() == null)) {
					Global.downservice.submit(Global.downloadList.get(i));
				}
			}
		}
	}

	/**
	 * 上传消费者线程
	 */
	public static void doUploadConsumer() {
		// Created once with uploadNum threads and reused after that.
		if (Global.upservice == null) {
			Global.upservice = Executors.newFixedThreadPool(Global.uploadNum);
		}
		int nowThreadSize = Global.uploadThreadList.size();
		// The threshold here is at most 1 worker, not 2 as for downloads. A list of 1 gets 2 more
		// workers. A list of 2 with an empty queue gets none.
		if (!Global.uploadTaskPool.isEmpty() || nowThreadSize <= 1) {
			for (int i = 0; i < Global.uploadNum - nowThreadSize; i++) {
				Global.uploadThreadList.add(new UploadThread(
						Global.uploadTaskPool, Global.nowUploadTask));
			}
		}

		for (int i = 0; i < Global.uploadThreadList.size(); i++) {
			if (Global.uploadThreadList.get(i).getBstop()) {
				Global.upservice.submit(Global.uploadThreadList.get(i));
			} else {
				UploadThread up = Global.uploadThreadList.get(i);
				// Same rule as downloads: resubmit if (interrupted and not alive) or if
				// getUploadTask() is null.
				if ((up.isInterrupted()
						&& !Global.uploadThreadList.get(i).isAlive() || Global.uploadThreadList
						.get(i).getUploadTask() == null)) {
					Global.upservice.submit(Global.uploadThreadList.get(i));
				}
			}
		}
	}

	// 返回时间包头
	public static String buslogTime;
}
