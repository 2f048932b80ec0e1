/*
 * Stores app settings and session values in Android SharedPreferences, usually one preferences
 * file per setting. Most values use a key made of a literal plus the current user's id from
 * Global.panUser, so each logged-in user keeps separate values in a shared file; netsetting and
 * hasVideo also put the id in the file name. Several writers copy a Global field rather than take
 * a parameter, so that field must be set first, and the matching getter reads it back. Getters
 * return fixed defaults when nothing is stored or, in the guarded methods, when there is no user.
 * Every write uses commit, which writes synchronously, and the commit result is not checked.
 */
package com.sohu.pan.savedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.wuhan.HttpConstant;

public class SaveData {
	private static final String TAG = "SaveData";

	private SaveData() {

	}

	/**
	 * The holder class is loaded only on the first getInstance call. The single instance is
	 * therefore created lazily, and JVM class initialisation makes sure it is created once, even
	 * across threads.
	 */
	private static class instanceHolder {
		protected static SaveData instance = new SaveData();
	}

	public static SaveData getInstance() {
		return instanceHolder.instance;
	}

	/**
	 * 保存新token
	 */
	public void saveNewToken(Context context) {
		// Reads Global.tokenOutTime, Global.refresh_token and Global.access_token at call time, so
		// those fields must already hold the new values. The three values land in three separate
		// preferences files, each written by its own commit.
		saveTokenOutTime(context, Global.tokenOutTime);
		saveRefreshToken(context, Global.refresh_token);
		saveAccessToken(context);
	}

	public void saveBusLogTime(Context context) {
		// The key joins the literal with the user id; for example, user id 42 gives key buslog42.
		// Global.panUser must be set before this is called.
		SharedPreferences manager = context.getSharedPreferences("buslog",
				Context.MODE_PRIVATE);
		manager.edit()
				.putString("buslog" + Global.panUser.getUserId(),
						Global.buslogTime).commit();
	}

	public String getBuslogTime(Context context) {
		SharedPreferences manager = context.getSharedPreferences("buslog",
				Context.MODE_PRIVATE);
		// When this user has nothing stored, returns the current in-memory Global.buslogTime
		// instead.
		return manager.getString("buslog" + Global.panUser.getUserId(),
				Global.buslogTime);
	}

	public void saveUserEmail(Context context, String email) {
		SharedPreferences manager = context.getSharedPreferences(
				"userLoginName", Context.MODE_PRIVATE);
		// A single value that is not per user, so each call replaces the previously stored login
		// name.
		manager.edit().putString("userLoginName", email).commit();
	}

	public void saveAccessToken(Context context) {
		SharedPreferences manager = context.getSharedPreferences("accessToken",
				Context.MODE_PRIVATE);
		// Stores Global.access_token rather than a parameter. getAccessToken reads it back with an
		// empty-string default.
		manager.edit().putString("accessToken", Global.access_token).commit();
	}

	public void saveRefreshToken(Context context, String refresh_token) {
		SharedPreferences manager = context.getSharedPreferences(
				"refreshToken", Context.MODE_PRIVATE);
		manager.edit().putString("refreshToken", refresh_token).commit();
	}

	/**
	 * tokenOutTime must not be null, because putLong takes a primitive long and unboxing a null
	 * throws.
	 */
	public void saveTokenOutTime(Context context, Long tokenOutTime) {
		SharedPreferences manager = context.getSharedPreferences("tokenOutTime",
				Context.MODE_PRIVATE);
		manager.edit().putLong("tokenOutTime", tokenOutTime).commit();
	}

	/**
	 * 获取tokenOutTime
	 */
	public Long getTokenOutTime(Context context) {
		SharedPreferences manager = context.getSharedPreferences("tokenOutTime",
				Context.MODE_PRIVATE);
		// Returns 0 when no expiry time has been stored yet.
		return manager.getLong("tokenOutTime", 0l);
	}

	public Long getNewMessageTime(Context context) {
		SharedPreferences manager = context.getSharedPreferences(
				"newMessageTime", Context.MODE_PRIVATE);
		// Falls back to the current time when this user has nothing stored. Global.panUser must be
		// non-null here, unlike in saveNewMessageTime.
		Long newMessageTime = manager.getLong(
				"newMessageTime" + Global.panUser.getUserId(),
				System.currentTimeMillis());
		// A stored 0 is treated like a missing value. For example, a stored 0 read at time T
		// returns T.
		if (newMessageTime == 0) {
			newMessageTime = System.currentTimeMillis();
		}
		return newMessageTime;
	}

	public void saveNewMessageTime(Context context, Long newMessageTime) {
		// Skips the write without any signal when there is no user, no user id or no time.
		if (Global.panUser != null && Global.panUser.getUserId() != null
				&& newMessageTime != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"newMessageTime", Context.MODE_PRIVATE);
			manager.edit()
					.putLong("newMessageTime" + Global.panUser.getUserId(),
							newMessageTime).commit();
		}
	}

	public void saveOpenId(Context context) {
		SharedPreferences manager = context.getSharedPreferences("open_id",
				Context.MODE_PRIVATE);
		manager.edit().putString("open_id", Global.open_id).commit();
	}

	public String getOpenId(Context context) {
		String open_id = null;
		SharedPreferences manager = context.getSharedPreferences("open_id",
				Context.MODE_PRIVATE);
		if (manager != null) {
			// Returns an empty string when nothing is stored. The initial null survives only if
			// getSharedPreferences gave null.
			open_id = manager.getString("open_id", "");
		}
		return open_id;
	}

	/**
	 * 获取accessToken
	 */
	public String getAccessToken(Context context) {
		String accessToken = null;
		SharedPreferences manager = context.getSharedPreferences("accessToken",
				Context.MODE_PRIVATE);
		if (manager != null) {
			accessToken = manager.getString("accessToken", "");
		}
		return accessToken;
	}

	/**
	 * 获取 refreshToken
	 */
	public String getRefreshToken(Context context) {
		String refreshToken = null;
		SharedPreferences manager = context.getSharedPreferences(
				"refreshToken", Context.MODE_PRIVATE);
		if (manager != null) {
			refreshToken = manager.getString("refreshToken", "");
		}
		return refreshToken;
	}

	public void saveNetSetting(Context context) {
		// Both the file name and the key carry the user id, so each user's setting lives in its
		// own file; getNetSetting builds the same string.
		SharedPreferences manager = context.getSharedPreferences("netsetting"
				+ Global.panUser.getUserId(), Context.MODE_PRIVATE);
		// Stores the enum's toString text, which getNetSetting turns back into a value with
		// DownloadNet.getEnumFromString.
		manager.edit()
				.putString("netsetting" + Global.panUser.getUserId(),
						Global.downloadNet.toString()).commit();
		// Also sets the one+userId flag in the same file, and getNetSettingDone reads that flag.
		// The two separate edit/commit calls make two writes.
		manager.edit().putBoolean("one" + Global.panUser.getUserId(), true)
				.commit();
	}

	public void saveVersionCheck(Context context) {
		SharedPreferences manager = context.getSharedPreferences("version",
				Context.MODE_PRIVATE);
		// Stores the text returned by DateUtil.getTimeDD, which checkVersionNeedCheck later
		// compares against.
		manager.edit().putString("version", DateUtil.getTimeDD()).commit();
	}

	/**
	 * 检查版本 是否 是一天检查一次
	 * 
	 * @return (存下来的天跟今天的天对比 ，如果不一样，和外面要true ，如果一样和外面要false
	 */
	public Boolean checkVersionNeedCheck(Context context) {
		Boolean needCheck = false;
		String nowDate = DateUtil.getTimeDD();
		SharedPreferences manager = context.getSharedPreferences("version",
				Context.MODE_PRIVATE);
		String saveDate = manager.getString("version", "");
		// Uses plain string equality. It returns true before the first saveVersionCheck, when the
		// stored value is empty, and whenever getTimeDD's text differs from the stored text.
		if (!saveDate.equals(nowDate)) {
			needCheck = true;
		}
		return needCheck;
	}

	public DownloadNet getNetSetting(Context context) {
		DownloadNet downloadNet;
		// With no current user, it returns ONLYWIFY without reading storage.
		if (Global.panUser == null) {
			downloadNet = DownloadNet.ONLYWIFY;
		} else {
			String aString = "netsetting" + Global.panUser.getUserId();
			SharedPreferences manager = context
					.getSharedPreferences(aString, Context.MODE_PRIVATE);
			if (manager != null) {
				// The default is ONLYWIFY's own text, so an unset value goes through the same
				// string-to-enum conversion as a stored one.
				downloadNet = DownloadNet
						.getEnumFromString(manager.getString(aString,
								DownloadNet.ONLYWIFY.toString()));
			} else {
				downloadNet = DownloadNet.ONLYWIFY;
			}
		}
		return downloadNet;
	}

	public boolean getNetSettingDone(Context context) {
		boolean firstLogin = false;
		if (Global.panUser != null) {
			String aString = "one" + Global.panUser.getUserId();
			String netString = "netsetting" + Global.panUser.getUserId();
			SharedPreferences manager = context.getSharedPreferences(netString,
					Context.MODE_PRIVATE);
			// False until saveNetSetting has run for this user, and also false when there is no
			// user.
			firstLogin = manager.getBoolean(aString, false);
		}

		return firstLogin;
	}

	public boolean getShareUpdate(Context context) {
		Boolean shareUpdate = false;
		SharedPreferences manager = context.getSharedPreferences("shareupadate",
				Context.MODE_PRIVATE);
		// A single flag that is not per user; it is false until setShareUpdate runs.
		shareUpdate = manager.getBoolean("shareupadate", false);
		return shareUpdate;
	}

	public void setShareUpdate(Context context) {
		SharedPreferences manager = context.getSharedPreferences("shareupadate",
				Context.MODE_PRIVATE);
		// Only ever writes true, and no method in this class clears the flag afterwards.
		manager.edit().putBoolean("shareupadate", true).commit();
	}

	public void setHasVideo(Context context, boolean hasVideo) {
		// Puts the user id in both the file name and the key. Unlike most setters below, it does
		// not check Global.panUser for null first.
		SharedPreferences manager = context.getSharedPreferences("hasVideo"
				+ Global.panUser.getUserId(), Context.MODE_PRIVATE);
		manager.edit()
				.putBoolean("hasVideo" + Global.panUser.getUserId(), hasVideo)
				.commit();
	}

	public Boolean getHasVideo(Context context) {
		Boolean hasVideo = false;
		SharedPreferences manager = context.getSharedPreferences("hasVideo"
				+ Global.panUser.getUserId(), Context.MODE_PRIVATE);
		hasVideo = manager.getBoolean(
				"hasVideo" + Global.panUser.getUserId(), false);
		return hasVideo;
	}

	public String getUserEmail(Context context) {
		String accessToken = null;
		SharedPreferences manager = context.getSharedPreferences("userEmail",
				Context.MODE_PRIVATE);
		if (manager != null && Global.panUser != null) {
			// Reads the userEmail file and defaults to the user id when nothing is stored. With no
			// current user it returns null.
			accessToken = manager.getString("userEmail",
					Global.panUser.getUserId());
		}
		return accessToken;
	}

	public Boolean getSyncOwnerDown(Context context) {
		Boolean flg = false;
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"myfileDone", Context.MODE_PRIVATE);
			// Per-user flag under key myfileDone+userId in the shared myfileDone file; false by
			// default and when there is no user.
			flg = manager.getBoolean(
					"myfileDone" + Global.panUser.getUserId(), false);
		}
		return flg;
	}

	public void setSyncOwnerDown(Context context, Boolean target) {
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"myfileDone", Context.MODE_PRIVATE);
			// Has no effect without a user. target must not be null, because putBoolean takes a
			// primitive boolean.
			manager.edit()
					.putBoolean("myfileDone" + Global.panUser.getUserId(),
							target).commit();
		}
	}

	public void setUploadUrl(Context context) {
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"uploadUrl", Context.MODE_PRIVATE);
			// Copies Global.uploadUrl for this user, so that field must be set first.
			manager.edit()
					.putString("uploadUrl" + Global.panUser.getUserId(),
							Global.uploadUrl).commit();
		}
	}

	public String getUploadUrl(Context context) {
		String flg = HttpConstant.DOMAINNORMAL;
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"uploadUrl", Context.MODE_PRIVATE);
			// Returns HttpConstant.DOMAINNORMAL when nothing is stored or there is no user.
			flg = manager.getString("uploadUrl" + Global.panUser.getUserId(),
					HttpConstant.DOMAINNORMAL);
		}
		return flg;
	}

	public void setDownloadUrl(Context context) {
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"downloadUrl", Context.MODE_PRIVATE);
			// Copies Global.downloadUrl for this user. getDownloadUrl falls back to
			// HttpConstant.DOMAINNORMAL in the same way as getUploadUrl.
			manager.edit()
					.putString("downloadUrl" + Global.panUser.getUserId(),
							Global.downloadUrl).commit();
		}
	}

	public String getDownloadUrl(Context context) {
		String flg = HttpConstant.DOMAINNORMAL;
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"downloadUrl", Context.MODE_PRIVATE);
			flg = manager.getString("downloadUrl"
					+ Global.panUser.getUserId(), HttpConstant.DOMAINNORMAL);
		}
		return flg;
	}

	public void setSyncShareDown(Context context, Boolean target) {
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"myShareDone", Context.MODE_PRIVATE);
			manager.edit()
					.putBoolean("myShareDone" + Global.panUser.getUserId(),
							target).commit();
		}
	}

	public Boolean getSyncShareDown(Context context) {
		Boolean flg = false;
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"myShareDone", Context.MODE_PRIVATE);
			// Same pattern as the myfileDone flag, but stored in its own myShareDone file.
			flg = manager.getBoolean(
					"myShareDone" + Global.panUser.getUserId(), false);
		}
		return flg;
	}

	public Integer getFirstCipher(Context context) {
		Integer flg = -1;
		if (context != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"firstCipher", Context.MODE_PRIVATE);
			// Returns -1 when nothing is stored, or when the context or user is missing, so -1
			// marks an unset slot. Each of the four slots has its own file and a key made of that
			// name plus the user id.
			flg = manager.getInt(
					"firstCipher" + Global.panUser.getUserId(), -1);
		}
		return flg;
	}

	public void setFirstCipher(Context context, Integer target) {
		if (context != null && target != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"firstCipher", Context.MODE_PRIVATE);
			// Skips the write when the context, target or user is null, so a null target leaves
			// the old value unchanged.
			manager.edit()
					.putInt("firstCipher" + Global.panUser.getUserId(), target)
					.commit();
		}
	}

	public Integer getSecondCipher(Context context) {
		Integer flg = -1;
		if (context != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"secondCipher", Context.MODE_PRIVATE);
			flg = manager.getInt("secondCipher" + Global.panUser.getUserId(),
					-1);
		}
		return flg;
	}

	public void setSecondCipher(Context context, Integer target) {
		if (context != null && target != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"secondCipher", Context.MODE_PRIVATE);
			manager.edit()
					.putInt("secondCipher" + Global.panUser.getUserId(),
							target).commit();
		}
	}

	public Integer getThirdCipher(Context context) {
		Integer flg = -1;
		if (context != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"thridCipher", Context.MODE_PRIVATE);
			// The getter and setThirdCipher must use the same literal thridCipher. Changing it in
			// only one place would make stored values unreadable.
			flg = manager.getInt("thridCipher" + Global.panUser.getUserId(), -1);
		}
		return flg;
	}

	public void setThirdCipher(Context context, Integer target) {
		if (context != null && target != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"thridCipher", Context.MODE_PRIVATE);
			manager.edit()
					.putInt("thridCipher" + Global.panUser.getUserId(), target)
					.commit();
		}
	}

	public Integer getFourthCipher(Context context) {
		Integer flg = -1;
		if (context != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"fourthCipher", Context.MODE_PRIVATE);
			flg = manager.getInt("fourthCipher" + Global.panUser.getUserId(),
					-1);
		}
		return flg;
	}

	public void setFourthCipher(Context context, Integer target) {
		if (context != null && target != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"fourthCipher", Context.MODE_PRIVATE);
			manager.edit()
					.putInt("fourthCipher" + Global.panUser.getUserId(),
							target).commit();
		}
	}

	public Integer getChickCipherTimes(Context context) {
		Integer flg = 0;
		if (context != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"cipherTimes", Context.MODE_PRIVATE);
			// Returns 0 for a user with nothing stored, or with no context or user. The setter
			// stores any integer it gets, with no range check.
			flg = manager.getInt("cipherTimes" + Global.panUser.getUserId(), 0);
		}
		return flg;
	}

	public void setChickCipherTimes(Context context, Integer target) {
		if (context != null && target != null && Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"cipherTimes", Context.MODE_PRIVATE);
			manager.edit()
					.putInt("cipherTimes" + Global.panUser.getUserId(), target)
					.commit();
		}
	}

	public void setHasCipher(Context context, Boolean target) {
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"hasCipher", Context.MODE_PRIVATE);
			// Unlike the cipher setters, it does not check context or target for null, so target
			// must not be null.
			manager.edit()
					.putBoolean("hasCipher" + Global.panUser.getUserId(),
							target).commit();
		}
	}

	/**
	 * 保险箱是否被设置过: false 没有设置过, true 被设置过
	 */
	public Boolean getHasCipher(Context context) {
		Boolean flg = false;
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"hasCipher", Context.MODE_PRIVATE);
			flg = manager.getBoolean(
					"hasCipher" + Global.panUser.getUserId(), false);
		}
		return flg;
	}

	public Boolean getOpenedMessage(Context context) {
		Boolean flg = false;
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"hasMessage", Context.MODE_PRIVATE);
			// Defaults to true, unlike the other flags, so a user with nothing stored counts as
			// opened. With no user it still returns false.
			flg = manager.getBoolean(
					"hasMessage" + Global.panUser.getUserId(), true);
		}
		return flg;
	}

	public void setOpenedMessage(Context context, Boolean target) {
		if (Global.panUser != null && Global.panUser.getUserId() != null) {
			SharedPreferences manager = context.getSharedPreferences(
					"hasMessage", Context.MODE_PRIVATE);
			manager.edit()
					.putBoolean("hasMessage" + Global.panUser.getUserId(),
							target).commit();
		}
	}
}
