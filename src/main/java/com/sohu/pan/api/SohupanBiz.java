/*
 * Gathers the app's client-side operations behind a lazily created singleton: file-name and SQL
 * helpers, device checks for network, storage and memory, gallery scanning into
 * Global.imagePackageList, link sharing, logout and upload bookkeeping. Almost all state lives in
 * static Global fields. Screens learn of changes only through integer-coded Messages posted to
 * Global.downLoadHandler or Global.uploadHandler, and each notifier skips the post when its
 * handler is null. Every share path checks the network, fetches the file's external link through
 * GetUrl and GetHttp inside AsyncTaskUtil, then hands the host-prefixed link to email, SMS,
 * clipboard, WeChat or a chooser. Uploads are tracked in Global.uploadRefresh under the key path +
 * "|" + parent dir id, which the progress, end, cancel and completion methods all rebuild the same
 * way, and many methods dereference Global.panUser, which getGlobalInfo fills along with the other
 * Global fields when it is null.
 */
package com.sohu.pan.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.MediaStore.Images.Media;
import android.widget.Toast;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.R;
import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.ShowVideoActivity;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.constants.MessageLocation;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.constants.TokenDetail;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.PanOperationDao;
import com.sohu.pan.db.dao.PanUserDao;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.db.model.ShareUrlData;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.download.HasVideo;
import com.sohu.pan.download.UploadTask;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.tree.ImageFile;
import com.sohu.pan.tree.ImagePackage;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.MultDialog;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.Mapplication;
import com.sohu.pan.util.SohupanUtil;
import com.sohu.pan.xml.model.SBoxOutchain;
import com.sohu.pan.xml.model.Version;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SohupanBiz {

	private static final String TAG = "SohupanBiz";
    /**
     * Holder class: the JVM initialises it, and so creates the single instance, only when
     * getInstance first touches it, and class initialisation guarantees that creation happens once
     * even with concurrent callers.
     */
    private static class instanceHolder {
        protected static SohupanBiz instance = new SohupanBiz();
    }
    public static SohupanBiz getInstance() {
        return instanceHolder.instance;
    }
	/**
	 * 
	 * 获取文件的后缀名
	 */
	public static String getType(String name){
        // Takes the text after the last dot: "a.b.txt" splits into [a, b, txt] and gives "txt".
        // "readme" gives "", and so does "a." because split drops the trailing empty piece and
        // leaves one element. A name made only of dots also gives "", since split then returns an
        // empty array.
        String type = "";
        if (name.contains(".")) {
        	String[] temp = name.split("\\.");
        	if (temp.length > 1) {
        		type = temp[temp.length - 1].toString();
        	}
        }
        return type;
	}
	/**
	 * 
	 * 获取文件的后缀名
	 */
	public String getTypeFromName(String name){
		// Unlike getType, a null or empty name gives "" and there is no length check: "a." splits
		// to [a] and returns "a", and a name made only of dots leaves temp empty, so reading
		// temp[-1] throws ArrayIndexOutOfBoundsException.
		String type = "";
		if (!StringUtils.isEmpty(name)) {
			if (name.contains(".")) {
				String[] temp = name.split("\\.");
				type = temp[temp.length - 1].toString();
			}
		}
		return type;
	}
	/**
	 * 封装sql 使用in查询
	 */
	public String getInSql(List<String> nowSun) {
        // Builds a quoted SQL IN list, doubling every single quote so a value cannot end its
        // literal early: ["a", "b'c"] gives ('a','b''c'). A null or empty list returns null rather
        // than "()", so callers must check before appending the result to a query. Element 0 is
        // written before the loop so that only later elements get a leading comma.
        String result = null;
        if (nowSun != null&&nowSun.size() > 0) {
        	// 单引号转义，防止拼接出错误的sql
        	result = "('";
        	result = result + StringUtils.replace(nowSun.get(0), "'", "''")+"'";
        	for (int i = 1; i < nowSun.size(); i++) {
        		result = result + ",'";
        		result = result + StringUtils.replace(nowSun.get(i), "'", "''")+"'";
			}
        	result = result + ")";
        	Log.i("getInSql", result);
		}
        return result;
	}
	/**
	 * 封装sql 使用in查询  没有保护原数组
	 */
	public String getInSqlNoStatic(List<String> nowSun) {
        // Produces the same string as getInSql, but clears the list once the string is built, so
        // the caller's list is empty afterwards; a null or empty list returns null and is left as
        // it was.
        String result = null;
        if (nowSun != null&&nowSun.size() > 0) {
        	// 单引号转义，防止拼接出错误的sql
        	result = "('";
        	result = result + StringUtils.replace(nowSun.get(0), "'", "''")+"'";
        	for (int i = 1; i < nowSun.size(); i++) {
        		result = result + ",'";
        		result = result + StringUtils.replace(nowSun.get(i), "'", "''")+"'";
        	}
        	result = result + ")";
        	Log.i("getInSql", result);
        	nowSun.clear();
        }
        return result;
	}
	
	/**
	 * 获取文件的id
	 */
	public static String getId(String name){
		// Keeps the text before the first dot: "abc.tar.gz" gives "abc", ".hidden" gives ""
		// because the first split piece is empty, and a name without any dot is returned whole.
		String type = name;
        if (name.contains(".")) {
        	type = name.split("\\.")[0];
        }
        return type;
	}
	
	/*
	 * 获取本版版本的描述信息
	 */
	
	public  String  getThisVersionInfo(Version version){
		
		// Returns the description exactly as the Version holds it; a null version throws
		// NullPointerException.
		String versionInfo  = version.getDesc();
		
		return versionInfo;
	}
	/*
	 * 
	 * 获取时间格式
	 */
	public static String getDate(long time,String format) {

			// Sets the process-wide default time zone to Asia/Shanghai before formatting, so this
			// call also changes how every later default-zone Date, Calendar or SimpleDateFormat in
			// the process renders. The new formatter picks up that default: time 0 with
			// "yyyy-MM-dd HH:mm" gives "1970-01-01 08:00". A fresh SimpleDateFormat per call
			// avoids sharing that non-thread-safe class between threads.
			java.util.TimeZone tz = java.util.TimeZone
					.getTimeZone("Asia/Shanghai");
			TimeZone.setDefault(tz);
			Date date = new Date(time);

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(date);
	}
	
	/*
	 * 获取当前版本
	 */
	
	public PackageInfo getCurrentVersion(Context activity){
		// Returns null when the package manager does not find this app's own package name, so
		// callers must null-check; flag 0 asks for no extra fields such as activities or
		// signatures.
		PackageInfo info = null;
		try {
			info = activity.getPackageManager()
			        .getPackageInfo(activity.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("111", e.getMessage());
		}
		return info;
	}
	
	/*
	 * handle error
	 */
	public static void showError(Exception e, String site) {
		// Logs at info level under the site tag; when the exception or its message is null, the
		// site string itself is logged so the call still leaves a trace.
		if (e != null && e.getMessage() != null) {
			Log.i(site, e.getMessage());
		} else {
			Log.i(site, site);
		}
	}
	
	/*
	 * exit page
	 */
	public static void doExit(Context context) {
		// Exiting goes entirely through the application singleton's exitGlobal.
		Mapplication.getInstance().exitGlobal();
	}
	
	/*
	 * 判断空间是否够用
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		// Returns false when external storage is not mounted. Otherwise free space is available
		// blocks times block size in long arithmetic, cut down to whole megabytes, and it must be
		// strictly greater than sizeMb: 51200 free blocks of 4096 bytes are 200 MB, so a request
		// of 200 fails and 199 passes.
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			long availableSpare = (blocks * blockSize) / (1024 * 1024);
			Log.d("剩余空间", "availableSpare = " + availableSpare);
			if (availableSpare > sizeMb) {
				ishasSpace = true;
			}
		}
		return ishasSpace;
	}

	/**
	 * px转换成dip
	 */
	public static int px2dip(Context context, float pxValue) {
		// Multiplies by the display density and truncates toward zero: 10 px at density 1.5
		// returns 15, and 3 px at density 0.75 returns 2.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale);
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static NetworkState getNetworkState(Context context) {
		// Wi-Fi is checked before mobile, so a device connected to both reports WIFI. If the
		// active network is available but neither Wi-Fi nor mobile reports CONNECTED, control
		// leaves the if and reaches the final NONE; any exception, such as a missing connectivity
		// service, also ends in NONE.
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (null != networkInfo && networkInfo.isAvailable()) {// 当前已经连接某个网络可用
				NetworkInfo wifiNetworkInfo = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (null != wifiNetworkInfo) {
					NetworkInfo.State s = wifiNetworkInfo.getState();
					if (NetworkInfo.State.CONNECTED == s) {
						return NetworkState.WIFI;
					}
				}
				NetworkInfo mobNetworkInfo = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (null != mobNetworkInfo) {
					NetworkInfo.State s = mobNetworkInfo.getState();
					if (NetworkInfo.State.CONNECTED == s) {
						return NetworkState.GPRS;
					}
				}
			} else {
				return NetworkState.NONE;
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e("SohupanBiz", "networkinfo_error: " + e.getMessage());
			}
		}
		return NetworkState.NONE;
	}

	/**
	 * 获取存储可用空间大小（返回值：字节）
	 * 
	 * @param sd
	 *            true：外部存储（SD卡） false：手机内部存储
	 */
	public static long storeSize(Boolean sd) {

		// Both branches compute free bytes as available blocks times block size in long
		// arithmetic, so 51200 blocks of 4096 bytes give 209715200; a null sd throws
		// NullPointerException when the Boolean is unboxed.
		if (sd) {// 外部存储

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getAvailableBlocks();

			return blockSize * totalBlocks;
		} else {// 手机存储

			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getAvailableBlocks();

			return blockSize * totalBlocks;
		}

	}
	
	/**
	 * 根据当前可用内存判断文件数据是否需要缓存
	 */
	public boolean fileNeedCache(Integer treeData, Integer myCollectionNum,
			Context context) {
		// Allows caching while available RAM in whole megabytes, times 150, exceeds the total node
		// count, a budget of 150 nodes per free megabyte: 200 MB gives 30000, so 25000 nodes pass
		// and 30000 do not. Less than 1 MB available truncates to 0 and always gives false, and a
		// null Integer argument throws on unboxing.
		boolean result = false;
		Long nowRam;
		Integer nowRamMB;
		nowRam = getAvailMemory(context);
		nowRamMB = (int) (nowRam / 1024 / 1024);
		Log.i("TotalNum", ""+(myCollectionNum + treeData));
		Log.i("now Ram", nowRamMB + "MB");
		int CacheTotalNum = nowRamMB;
		if (CacheTotalNum > 0) {
			if (CacheTotalNum * 150 > (treeData + myCollectionNum)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 根据当前可用内存判断收藏数据是否需要缓存
	 */
	public boolean collectionNeedCache(Integer treeData,
			Integer myCollectionNum, Context context) {
		// Uses the same 150-nodes-per-megabyte budget, but passes when either the combined count
		// or the collection count alone fits. With a non-negative treeData the first test implies
		// the second, so the result depends on myCollectionNum only: 200 MB with 20000 collection
		// items and 50000 tree nodes returns true.
		boolean result = false;

		Long nowRam;
		Integer nowRamMB;
		nowRam = getAvailMemory(context);
		nowRamMB = (int) (nowRam / 1024 / 1024);
		Log.i("collectionNeedCache  now Ram", nowRamMB + "MB");
		int CacheTotalNum = nowRamMB;
		if (CacheTotalNum > 0) {
			if (CacheTotalNum * 150 > (treeData + myCollectionNum)
					|| CacheTotalNum * 150 > myCollectionNum) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 获取开始清理节点数的上限
	 */

	public Integer getCeilingCatchNum(Context content) {
		// Fixed at 10000 whatever the context or the device's memory.
		Integer result = 10 * 1000;
		return result;
	}

	
	/**
	 * 获取内存可用空间(字节)
	 * @param content
	 * @return
	 */
	public long getAvailMemory(Context content) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) content
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// availMem is the system-wide available memory in bytes as reported by ActivityManager,
		// not this process's heap; fileNeedCache and collectionNeedCache divide it down to
		// megabytes.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	/**
	 * 同步用户文件数据
	 * 
	 * @return 目前返回空列表
	 */
	private static List<PanFile> syncData(PanDirectoryDao directoryDao,
			PanFileDao fileDao, PanOperationDao operationDao) {
		// Returns null, not an empty list, when no user is logged in or any DAO argument is null,
		// so callers must handle both null and an empty list.
		if (Global.panUser == null) {
			return null;
		}
		List<PanFile> result = new ArrayList<PanFile>();
		if (directoryDao == null || fileDao == null || operationDao == null) {
			return null;
		}
		boolean needSync = false;
		ByteArrayInputStream is = null;
		try {
		    List<String> needRmDirId = new ArrayList<String>();
			return result;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e("SohupanBiz", e.getMessage());
			}
		} finally {
			if (needSync) {
				try {
					is.close();
				} catch (Exception e) {
					Log.e("SohupanBiz", e.getMessage());
				}
			}
		}
		return null;
	}
	
	/**截取文件名
	 * @param fileName 文件名
	 * @param length 要截取的字符数
	 * @return 截取后的文件名
	 */
	public String getName(String fileName,Integer length){
		// Truncates to exactly length characters including the three-dot suffix: "abcdefghij" with
		// length 8 gives "abcde...", and names no longer than length come back as they are. length
		// must be at least 3 when the name is longer, since a smaller value makes the substring
		// end negative and throws.
		String finalName = fileName;
		if(fileName.length() > length){
			finalName = fileName.substring(0, length - 3) + "...";
		}
		return finalName;
		
	};
	
    /**
     * 从returnData获取TokenDetail
     */
	public TokenDetail getTokenFromJson(GetHttp jsonResult) {
		// Three outcomes: code "10200" fills key and token from data; any other code returns a
		// TokenDetail whose fields stay unset; a parse error or a missing code, data, key or token
		// field throws JSONException and returns null. Callers therefore need to check both for
		// null and for unset fields.
		TokenDetail result = new TokenDetail();
		try {
			final JSONObject initializeRes = new JSONObject(jsonResult.request);
			String code = initializeRes.getString("code");
			if ("10200".equals(code)) {
				JSONObject data = initializeRes.getJSONObject("data");
				result.key = data.getString("key");
				result.token = data.getString("token");
			}
		} catch (JSONException e) {
			Log.e("SohupanBiz", e.getMessage());
			result = null;
		}
		return result;
		
	}
	
	/**
	 * 生成分享邮件正文
	 */
	public String getEmailBody(FBTree shareFile, String time, String publicUrl) {
		// 邮件内容
		StringBuilder stringBuilder = new StringBuilder();
		// publicUrl is a path appended to the fixed host and time is inserted as given;
		// Global.panUser must be set, or reading the nick name throws NullPointerException.
		stringBuilder.append("您好，");
		stringBuilder.append("\n\n        ");
		stringBuilder.append(Global.panUser.getNick_name() + " 通过示例云盘与您分享了文件 ");
		stringBuilder.append(" “" + shareFile.getName() + "”");
		String body = stringBuilder.toString()
				+ "\n\n        链接地址：" +"http://pan.example"+ publicUrl + " "
				+ "\n\n        失效时间：" + time + "\n";
		return body;
		
		
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean checkNet(Context paramActivity) {
		// Relies on SohupanUtil's network check rather than getNetworkState in this class, and
		// shows a short toast when it reports NONE, so it must be called on a thread with a
		// Looper, normally the UI thread.
		boolean result = false;
			if (NetworkState.NONE == SohupanUtil
					.getNetworkState(paramActivity)) {
				Toast.makeText(paramActivity, "当前没有网络连接", Toast.LENGTH_SHORT)
						.show();
			} else {
				result = true;
			}
		return result;
	}
	
	/**
	 * 判断手机信息
	 */
	public static boolean checkSdk(String release) {
		// release must be non-null; the number.length > 1 guard below keeps number[1] from being
		// read for a single-part value such as "3".
		String[] number = release.split("\\.");
		// True from release 3.1 on: "3.1", "4.0" and "15" give true, "3" and "2.3.7" false; a
		// non-numeric part throws NumberFormatException.
		if( Integer.parseInt(number[0]) > 3 || number.length>1 && Integer.parseInt(number[0]) == 3  && Integer.parseInt(number[1]) >= 1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 *判断选中文件数是否满足要求
	 */
	public static boolean checkNum(Context context, Integer size) {
		boolean result = false;
		// A null size throws NullPointerException when unboxed for the comparison, and a negative
		// size passes as true.
		if (size == 0) {
			Toast.makeText(context, "请选择文件或文件夹", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Binds one menu position and one menu type to the selected file and context so a dialog entry
	 * can call settingSave later; as an inner class each instance also holds a reference to the
	 * enclosing SohupanBiz.
	 */
	public class ItemClick implements DialogInterface.OnClickListener {
		public SettingDialogType settingDialogType;
		public MessageLocation messageLocation;
		public DialogInterface dialog;
		public FBTree selected;
		public Context context;

		public ItemClick(SettingDialogType pPushMessage,
				MessageLocation pMsgLocation, DialogInterface dialog,FBTree selected,Context context) {
			this.settingDialogType = pPushMessage;
			this.messageLocation = pMsgLocation;
			this.dialog = dialog;
			this.selected = selected;
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface pDialog, int pWhich) {
			// settingSave runs before the dismiss, so the link request starts while the menu is
			// still showing; the dialog closed is the one passed to onClick, since sharePanel
			// builds these listeners while its own dialog variable is still null.
			settingSave(messageLocation, settingDialogType, selected,context);
			pDialog.dismiss();
		}
	}
	
	
	/**
	 * 判断顶层移动的时候 是否有共享文件
	 */
	public Boolean checkCanMove(Context context,List<FBTree> subTree,int[] pichList) {
		// pichList[i] >= 1 marks subTree entry i as picked, and subTree must hold at least
		// pichList.length - 1 entries. The loop stops before the last pichList entry, so that
		// entry is never examined. The first picked directory whose isShare is 1 shows a toast and
		// returns false; files and unshared folders pass.
		Boolean result = true;
		for (int i = 0; i < pichList.length - 1; i++) {
			if (pichList[i] >= 1) {
				FBTree temp = subTree.get(i);
				if (temp.getFileType() != null &&temp.getFileType().equals(
						PanFileTpye.DIRECTORY.toString())&& temp.getIsShare()!= null && temp.getIsShare()==1) {
					// 共享不能被移动
					Toast.makeText(context, "共享文件夹不能够被移动",
							Toast.LENGTH_LONG).show();
					return false;
				} 
			}
		}
		return result;
	}
	
	
	/**
	 * 封装数据
	 */
	private SBoxOutchain getSBoxOutchain(FBTree go) {
		// Builds share settings with no password, an empty memo, share type 0, privilege 2,
		// language 0 and an expiry 30 days after now.
		SBoxOutchain sharePrepare = new SBoxOutchain();
		sharePrepare.setFileLasestId(go.getFileId());
		// 分享密码
		sharePrepare.setPassword(null);
		sharePrepare.setHasPassword(0);
		// 分享说明
		sharePrepare.setMemo("");
		// 分享有效期
		Date dt = new Date();
		Long time = dt.getTime();
		// The l suffix makes the product a long: 30*24*60*60*1000 is 2592000000, above the int
		// maximum of 2147483647, so int arithmetic would wrap to a negative offset.
		time += 30l * 24 * 60 * 60 * 1000;
		Date dt1 = new Date(time);
		sharePrepare.setExpiredate(dt1);
		// 链接有效类型
		sharePrepare.setShareType(0);
		sharePrepare.setSharePrivilege(2);
		// 语言
		sharePrepare.setLanguage(0);
		return sharePrepare;
	}
	
	
	/**
	 * 退出清理数据
	 */
	public Boolean logOut(Context context) {
		// Transfers are paused before their records are deleted. User-scoped rows are deleted
		// while Global.panUser still names the user, and Global.clear() runs last because every
		// earlier step reads Global fields. Any exception is logged and returns false, leaving the
		// steps that already ran done and skipping the rest.
		try {
			// 停止上传和下载线程
			// 重新设置同步数据 下载
			DownLoadBiz.getInstance().pauseDownload(context);
			// 停止上传和下载线程
			// 重新设置同步数据 上传
			DownLoadBiz.getInstance().pauseUpload(context);
			if ((Boolean) false) {
				
			} else {
				// The server logout is sent only when Global.networkState is not NONE, with a
				// 20000 ms timeout; its result is not read, so local cleanup goes ahead either
				// way.
				if(NetworkState.NONE!=Global.networkState){
					String  url = GetUrl.getInstance().logOut();
					GetHttp httpSBox = new GetHttp();
					httpSBox.getRequest(url, 20000, true);
				}
				// 清理数据库
				PanUserDao userDao = new PanUserDao(context);
				// The user's row is removed from the local table, while the email is written to
				// preferences, where getGlobalInfo reads it back into Global.userEmail.
				userDao.deleteUser(Global.panUser.getUserId());
				// 保存用户信息
				SaveData.getInstance().saveUserEmail(context, Global.userEmail);
				// 保存同步信息
				SaveData.getInstance().setSyncOwnerDown(context, false);
				SaveData.getInstance().setSyncShareDown(context, false);
				// 清空文件列表
				Global.panFileDao
						.deleteAllFilesByUser(Global.panUser.getUserId());
				Global.panDirectoryDao
						.deleteAllDirectoryByUser(Global.panUser.getUserId());
				// 删除下载记录
				Global.iDownloadDao
						.deleteAllFilesByUser(Global.panUser.getUserId());
				// 清理上传队列 任务 上传文件队列
				Global.uploadTaskPool.clear();
				Global.nowUploadTask.clear();
				Global.uploadList.clear();
				Global.nowSize = 0;
				Global.percent = 0;
				Global.uploadDao.deleteUpload(Global.panUser.getUserId());
				// 清空通知信息
				SaveData.getInstance().saveNewMessageTime(context, 0L);
				// 退出登录
				SohupanUtil.logoutBroadcast(context);
				// exitToLogin runs before Global.clear(), so whatever it does still sees the old
				// Global values.
				Mapplication.getInstance().exitToLogin();
				// 清空内存值
				Global.clear();
				}
			return true;
		} catch (Exception e) {
			showError(e, "logOut");
		}
		return false;
	}
	
	/**
	 * *忘记密码退出
	 */
	public final boolean forgetCipherLogout(Context context){
		// First resets the stored lock-code state: disabled, attempt count 0 and all four digits
		// -1. It then runs the same teardown as logOut, except that the saved message time is left
		// as it is; an exception after the reset returns false with the lock code already cleared.
		try {
			// 更改保存的密码
			SaveData.getInstance().setHasCipher(context, false);
			// 重置输入密码的次数
			SaveData.getInstance().setChickCipherTimes(context, 0);
			// 密码数字
			SaveData.getInstance().setFirstCipher(context, -1);
			SaveData.getInstance().setSecondCipher(context, -1);
			SaveData.getInstance().setThirdCipher(context, -1);
			SaveData.getInstance().setFourthCipher(context, -1);
			// 停止上传和下载线程
			// 重新设置同步数据 下载
			DownLoadBiz.getInstance().pauseDownload(context);
			// 停止上传和下载线程
			// 重新设置同步数据 上传
			DownLoadBiz.getInstance().pauseUpload(context);
			if ((Boolean) false) {
				
			} else {
				if(NetworkState.NONE!=Global.networkState){
					String  url = GetUrl.getInstance().logOut();
					GetHttp httpSBox = new GetHttp();
					httpSBox.getRequest(url, 20000, true);
				}
				// 清理数据库
				PanUserDao userDao = new PanUserDao(context);
				userDao.deleteUser(Global.panUser.getUserId());
				// 保存用户信息
				SaveData.getInstance().saveUserEmail(context, Global.userEmail);
				// 保存同步信息
				SaveData.getInstance().setSyncOwnerDown(context, false);
				SaveData.getInstance().setSyncShareDown(context, false);
				// 清空文件列表
				Global.panFileDao
						.deleteAllFilesByUser(Global.panUser.getUserId());
				Global.panDirectoryDao
						.deleteAllDirectoryByUser(Global.panUser.getUserId());
				// 删除下载记录
				Global.iDownloadDao
						.deleteAllFilesByUser(Global.panUser.getUserId());
				// 清理上传队列 任务 上传文件队列
				Global.uploadTaskPool.clear();
				Global.nowUploadTask.clear();
				Global.uploadList.clear();
				Global.nowSize = 0;
				Global.percent = 0;
				Global.uploadDao.deleteUpload(Global.panUser.getUserId());
				// 退出登录
				SohupanUtil.logoutBroadcast(context);
				Mapplication.getInstance().exitToLogin();
				// 清空内存值
				Global.clear();
				}
			return true;
		} catch (Exception e) {
			showError(e, "logOut");
		}
		return false;
		
	}
	
	
	/**
	 * 检测到文件更改刷新文件列表
	 */
	public void doRefreshEnd(Context context,String fileId){
		// Posts code 120 with the file id as obj; with no download handler registered the
		// notification is dropped.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 120;
			msg.obj = fileId;
			Global.downLoadHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * *设备请求被拒绝
	 */
	public void deviceReject() {
		// Posts code 400 with no payload, under the same null-handler rule as every notifier here.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 400;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * *用户请求被拒绝
	 */
	public void userReject() {
		// Posts code 10456 with no payload.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 10456;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 通知重新输入密码
	 */
	public void PasswordReload() {
		// Posts code 10455 with no payload.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 10455;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 通知系统重新扫描存储卡上的媒体文件
	 */
	public void allScanImage(Context context){
		// Broadcasts ACTION_MEDIA_MOUNTED with a file: URI for the external storage root, asking
		// the media scanner to rescan the whole volume rather than one file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
	}

	/**
	 * IP校验未通过
	 */
	public void ipNotPass() {
		// Posts code 10467 with no payload.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 10467;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * token被拒绝
	 */
	public void tokenReject() {
		// Posts code 420 with no payload.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what =  420;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * token 更新
	 */
	public void tokenRefreshed() {
		// Posts code 606 with no payload.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what =  606;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 创建imagelist
	 */
	public void createImageList(Context context) {
		// Reads internal-storage JPEG rows, newest modification first, into a single package; the
		// package is appended to Global.imagePackageList only if at least one row was read.
		Map<String, ImagePackage> packageMap = new HashMap<String, ImagePackage>();
		Uri uri = android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		// 获得图片
		ContentResolver contentResolver = context.getContentResolver();
		// 内存图片
		String[] projection = { Media._ID, Media.DISPLAY_NAME, Media.DATA,
				Media.SIZE };
		String selection = Media.MIME_TYPE + "=?";
		String[] selectionArgs = {"image/jpeg"};
		String sortOrder = Media.DATE_MODIFIED + " desc";
		Cursor cursor = contentResolver.query(uri, projection, selection,
				selectionArgs, sortOrder);
		ImagePackage tempImagePackage = null;
		if (cursor != null) {
			tempImagePackage = new ImagePackage();
			tempImagePackage.setPathName("系统相册");
			while (cursor.moveToNext()) {
				// A row that fails, for example through a missing column, is logged and skipped,
				// so one bad entry does not end the scan.
				try {
					ImageFile image = new ImageFile();
					image.setImageID(cursor.getString(cursor
							.getColumnIndex(Media._ID)));
					image.setName(cursor.getString(cursor
							.getColumnIndex(Media.DISPLAY_NAME)));
					image.setSize(cursor.getLong(cursor
							.getColumnIndex(Media.SIZE)));
					String imageP = cursor.getString(cursor
							.getColumnIndex(Media.DATA));
					image.setPath(imageP);
					tempImagePackage.getImageFileList().add(image);
				} catch (Exception e) {
					showError(e, "createImageList");
				}
			}
			if(tempImagePackage.getImageFileList().size() > 0){
				// Each call appends and never clears Global.imagePackageList, so callers
				// rebuilding the gallery must clear it first or packages repeat.
				Global.imagePackageList.add(tempImagePackage);
			}
			cursor.close();
		}
		packageMap.clear();
	}
	
	
	/**
	 *  根据路径构造图片缩略图
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getImageThumbnail(String path, int width, int hight) {
		// Two-pass decode: the first pass with inJustDecodeBounds fills only outWidth and
		// outHeight. The smaller of the two shrink ratios then becomes inSampleSize, so the
		// decoded bitmap stays at least as large as the target both ways. A 4000x3000 file for a
		// 200x100 thumbnail gives ratios 20 and 30, so 20 is used, which the decoder rounds down
		// to the power of two 16. width and hight must be non-zero or the ratio division throws.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);// 这时返回的bitmap为null
		opts.inJustDecodeBounds = false;
		int height = opts.outHeight;
		int widht = opts.outWidth;
		int beWidth = widht / width;
		int beHeight = height / hight;
		int beSum = 1;
		if (beWidth < beHeight) {
			beSum = beWidth;
		} else {
			beSum = beHeight;
		}
		// A ratio of 0 arises when the image is smaller than the target in some direction; it is
		// raised to 1, which decodes at full size.
		if (beSum <= 0) {
			beSum = 1;
		}
		opts.inSampleSize = beSum;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// extractThumbnail scales and centre-crops to exactly width by hight, and
		// OPTIONS_RECYCLE_INPUT recycles the sampled bitmap, so only the returned bitmap may be
		// used.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, hight,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	
	/**
	 * 创建imagelist（SD）
	 */
	public void createImageListSd(Context context) {
		// Groups external-storage JPEGs by folder: packageMap maps each folder prefix to its
		// package, so later images from the same folder are appended instead of starting a new
		// package. Because rows arrive newest first, packages are ordered by the date of each
		// folder's newest image.
		Map<String, ImagePackage> packageMap = new HashMap<String, ImagePackage>();
		Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// 获得图片
		ContentResolver contentResolver = context.getContentResolver();
		// sd卡设备
		String[] projection = {
				Media._ID, Media.DISPLAY_NAME,Media.DATA, Media.SIZE
			};
		String selection = Media.MIME_TYPE + "=?";
		String[] selectionArgs = {"image/jpeg"};
		String sortOrder = Media.DATE_MODIFIED + " desc";
		Cursor cursor = contentResolver.query(uri, projection, selection,
				selectionArgs, sortOrder);
		ImagePackage tempImagePackage = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					ImageFile image = new ImageFile();
					image.setImageID(cursor.getString(cursor
							.getColumnIndex(Media._ID)));
					image.setName(cursor.getString(cursor
							.getColumnIndex(Media.DISPLAY_NAME)));
					image.setSize(cursor.getLong(cursor
							.getColumnIndex(Media.SIZE)));
					String imageP = cursor.getString(cursor
							.getColumnIndex(Media.DATA));
					// frontPath strips the display name from the end of the full path:
					// "/sdcard/DCIM/Camera/a.jpg" with name "a.jpg" gives "/sdcard/DCIM/Camera/".
					// This relies on DATA ending with DISPLAY_NAME; otherwise the key is simply
					// the path cut short by the name's length.
					Integer nameLength = image.getName().length();
                    Integer start = Integer.valueOf(imageP.length())- nameLength; 
					String frontPath = imageP.substring(0,start );
					image.setPath(imageP);
					if (packageMap.get(frontPath) != null) {
						tempImagePackage = packageMap.get(frontPath);
						tempImagePackage.getImageFileList().add(image);
						continue;
					}
					// The package label is the second-to-last path segment, the folder name, so
					// the example above is labelled "Camera".
					String[] names = imageP.split("/");
					ImagePackage addImagePachage = new ImagePackage();
					addImagePachage.getImageFileList().add(image);
					addImagePachage.setPathName(names[names.length-2]);
					packageMap.put(frontPath, addImagePachage);
                    Global.imagePackageList.add(addImagePachage);
				} catch (Exception e) {
					showError(e, "createImageList");
				}
			}
			cursor.close();
		}
		packageMap.clear();
	}
	
	
	/**
	 * 创建imagelist（screenShot）
	 */
	public void createImageListScreenShot(Context context) {
		// Lists every entry in the screenshot directory without checking its type, so
		// subdirectories and non-image files are included too; only name and path are set, with no
		// id or size. Nothing is added when the directory is missing or empty.
		File file = new File(Constant.SCREENSHOT);
		String[] names;
		if(file.exists()&&file.isDirectory()){
			names = file.list();
			int length = names.length;
			if(length>0){
				ImagePackage addImagePachage = new ImagePackage();
				addImagePachage.setPathName("Screenshots");
				for(int i=0;i<names.length;i++){
					Log.i("name", ""+names[i]);
					ImageFile image = new ImageFile();
					image.setName(names[i]);
					image.setPath(Constant.SCREENSHOT+"/"+names[i]);
					addImagePachage.getImageFileList().add(image);
				}
			    Global.imagePackageList.add(addImagePachage);
			}
		}		
	}
	/*
	 * 同步用户数据错误
	 */
	public void doSyncUserDataError(Context pActivity) {
		// Posts code 1202; the Message is created even when no handler is registered and then
		// simply not sent.
		Message mg = new Message();
		mg.what = 1202;
		if (Global.downLoadHandler != null) {
			Global.downLoadHandler.sendMessage(mg);
		}
	}

	/*
	 * 同步共享数据错误
	 */
	public void doSyncShareDataError(Context pActivity) {
		// Posts code 1203.
		Message mg = new Message();
		mg.what = 1203;
		if (Global.downLoadHandler != null) {
			Global.downLoadHandler.sendMessage(mg);
		}
	}

	/*
	 * 同步buslog数据错误
	 */
	public void doSyncBuslogDataError(Context pActivity) {
		Message mg = new Message();
		// Uses 1203 as well, the same code as doSyncShareDataError, so the receiving handler
		// cannot tell a share failure from a buslog failure.
		mg.what = 1203;
		if (Global.downLoadHandler != null) {
			Global.downLoadHandler.sendMessage(mg);
		}
	}

	
	/*
	 * 刷新列表(在获取数据完成后)(下载线程)
	 */
	public void doRefreshAdapter(Context pActivity) {
		// Code 10101010 goes to the download handler here and to the upload handler in
		// doRefreshUpload.
		Message message = new Message();
		message.what = 10101010;
		if (Global.downLoadHandler != null) {
			Global.downLoadHandler.sendMessage(message);
		}
	}
	/*
	 * 刷新列表(在获取数据完成后)(上传线程)
	 */
	public void doRefreshUpload() {
		// Same code as doRefreshAdapter, but sent to Global.uploadHandler.
		Message message = new Message();
		message.what = 10101010;
		if (Global.uploadHandler != null) {
			Global.uploadHandler.sendMessage(message);
		}
	}
	/*
	 * 刷新进度
	 * totalSize 文件的总大小
	 * newSize 刚传完的大小
	 */
	public void doRefreshPercent(int totalSize,int newSize) {
		// Adds newSize to the running Global.nowSize and recomputes Global.percent from it even
		// when no handler is listening: totalSize 2000 with 500 accumulated gives 25. The running
		// total spans all calls until something sets Global.nowSize back to 0, as logOut does.
		Global.nowSize += newSize;
		Message message = new Message();
		message.what = 100202;
		Global.percent = (Global.nowSize*100)/totalSize;
		if (Global.downLoadHandler != null) {
			Global.downLoadHandler.sendMessage(message);
		}
	}

	/**
	 * *保存上传的文件
	 * @param uploadFileList
	 */
	public Boolean setUploadTask(List<UploadFile> uploadFileList){
		// Each UploadFile becomes a fresh UploadTask with upload count 0, appended to
		// Global.uploadTaskPool in list order. getTotalSize must parse as a long: "1048576" works,
		// while a blank value throws NumberFormatException and returns false, with tasks already
		// added for earlier files left in the pool.
		try{
			for(int i=0;i<uploadFileList.size();i++){
				UploadFile now = uploadFileList.get(i);
				UploadTask temp = new UploadTask();
				temp.setName(now.getName());
				temp.setFileType(now.getType());
				temp.setParentDir(now.getDirId());
				temp.setUploadLength(Long.parseLong(now.getTotalSize()));
				temp.setUploadNum(0);
				temp.setPath(now.getPath());
				Global.uploadTaskPool.add(temp);
			}
			
			// The list is told through uploadChange (code 30106) only when Global.uploadList
			// already holds entries.
			if(Global.uploadList!=null&&Global.uploadList.size()>0){
				getInstance().uploadChange();
			}
		
			return true;
		}catch(Exception e){
			Log.i("SohupanBiz setUploadTask", e.getMessage());
			return false;
		}
	
		
	}
	
	
	/*
	 * 设置点击对应的回调事件 
	 */
	public void settingSave(MessageLocation messageLocation,
			SettingDialogType setSettingDialogType, FBTree nowselected,
			Context context) {
		// Menu positions map to channels: with WeChat, FIRST is email, SECOND clipboard, THIRD
		// SMS, FOURTH WeChat and FIVETH other apps; without it there are four entries and FOURTH
		// means other apps. Any other position does nothing.
		switch (setSettingDialogType) {
		case SHAREWITHMM:
			switch (messageLocation) {
			case FIRST:
				share(context,nowselected);
				break;
			case SECOND:
				shareByClipboard(context,nowselected);
				break;
			case THIRD:
				shareBySMS(context,nowselected);
				break;
			case FOURTH:
				shareByWeixin(context,nowselected);
				break;
			case FIVETH:
				shareByOther(context,nowselected);
				break;
			default:
				break;
			}
			break;
		case SHAREOUTMM:
			switch (messageLocation) {
			case FIRST:
				share(context,nowselected);
				break;
			case SECOND:
				shareByClipboard(context,nowselected);
				break;
			case THIRD:
				shareBySMS(context,nowselected);
				break;
			case FOURTH:
				shareByOther(context,nowselected);
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}

	}
	
	/**
	 * 弹出分享方式选择框
	 */
	public Boolean sharePanel(FBTree shareFile,Context context) {
		// 构造多个dailog
		Dialog dialog = null;
		// 设置对话框类型
		SettingDialogType settingDialogType;
		// The presence of a WeChat share handler picks the five-entry menu, otherwise the
		// four-entry one. All five listeners are built in both cases, each receiving the
		// still-null dialog variable. The method returns false whatever happens.
		if (getInstance().checkHasWeixin(context)) {
			settingDialogType = SettingDialogType.SHAREWITHMM;
		} else {
			settingDialogType = SettingDialogType.SHAREOUTMM;
		}
		ItemClick itemClickOne = new ItemClick(settingDialogType,
				MessageLocation.FIRST, dialog, shareFile,context);
		ItemClick itemClickTow = new ItemClick(settingDialogType,
				MessageLocation.SECOND, dialog, shareFile,context);
		ItemClick itemClickThree = new ItemClick(settingDialogType,
				MessageLocation.THIRD, dialog, shareFile,context);
		ItemClick itemClickFour = new ItemClick(settingDialogType,
				MessageLocation.FOURTH, dialog, shareFile,context);
		ItemClick itemClickFive = new ItemClick(settingDialogType,
				MessageLocation.FIVETH, dialog, shareFile,context);
		switch (settingDialogType) {
		case SHAREWITHMM:
			MultDialog.Builder fiveItems = new MultDialog.Builder(context,
					settingDialogType);
			fiveItems.setMessage(MessageLocation.FIRST, itemClickOne)
					.setMessage(MessageLocation.SECOND, itemClickTow)
					.setMessage(MessageLocation.THIRD, itemClickThree)
					.setMessage(MessageLocation.FOURTH, itemClickFour)
					.setMessage(MessageLocation.FIVETH, itemClickFive);
			dialog = fiveItems.create();
			break;
		case SHAREOUTMM:
			MultDialog.Builder builderMESSAGEPUSH = new MultDialog.Builder(
					context, settingDialogType);
			builderMESSAGEPUSH.setMessage(MessageLocation.FIRST, itemClickOne)
					.setMessage(MessageLocation.SECOND, itemClickTow)
					.setMessage(MessageLocation.THIRD, itemClickThree)
					.setMessage(MessageLocation.FOURTH, itemClickFour);
			dialog = builderMESSAGEPUSH.create();
			break;
		default:
			break;
		}
		// show() runs on the calling thread, so this must be called from the UI thread; both enum
		// values checked above assign dialog before this point.
		dialog.show();
		return false;
	}
	
	
	
	/**
	 * share to email
	 */
	public void share(Context context,FBTree fbtree) {
		
		// All five share methods follow this flow: the network check and its toast run on the
		// caller's thread, the Callable run by AsyncTaskUtil fills shareInfo, and the success
		// callback reads it. The Callable returns true only when the HTTP result is OK and both
		// shareUrl and shareLink.expire_time give non-empty values. A missing shareLink object or
		// a non-numeric expire_time throws inside the try and gives false.
		ShareUrlData shareInfo = new ShareUrlData();
		// 判断网络是否可用
		if (checkNet(context)) {
			AsyncTaskUtil.doSohuProgressAsync(context, null,
					"正在获取外链", true, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							try {
								// 获取外链请求地址
								String url = GetUrl.getInstance()
										.getOutChainUrl(fbtree.getFileId());
								// 请求外链
								GetHttp outChain = new GetHttp()
										.getRequest(url, 20000);
								Log.i("outChain", outChain.request.toString());
								// A non-OK HTTP error returns false before any JSON is parsed.
								if (outChain.error != HttpError.OK) {
									return false;
								}
								JSONObject jsonObject = new JSONObject(outChain.request);
								if (jsonObject != null) {
									if (jsonObject.has("shareUrl")&&jsonObject
											.getString("shareUrl") != null) {
										// shareUrl is stored as returned; it is a path that each
										// success callback prefixes with the fixed host.
										shareInfo.setOutSideChain(jsonObject.getString("shareUrl"));
									}
									JSONObject shareLink = jsonObject.getJSONObject("shareLink");
									if (shareLink.has("expire_time") && shareLink.getString("expire_time") != null) {
										// expire_time is parsed as a long and turned into display
										// text by DateUtil.formatDateTime before it is stored.
										shareInfo.setExtendedTime(DateUtil
												.formatDateTime(Long.parseLong(shareLink.getString("expire_time"))));
									}
									if (StringUtils.isEmpty(shareInfo
											.getExtendedTime())
											|| StringUtils.isEmpty(shareInfo
													.getOutSideChain())) {
										return false;
									}
								}
								return true;
							} catch (Exception e) {
								if (e != null && e.getMessage() != null) {
									Log.i("share error", e.getMessage());
								}
							}
							return false;
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean isLogin) {
							// isLogin is the Callable's success flag; on true the email chooser
							// opens, and a false return from sendEmail, meaning no handler whose
							// package name contains mail, shows the install-a-mail-app toast.
							if (!isLogin) {
								Toast.makeText(context, "获取外链失败", Toast.LENGTH_SHORT).show();
							} else {
								if (!sendEmail(fbtree, context,shareInfo.getExtendedTime(),
										shareInfo.getOutSideChain())) {
									
									Toast.makeText(context, "请安装和配置可使用的邮件app", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							// Exceptions that escape the Callable arrive here, and context is cast
							// to Activity, so every share method needs an Activity context.
							DefaultExceptionHandler.HANDLRER.handleException(
									(Activity) context, pValue);
						}
					}, false);
		}
	}
	
	
	/**
	 * 判断是否有微信应用
	 */
	public boolean checkHasWeixin(Context context) {
		// Asks the package manager for every activity accepting ACTION_SEND with text/plain, and
		// returns true at the first whose package or class name contains com.tencent.mm.
		boolean result = false;
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> resInfo = pm.queryIntentActivities(it, 0);
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		for (final ResolveInfo info : resInfo) {
			final ActivityInfo activityInfo = info.activityInfo;
			Log.i("package", activityInfo.packageName);
			Log.i("package", activityInfo.name);
			if (activityInfo.packageName.contains("com.tencent.mm")||activityInfo.name.contains("com.tencent.mm")) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * share to other application which has no bluetooth
	 */
	public void shareByOther(Context context,FBTree fbtree) {
		// Fetches the link exactly as share does, then passes a one-line message of file name and
		// host-prefixed link to shareOther instead of opening email.
		ShareUrlData shareInfo = new ShareUrlData();
		// 判断网络是否可用
		if (checkNet(context)) {
			AsyncTaskUtil.doSohuProgressAsync(context, null,
					"正在获取外链", true, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							try {
								// 获取外链请求地址
								String url = GetUrl.getInstance()
										.getOutChainUrl(fbtree.getFileId());
								// 请求外链
								GetHttp outChain = new GetHttp()
										.getRequest(url, 20000);
								Log.i("outChain", outChain.request.toString());
								if (outChain.error != HttpError.OK) {
									return false;
								}
								JSONObject jsonObject = new JSONObject(outChain.request);
								if (jsonObject != null) {
									if (jsonObject.has("shareUrl")&&jsonObject
											.getString("shareUrl") != null) {
										shareInfo.setOutSideChain(jsonObject.getString("shareUrl"));
									}
									JSONObject shareLink = jsonObject.getJSONObject("shareLink");
									if (shareLink.has("expire_time") && shareLink.getString("expire_time") != null) {
										shareInfo.setExtendedTime(DateUtil
												.formatDateTime(Long.parseLong(shareLink.getString("expire_time"))));
									}
									if (StringUtils.isEmpty(shareInfo
											.getExtendedTime())
											|| StringUtils.isEmpty(shareInfo
													.getOutSideChain())) {
										return false;
									}
								}
								return true;
							} catch (Exception e) {
								if (e != null && e.getMessage() != null) {
									Log.i("share error", e.getMessage());
								}
							}
							return false;
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean isLogin) {
							if (!isLogin) {
								Toast.makeText(context, "获取外链失败", Toast.LENGTH_SHORT).show();
							} else {
								String url = "我通过示例云盘与您分享了文件： "
										+ fbtree.getName()
										+ " " + " http://pan.example"+shareInfo
										.getOutSideChain() +"  ";
							    shareOther(context, url);
							}
						}
					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER.handleException(
									(Activity) context, pValue);
						}
					}, false);
		}
	}
	
	
	/**
	 * share to other application which has no bluetooth
	 */
	public static void shareOther(Context context, String publicUrl) {

		// Builds one targeted ACTION_SEND intent per handler, each carrying publicUrl as
		// EXTRA_TEXT and pinned with setPackage. Handlers whose package or activity name contains
		// either filtered substring are skipped, which leaves out this app's own package and
		// bluetooth handlers.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> resInfo = pm.queryIntentActivities(it, 0);

		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		for (final ResolveInfo info : resInfo) {
			final Intent targeted = new Intent(Intent.ACTION_SEND);
			targeted.setType("text/plain");

			final ActivityInfo activityInfo = info.activityInfo;
			if (!activityInfo.packageName.contains("sohu")
					&& !activityInfo.name.contains("sohu")
					&& !activityInfo.packageName.contains("bluetooth")
					&& !activityInfo.name.contains("bluetooth")) {
				targeted.putExtra(Intent.EXTRA_TEXT, publicUrl);
				targeted.setPackage(activityInfo.packageName);
				targetedShareIntents.add(targeted);
			}
		}

		// The first kept intent becomes the chooser's base and the rest go in
		// EXTRA_INITIAL_INTENTS, so each kept app appears once. At least one handler must survive
		// the filter, because remove(0) on an empty list throws IndexOutOfBoundsException, and
		// that call sits outside the try.
		Intent chooserIntent = Intent.createChooser(
				targetedShareIntents.remove(0), "来自示例云盘");

		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[] {}));
		// A missing chooser target is ignored silently here, whereas sendEmail reports it by
		// returning false.
		try {
			context.startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {

		}
	}
	
	
	/**
	 * share to wechat
	 */
	public void shareByWeixin(Context context,FBTree fbtree) {
		// Fetches the link exactly as share does; on success it builds a web-page message for the
		// WeChat SDK pointing at the host-prefixed link.
		ShareUrlData shareInfo = new ShareUrlData();
		// 判断网络是否可用
		if (checkNet(context)) {
			AsyncTaskUtil.doSohuProgressAsync(context, null,
					"正在获取外链", true, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							try {
								// 获取外链请求地址
								String url = GetUrl.getInstance()
										.getOutChainUrl(fbtree.getFileId());
								// 请求外链
								GetHttp outChain = new GetHttp()
										.getRequest(url, 20000);
								Log.i("outChain", outChain.request.toString());
								if (outChain.error != HttpError.OK) {
									return false;
								}
								JSONObject jsonObject = new JSONObject(outChain.request);
								if (jsonObject != null) {
									if (jsonObject.has("shareUrl")&&jsonObject
											.getString("shareUrl") != null) {
										shareInfo.setOutSideChain(jsonObject.getString("shareUrl"));
									}
									JSONObject shareLink = jsonObject.getJSONObject("shareLink");
									if (shareLink.has("expire_time") && shareLink.getString("expire_time") != null) {
										shareInfo.setExtendedTime(DateUtil
												.formatDateTime(Long.parseLong(shareLink.getString("expire_time"))));
									}
									if (StringUtils.isEmpty(shareInfo
											.getExtendedTime())
											|| StringUtils.isEmpty(shareInfo
													.getOutSideChain())) {
										return false;
									}
								}
								return true;
							} catch (Exception e) {
								if (e != null && e.getMessage() != null) {
									Log.i("share error", e.getMessage());
								}
							}
							return false;
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean isLogin) {
							if (!isLogin) {
								Toast.makeText(context, "获取外链失败", Toast.LENGTH_SHORT).show();
							} else {
								String url = "http://pan.example"
										+ shareInfo.getOutSideChain();
								WXWebpageObject mes = new WXWebpageObject();
								mes.webpageUrl = url;
								WXMediaMessage msg = new WXMediaMessage(mes);
								// The thumbnail comes from the file-type icon resource id given by
								// getTypePngAddress; that resource must be a bitmap drawable,
								// since it is cast to BitmapDrawable.
								Integer address = fbtree.getTypePngAddress();
								
								BitmapDrawable bd =(BitmapDrawable) context.getResources().getDrawable(address);
								Bitmap bm = bd.getBitmap();
								msg.setThumbImage(bm);
								msg.mediaObject = mes;
								msg.title = fbtree.getName();
								// A null file size is shown as "0" through FileBiz's size
								// formatter, under a line holding the file name.
								msg.description = fbtree.getName()+"\n"+FileBiz.getInstance().getFileSize(fbtree
										.getFileSize() == null ? "0" : fbtree
										.getFileSize());
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = String.valueOf(System
										.currentTimeMillis());// 对应微信回调中的唯一标识信息
								req.message = msg;
								// 发送分享到微信
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
								// WXSceneTimeline posts to the timeline rather than a single chat;
								// FileList.api is a static field that must already be set up
								// before this callback runs.
								FileList.api.sendReq(req);
							}
						}
					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER.handleException(
									(Activity) context, pValue);
						}
					}, false);
		}
	}
	
	/**
	 * copy to clipboard
	 */
	public void shareByClipboard(Context context,FBTree fbtree) {
		// Fetches the link exactly as share does; on success it writes the host-prefixed link as
		// plain text to the clipboard and confirms with a toast.
		ShareUrlData shareInfo = new ShareUrlData();
		// 判断网络是否可用
		if (checkNet(context)) {
			AsyncTaskUtil.doSohuProgressAsync(context, null,
					"正在获取外链", true, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							try {
								// 获取外链请求地址
								String url = GetUrl.getInstance()
										.getOutChainUrl(fbtree.getFileId());
								// 请求外链
								GetHttp outChain = new GetHttp()
										.getRequest(url, 20000);
								Log.i("outChain", outChain.request.toString());
								if (outChain.error != HttpError.OK) {
									return false;
								}
								JSONObject jsonObject = new JSONObject(outChain.request);
								if (jsonObject != null) {
									if (jsonObject.has("shareUrl")&&jsonObject
											.getString("shareUrl") != null) {
									   
										shareInfo.setOutSideChain(jsonObject.getString("shareUrl"));
									}
									JSONObject shareLink = jsonObject.getJSONObject("shareLink");
									if (shareLink.has("expire_time") && shareLink.getString("expire_time") != null) {
										shareInfo.setExtendedTime(DateUtil
												.formatDateTime(Long.parseLong(shareLink.getString("expire_time"))));
									}
									if (StringUtils.isEmpty(shareInfo
											.getExtendedTime())
											|| StringUtils.isEmpty(shareInfo
													.getOutSideChain())) {
										return false;
									}
								}
								return true;
							} catch (Exception e) {
								if (e != null && e.getMessage() != null) {
									Log.i("share error", e.getMessage());
								}
							}
							return false;
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean isLogin) {
							if (!isLogin) {
								Toast.makeText(context, "获取外链失败", Toast.LENGTH_SHORT).show();
							} else {
								ClipboardManager c = (ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								c.setText("http://pan.example"
										+shareInfo.getOutSideChain());
								Toast.makeText(context, " 链接已复制 ", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER.handleException(
									(Activity) context, pValue);
						}
					}, false);
		}
	}
	
	
	/**
	 * *share to sms
	 */
	public void shareBySMS(Context context,FBTree fbtree) {
		// Fetches the link exactly as share does; on success it opens an SMS composer through
		// sendSMS, and when no app handles it the same toast text as the email path is shown.
		ShareUrlData shareInfo = new ShareUrlData();
		// 判断网络是否可用
		if (checkNet(context)) {
			AsyncTaskUtil.doSohuProgressAsync(context, null,
					"正在获取外链", true, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							try {
								// 获取外链请求地址
								String url = GetUrl.getInstance()
										.getOutChainUrl(fbtree.getFileId());
								// 请求外链
								GetHttp outChain = new GetHttp()
										.getRequest(url, 20000);
								Log.i("outChain", outChain.request.toString());
								if (outChain.error != HttpError.OK) {
									return false;
								}
								JSONObject jsonObject = new JSONObject(outChain.request);
								if (jsonObject != null) {
									if (jsonObject.has("shareUrl")&&jsonObject
											.getString("shareUrl") != null) {
										shareInfo.setOutSideChain(jsonObject.getString("shareUrl"));
									}
									JSONObject shareLink = jsonObject.getJSONObject("shareLink");
									if (shareLink.has("expire_time") && shareLink.getString("expire_time") != null) {
										shareInfo.setExtendedTime(DateUtil
												.formatDateTime(Long.parseLong(shareLink.getString("expire_time"))));
									}
									if (StringUtils.isEmpty(shareInfo
											.getExtendedTime())
											|| StringUtils.isEmpty(shareInfo
													.getOutSideChain())) {
										return false;
									}
								}
								return true;
							} catch (Exception e) {
								if (e != null && e.getMessage() != null) {
									Log.i("share error", e.getMessage());
								}
							}
							return false;
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean isLogin) {
							if (!isLogin) {
								Toast.makeText(context, "获取外链失败", Toast.LENGTH_SHORT).show();
							} else {
								if(!sendSMS(fbtree, context,shareInfo.getExtendedTime(),
										shareInfo.getOutSideChain())){
									Toast.makeText(context, "请安装和配置可使用的邮件app", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER.handleException(
									(Activity) context, pValue);
						}
					}, false);
		}
	}


	/**
	 * 
	 * 发送短信
	 */
	public Boolean sendSMS(FBTree shareFile, Context context, String time,
			String publicUrl) {
		// 短信内容
		String body= Global.panUser.getNick_name()+ " 通过示例云盘与您分享了文件 “" + shareFile.getName()+ "”, 链接地址："+"http://pan.example" + publicUrl+"  ";
        // The smsto: URI carries no recipient, so the user chooses one; the text goes in the
        // sms_body extra that messaging apps read. Global.panUser must be set for the nick name.
        Uri uri = Uri.parse("smsto:");  
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
        it.putExtra("sms_body", body);   
        // Returns false when no app handles SENDTO; otherwise returns true.
        try {
            context.startActivity(it); 
        } catch (ActivityNotFoundException e) {
            return false;
        }
		return true;
	}
	
	
	/**
	 * 添加了一个文件
	 */
	public void addOneFile(){
		// Posts code 30105; completeUpload calls this after putting an uploaded file into the
		// tree.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 30105;
			Global.downLoadHandler.sendMessage(msg);
		}
	}

	/**
	 * 暂停上传
	 */
	public void pauseUploadMsg(){
		// Posts code 30107 to the download handler, not the upload handler.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 30107;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 发送邮件
	 */
	public Boolean sendEmail(FBTree shareFile, Context context, String time,
			String publicUrl) {
		// The outer intent, subject extra included, only drives the package query. Each handler
		// whose package name contains mail gets its own intent with a subject, a body from
		// getEmailBody and setPackage, so non-mail apps stay out of the chooser.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra("subject",
				"文件分享");
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		for (final ResolveInfo info : resInfo) {
			final Intent targeted = new Intent(Intent.ACTION_SEND);
			targeted.setType("text/plain");
			final ActivityInfo activityInfo = info.activityInfo;
			// 标题
			if (activityInfo.packageName.contains("mail")) {
				targeted.setPackage(activityInfo.packageName);
				targetedShareIntents.add(targeted);
				targeted.putExtra(Intent.EXTRA_SUBJECT, Global.panUser.getNick_name()+" 通过示例云盘与您分享文件 ");
				targeted.putExtra(Intent.EXTRA_TEXT,
						getEmailBody(shareFile, time, publicUrl));
			}
		}
		// Returns false when no mail handler exists, before remove(0) could run on an empty list.
		if (targetedShareIntents.size() == 0) {
			return false;
		} 
		// The first mail intent is the chooser base and the rest go in EXTRA_INITIAL_INTENTS; the
		// chooser title includes Global.userEmail.
		final Intent chooserIntent = Intent.createChooser(
				targetedShareIntents.remove(0), "示例云盘用户" + Global.userEmail
						+ "通过示例云盘向你分享了一个文件");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[] {}));
		try {
			context.startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 刷新单个文件上传进展
	 * @param uploadTask
	 */
	public void uploadingRefresh(UploadTask uploadTask){
        // Global.uploadRefresh is keyed by path, "|" and parent dir id, for example
        // "/sdcard/a.jpg|123"; a task not registered there is only logged. State 2 and the
        // progress fraction are written into the shared UploadFile before code 30101 is posted
        // with the same key, so the handler reads the updated object. 3000000 of 12000000 bytes
        // gives 0.25; with uploadLength 0 the double division yields NaN or Infinity instead of
        // throwing.
        UploadFile  uploadFile = Global.uploadRefresh.get(uploadTask.getPath()+"|"+uploadTask.getParentDir());
		
		if(uploadFile==null){
			Log.i("SohupanBiz", "uploadingRefresh is null");
		}else{
			uploadFile.setUploading(2);
			uploadFile.setUploadLine((double)uploadTask.getRange()/(double)uploadTask.getUploadLength());
			
			if (Global.uploadHandler != null) {
		        Message message = Message.obtain();
		        message.what = 30101;
		        message.obj = uploadTask.getPath()+"|"+uploadTask.getParentDir();
		        Global.uploadHandler.sendMessage(message);
		    }
		}
	 
	}
	
	/**
	 * 刷新上传进展
	 */
	public void startUpload(UploadTask uploadTask) {
		// Performs the same update as uploadingRefresh and differs only in posting code 30100.
		UploadFile  uploadFile = Global.uploadRefresh.get(uploadTask.getPath()+"|"+uploadTask.getParentDir());
		
		if(uploadFile==null){
			Log.i("SohupanBiz", "startUpload is null");
		}else{
			uploadFile.setUploading(2);
			uploadFile.setUploadLine((double)uploadTask.getRange()/(double)uploadTask.getUploadLength());
			
			if (Global.uploadHandler != null) {
		        Message message = Message.obtain();
		        message.what = 30100;
		        message.obj = uploadTask.getPath()+"|"+uploadTask.getParentDir();
		        Global.uploadHandler.sendMessage(message);
		    }
		}
	}
	
	/**
	 * 检查是否是图片限制
	 * @param name
	 */
	public Boolean checkIsImage(String name){
		// Lower-cases the text after the last dot and compares it with each entry of
		// Constant.IMAGE_TYPE: "Photo.JPG" gives "jpg", while a trailing dot gives "" and false,
		// as does a name with no dot. Entries in IMAGE_TYPE must be lower case to ever match.
		Log.i("checkIsImage name", name);
		if(name.lastIndexOf(".")!=-1){
			String fileType = name.substring(name.lastIndexOf(".")+1).toLowerCase();
			for(String type:Constant.IMAGE_TYPE){
				if(!StringUtils.isEmpty(fileType)&&fileType.equals(type)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 显示上传完成
	 */
	public void endUpload(UploadTask uploadTask) {
		// Removes the task's database row and its uploadRefresh entry. When an upload handler
		// exists it gets code 30102 and updates the list itself; otherwise Global.uploadList is
		// changed here directly, so the list stays in step even with no screen attached.
		UploadFile  uploadFile = Global.uploadRefresh.get(uploadTask.getPath()+"|"+uploadTask.getParentDir());
		
		if(uploadFile==null){
			Log.i("SohupanBiz", "endUpload is null");
		}else{
			Global.uploadDao.removeUpload(Global.panUser.getUserId(), uploadTask.getPath(), uploadTask.getParentDir());
			UploadFile  uploadFileRemove = Global.uploadRefresh.remove(uploadTask.getPath()+"|"+uploadTask.getParentDir());
			
			if (Global.uploadHandler != null) {
		        Message message = Message.obtain();
		        message.what = 30102;
		        message.obj = uploadTask.getPath()+"|"+uploadTask.getParentDir();
		        Global.uploadHandler.sendMessage(message);
		    }else {
		    	Global.uploadList.removeTask(uploadTask.getPath(), uploadTask.getParentDir());
			}
		}
	}
	
	/**
	 * 重新上传（上传暂时被取消）
	 */
	public void cancelUpload(UploadTask uploadTask) {
		// Unlike endUpload, the database row is kept and only the in-memory refresh entry is
		// dropped. With no handler, the list entry is set back to state 0 here, which requires
		// getTask to find it.
		UploadFile  uploadFile = Global.uploadRefresh.get(uploadTask.getPath()+"|"+uploadTask.getParentDir());
		
		if(uploadFile==null){
			Log.i("SohupanBiz", "endUpload is null");
		}else{
			UploadFile  uploadFileRemove = Global.uploadRefresh.remove(uploadTask.getPath()+"|"+uploadTask.getParentDir());
			
			if (Global.uploadHandler != null) {
		        Message message = Message.obtain();
		        message.what = 30104;
		        message.obj = uploadTask.getPath()+"|"+uploadTask.getParentDir();
		        Global.uploadHandler.sendMessage(message);
		    }else {
		    	Global.uploadList.getTask(uploadTask.getPath(), uploadTask.getParentDir()).setUploading(0);
			}
		}
	}
	
	/**
	 * 暂停上传（上传空间不够）
	 */
	public void needSpace() {
		// Message.obtain takes a Message from the global pool instead of allocating one; the
		// handler receives code 30108 the same way.
		if (Global.downLoadHandler != null) {
	        Message message = Message.obtain();
	        message.what = 30108;
	        Global.downLoadHandler.sendMessage(message);
	    }
	}
	
	/**
	 * 上传文件夹不存在
	 */
	public void dirNotExist() {
		// Posts code 30110 with no payload.
		if (Global.downLoadHandler != null) {
	        Message message = Message.obtain();
	        message.what = 30110;
	        Global.downLoadHandler.sendMessage(message);
	    }
	}
	
	/**
	 * 网络异常
	 */
	public void netError() {
		// Posts code 30109 with no payload.
		if (Global.downLoadHandler != null) {
	        Message message = Message.obtain();
	        message.what = 30109;
	        Global.downLoadHandler.sendMessage(message);
	    }
	}
	
	/**
	 * 开始刷新
	 */
	public void doRefreshing() {
		// Posts code 30111 with no payload.
		if (Global.downLoadHandler != null) {
	        Message message = Message.obtain();
	        message.what = 30111;
	        Global.downLoadHandler.sendMessage(message);
	    }
	}
	
	/**
	 * 封装PanFile
	 */
	public PanFile getFileFromUploadResult(JSONObject obj){
		// Every key (file_uid, id, update_time, creator_id, parent_id, owner_id, size and name)
		// must be present, since org.json's getters throw JSONException for a missing key, which
		// is caught and turns the whole result into null. Numeric ids and size are stored as
		// strings, update_time goes through DateUtil.formatDateTime, and the file is tagged with
		// the current user and isStar 0.
		try{
			PanFile result = new PanFile();
			String fileUid = obj.getString("file_uid");
			if (fileUid!=null) {
				result.setFile_uid(fileUid);
			}
			String id = obj.getString("id");
			if (!StringUtils.isEmpty(id)) {
				result.setFileId(id);
			}
			Long update_time = obj.getLong("update_time");
			if (update_time!=null) {
				String time = DateUtil.formatDateTime(update_time);
				result.setModifyTime(time);
			}
			Integer creator_id = obj.getInt("creator_id");
			if (creator_id!=null) {
				result.setCreaterId(creator_id.toString());
			}
			String parent_id = obj.getString("parent_id");
			if (!StringUtils.isEmpty(parent_id)) {
				result.setParentDirId(parent_id);
			}
			
			Integer owner_id = obj.getInt("owner_id");
			if (owner_id!=null) {
				result.setOwnerId(owner_id.toString());
			}
			Long size = obj.getLong("size");
			if (size!=null) {
				result.setFileSize(size.toString());
			}
			String name = obj.getString("name");
			if (!StringUtils.isEmpty(name)) {
				result.setName(name);
			}
			result.setUserId(Global.panUser.getUserId());
			result.setIsStar(0);
			return result;
		}catch(Exception e){
			Log.i("SohupanBiz", "getFileFromUploadResult"+e.getMessage());
		}
		return null;
	}
	/**
	 * 封装FBTree
	 */
	public FBTree getFBTreeFromFile(PanFile result){
		try{
			// Wraps a newly created PanAdapterFile in an FBTree; any exception from that
			// construction returns null.
			PanAdapterFile temp = new PanAdapterFile();
			FBTree tree = new FBTree(temp);
			return tree;
		}catch(Exception e){
			Log.i("", "");
		}
		return null;
	}
	
	/**
	 * *改变上传进度列表
	 */
	public void uploadChange(){
		
		// Posts code 30106; setUploadTask calls it after queuing tasks when the upload list is not
		// empty.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 30106;
			Global.downLoadHandler.sendMessage(msg);
		}
	
		
	}
	
	/**
	 * 请求非法
	 */
	public void upLoadParameterIllegal() {
		// Posts code 401 with no payload.
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 401;
			Global.downLoadHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取全局信息
	 * @param context
	 */
	public void getGlobalInfo(Context context){
		// Restores each Global field only while it is null or empty: panUser from the user table
		// and the rest from SaveData preferences, so values already in memory are never
		// overwritten. Static fields do not outlive the process, so calling this before code that
		// dereferences Global.panUser rebuilds what a new process lacks.
		if(Global.panUser==null) {
			PanUserDao userDao = new PanUserDao(context);
			Global.panUser = userDao
					.getCurrentUser();
		}
		// 获取用户名
		if (StringUtils.isEmpty(Global.userEmail)) {
			Global.userEmail = SaveData.getInstance().getUserEmail(context);
		}
		// 获取网络同步以及图片自动上传设置
		if (Global.downloadNet == null) {
			Global.downloadNet = SaveData.getInstance()
					.getNetSetting(context);
		}
		// 获取access_token
		if (StringUtils.isEmpty(Global.access_token)) {
			Global.access_token = SaveData.getInstance().getAccessToken(
					context);
		}
		// 获取buslog时间
		if (StringUtils.isEmpty(Global.buslogTime)) {
			Global.buslogTime = SaveData.getInstance().getBuslogTime(
					context);
		}
		// 获取refresh_token
		if (StringUtils.isEmpty(Global.refresh_token)) {
			Global.refresh_token = SaveData.getInstance().getRefreshToken(
					context);
		}
		// 获取access_token过期时间
		if (Global.tokenOutTime==null) {
			Global.tokenOutTime = SaveData.getInstance().getTokenOutTime(
					context);
		}
		// 获取open_id
		if (StringUtils.isEmpty(Global.open_id)) {
			Global.open_id = SaveData.getInstance().getOpenId(context);
		}	
	}
	
	/**
	 * 播放视频
	 * @param context
	 * @param fileId
	 */
	public void startVideo(final Context context,final String fileId) {
		// The Callable looks up the file uid for fileId and the current user, then lets VideoBiz
		// fill the shared HasVideo object; it returns true unless it throws, in which case the
		// error callback runs instead.
		if (checkNet(context)) {
			final HasVideo message = new HasVideo();
			AsyncTaskUtil.doSohuProgressAsync(context, "正在加载...", "正在加载...",
					true,new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							Log.i("fileId", fileId);
							String fileUid = Global.panFileDao.getFileUid(
									fileId, Global.panUser.getUserId());
							VideoBiz.getInstance().hasVideo(message, fileUid,
									fileId);
							return true;
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean result) {
							if (result) {
								// Mapping as coded: available with status 3 opens
								// ShowVideoActivity with fileId and the returned html; unavailable
								// with 0, 1 or 2 shows R.string.turning; unavailable with 4 shows
								// turn_error; any other combination, including available with
								// another status, shows server_error.
								if (message.isHas() && 3 == message.getStatus()) {
									Intent intent = new Intent();
									intent.setClass(context,
											ShowVideoActivity.class);
									intent.putExtra("fileId", fileId);
									intent.putExtra("html", message.getHtml());
									context.startActivity(intent);
								} else if (!message.isHas()
										&& (2 == message.getStatus()
												|| 0 == message.getStatus() || 1 == message
												.getStatus())) {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.turning),
											Toast.LENGTH_LONG).show();
								} else if (!message.isHas()
										&& 4 == message.getStatus()) {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.turn_error),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.server_error),
											Toast.LENGTH_LONG).show();
								}
							}
						}

					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER
									.handleException((Activity) context, pValue);
						}
					}, true);
		}
	}
	
	
	/**
	 * Encodes to UTF-8 bytes and decodes them with the same charset, so ordinary text comes back
	 * equal to the input; a null s throws NullPointerException inside the try, and the catch then
	 * returns null.
	 */
	public static String toUtf8(String s) {
		try {
			s = new String(s.getBytes("UTF-8"), "UTF-8");
			return s;
		} catch (Exception ex) {
			return s;
		}
	}
	
	/**
	 * 处理上传完成的结果
	 * @param uploadTask
	 * @param result
	 */
	public Integer completeUpload(UploadTask uploadTask,String result){
		// Only server codes 200 and 210 add the file, and any other code skips straight to the
		// bookkeeping below, so the task is still marked done. A parse error, a missing code, or a
		// 200/210 reply without obj throws and returns 0 before any bookkeeping.
		try{
			final JSONObject request = new JSONObject(result);
			String code = request.getString("code");
			if (code.equals("200") || code.equals("210")) {
				JSONObject resultNode = request.getJSONObject("obj");
				
				if (resultNode != null) {
					PanFile file = getInstance()
							.getFileFromUploadResult(resultNode);
					// A file already in treeALL is skipped, so a repeated completion does not
					// insert it twice; a new file goes into the database first, and the tree node
					// is then built from the row read back by getPanfile.
					if (file != null
							&& Global.myLibrary.getTreeALL().get(
									file.getFileId()) == null) {
						// 添加进文件库

						Global.panFileDao.addPanFile(file,
								Global.panUser.getUserId());

						// 添加进fbtree
						FBTree father = Global.myLibrary.getTreeALL().get(
								file.getParentDirId());
						// A parent already in the tree gets the new node attached and registered
						// in treeALL, followed by an addOneFile notice.
						if (father != null) {
							PanAdapterFile tempFile = Global.panFileDao
									.getPanfile(file.getFileId(),
											Global.panUser.getUserId());
							if (tempFile != null) {
								FBTree sun = new FBTree(tempFile);
								sun.setFather(father);
								father.addSunFile(sun);
								Global.myLibrary.getTreeALL().put(
										sun.getFileId(), sun);
								getInstance().addOneFile();
							}

						} else {
							// A parent id equal to the user id stands for the root, so the node
							// goes under getMyFileTree(); any other parent missing from the tree
							// leaves the file in the database only.
							if (file.getParentDirId().equals(
									Global.panUser.getUserId())) {
								PanAdapterFile tempFile = Global.panFileDao
										.getPanfile(file.getFileId(),
												Global.panUser.getUserId());
								FBTree selffolder = Global.myLibrary
										.getMyFileTree();
								if (tempFile != null) {
									FBTree sun = new FBTree(tempFile);
									sun.setFather(selffolder);
									selffolder.addSunFile(sun);
									Global.myLibrary.getTreeALL().put(
											sun.getFileId(), sun);
									getInstance().addOneFile();
								}

							}
						}
					}
				}

			}
			
			
			// 标记任务完成并通知上传列表
			UploadFile  uploadFile = Global.uploadRefresh.get(uploadTask.getPath()+"|"+uploadTask.getParentDir());
			
			// Returns 0 when the task has no refresh entry, even if the file was already added
			// above. Otherwise state 3 is set, the database row and refresh entry are removed, and
			// either the handler gets code 30103 or, without one, the list is updated here, as in
			// endUpload.
			if(uploadFile==null){
				Log.i("SohupanBiz", "uploadFile is null");
				return 0;
			}else{
				uploadFile.setUploading(3);
				Global.uploadDao.removeUpload(Global.panUser.getUserId(), uploadTask.getPath(), uploadTask.getParentDir());
				UploadFile  uploadFileRemove = Global.uploadRefresh.remove(uploadTask.getPath()+"|"+uploadTask.getParentDir());
				
				if (Global.uploadHandler != null) {
			        Message message = Message.obtain();
			        message.what = 30103;
			        message.obj = uploadTask.getPath()+"|"+uploadTask.getParentDir();
			        Global.uploadHandler.sendMessage(message);
			    }else {
			    	Global.uploadList.removeTask(uploadTask.getPath(), uploadTask.getParentDir());
				}
			}
			
			// 1 means the bookkeeping ran; it does not tell whether the server code was 200 or
			// 210.
			return 1;
		}catch(Exception e){
			Log.i("SohupanBiz", "completeUpload "+e.getMessage());
			return 0;
		}
	}
}
