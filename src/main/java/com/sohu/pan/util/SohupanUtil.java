/*
 * Static helpers for size text, sampled image decoding and app-wide broadcasts. Others read the
 * network state and device id, and some hide the keyboard. saveInstanceGlobal and
 * getSaveInstanceGlobal form a pair: the first copies the login and runtime fields of Global into
 * a Bundle under fixed keys. The second reads those same keys back and rebuilds the user and DAO
 * objects if the process lost them.
 */
package com.sohu.pan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.db.dao.IdownloadDao;
import com.sohu.pan.db.dao.OperationDao;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.UploadDao;

import java.text.NumberFormat;
import java.util.UUID;

/**
 * 工具方法
 */
public class SohupanUtil {

	/**
	 * 字节数转换成 xxB,xxKB,xxMB,xxGB,最多一位小数
	 */
	public static String changeNum(double size) {
		String result;
		// Uses the default locale, so grouping and the decimal mark follow the device settings.
		NumberFormat ddf1 = NumberFormat.getNumberInstance();
		ddf1.setMaximumFractionDigits(1);
		// Each branch divides by the unit below its limit: 1536 gives "1.5KB", and 3 * 1024 * 1024
		// gives "3MB".
		if (size < 1024) {
			result = ddf1.format(size) + "B";
		} else if (size < 1024 * 1024) {
			result = ddf1.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			result = ddf1.format(size / (1024d * 1024)) + "MB";
		} else {
			result = ddf1.format(size / (1024d * 1024 * 1024)) + "GB";
		}
		return result;
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 按目标大小采样解码已下载的图片,文件在 Constant.storePath 下(fileId.fileType)。失败时返回 null。
	 */
	public static Bitmap decodeSampledBitmapFromFile(String fileName, int reqWidth, int reqHeight) {
		String path = Constant.storePath + fileName;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the dimensions, so no pixels are allocated yet.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample while half the current size still covers the request. For a 4000x3000
		// file and a 500x500 request it stops at 4, because 3000/8 is below 500, and the image
		// decodes at 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// Gives null when the file is missing or is not a readable image.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 首次同步结束,通知界面重载
	 */
	public static void firstSyncEnd(Context context) {
		// Receivers registered for this action string reload their lists.
		context.sendBroadcast(new Intent("ACTION_LOAD_END"));
	}

	/**
	 * 共享数据同步结束
	 */
	public static void shareScynEnd(Context context) {
		context.sendBroadcast(new Intent("ACTION_LOAD_SHARE_END"));
	}

	/**
	 * 用户退出
	 */
	public static void logoutBroadcast(Context context) {
		context.sendBroadcast(new Intent("USER_LOGOUT"));
	}

	/**
	 * 当前网络是 ctwap
	 */
	public static void netError(Context context) {
		context.sendBroadcast(new Intent("ctwap"));
	}

	/*
	 * 获取当前版本
	 */
	public static PackageInfo getCurrentVersion(Context activity) {
		return SohupanBiz.getInstance().getCurrentVersion(activity);
	}

	/**
	 * 由本机信息得到的固定id
	 */
	public static String getGid() {
		// nameUUIDFromBytes hashes the joined text into a name-based UUID, so the same imei, mac
		// and phone name always give the same id. A null field is joined as the text "null".
		return UUID.nameUUIDFromBytes((Global.imei + "|" + Global.mac + "|" + Global.phoneName).getBytes()).toString();
	}

	/**
	 * 判断网络是否可用,不改变 Global.networkState
	 */
	public static NetworkState getNetworkState(Context context) {
		return SohupanBiz.getNetworkState(context);
	}

	public static NetworkState getNetworkStateUnUpdate(Context context) {
		// Gives exactly the result of getNetworkState.
		return getNetworkState(context);
	}

	/**
	 * 有文件数时用横向进度条,否则用圆形
	 */
	public static int getPrograssBarStyle(Integer fileNum) {
		// Any non-null count, even 0, selects the horizontal bar.
		return fileNum != null ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER;
	}

	/**
	 * 保存 Global 中的登录和运行信息
	 */
	public static void saveInstanceGlobal(Bundle outState) {
		outState.putString("access_token", Global.access_token);
		outState.putString("refresh_token", Global.refresh_token);
		outState.putString("open_id", Global.open_id);
		// Written only when set, because putLong takes a primitive and unboxing a null Long would
		// throw.
		if (Global.tokenOutTime != null) {
			outState.putLong("tokenOutTime", Global.tokenOutTime);
		}
		outState.putInt("screenWidth", Global.screenWidth);
		outState.putInt("screenHeight", Global.screenHeight);
		if (Global.networkState != null) {
			// Enums are stored by their text and read back through getEnumFromString in
			// getSaveInstanceGlobal.
			outState.putString("networkState", Global.networkState.toString());
		}
		if (Global.downloadNet != null) {
			outState.putString("downloadNet", Global.downloadNet.toString());
		}
		outState.putString("gid", Global.gid);
		outState.putString("virsion", Global.virsion);
		outState.putString("mac", Global.mac);
		outState.putString("buslogTime", Global.buslogTime);
		outState.putString("uploadUrl", Global.uploadUrl);
		outState.putString("downloadUrl", Global.downloadUrl);
	}

	/**
	 * 恢复 saveInstanceGlobal 保存的信息,用户与数据库对象为空时重新加载
	 */
	public static void getSaveInstanceGlobal(Bundle savedInstanceState, Context context) {
		// The tokens fall back to "" when a key is absent, while gid, mac and the URLs below come
		// back null.
		Global.access_token = savedInstanceState.getString("access_token", "");
		Global.refresh_token = savedInstanceState.getString("refresh_token", "");
		Global.open_id = savedInstanceState.getString("open_id", "");
		if (savedInstanceState.containsKey("tokenOutTime")) {
			Global.tokenOutTime = savedInstanceState.getLong("tokenOutTime");
		}
		// A missing key gives 0.
		Global.screenWidth = savedInstanceState.getInt("screenWidth");
		Global.screenHeight = savedInstanceState.getInt("screenHeight");
		NetworkState networkState = NetworkState.getEnumFromString(savedInstanceState.getString("networkState"));
		// An unreadable or absent value keeps whatever Global already held.
		if (networkState != null) {
			Global.networkState = networkState;
		}
		DownloadNet downloadNet = DownloadNet.getEnumFromString(savedInstanceState.getString("downloadNet"));
		if (downloadNet != null) {
			Global.downloadNet = downloadNet;
		}
		Global.gid = savedInstanceState.getString("gid");
		Global.virsion = savedInstanceState.getString("virsion", "");
		Global.mac = savedInstanceState.getString("mac");
		Global.buslogTime = savedInstanceState.getString("buslogTime");
		Global.uploadUrl = savedInstanceState.getString("uploadUrl");
		Global.downloadUrl = savedInstanceState.getString("downloadUrl");
		// Runs only when the process was restarted and the user object is gone.
		if (Global.panUser == null) {
			SohupanBiz.getInstance().getGlobalInfo(context);
		}
		// Each DAO is rebuilt only when it is null, so live instances are kept.
		if (Global.panFileDao == null) {
			Global.panFileDao = new PanFileDao(context);
		}
		if (Global.panDirectoryDao == null) {
			Global.panDirectoryDao = new PanDirectoryDao(context);
		}
		if (Global.iDownloadDao == null) {
			Global.iDownloadDao = new IdownloadDao(context);
		}
		if (Global.uploadDao == null) {
			Global.uploadDao = new UploadDao(context);
		}
		if (Global.operationDao == null) {
			Global.operationDao = new OperationDao(context);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hiddenSoftInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses v's window token, so v must be attached to a window for the keyboard to close.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
