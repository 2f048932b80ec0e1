/*
 * Settings screen for the cloud-drive account: it shows quota use, local cache and collection
 * sizes, the download-network and message-reminder switches, the app-lock state and the version,
 * and lets the user clear data, check for updates or log out. onCreate binds the views through
 * ensureUi, and every clickable row is routed through one SettingOnClickLisntener keyed by its
 * view id. Each onResume refreshes sizes, quota bar and lock label, partly on background tasks
 * whose callbacks write back to the views. State is shared through the static Global fields and
 * the SaveData preferences rather than held in this activity.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.api.DownLoadBiz;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.LoginBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.CipherType;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.download.SetIdownloadData;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.library.Library;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.service.BackgroundService;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.CipherDialog;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.SohupanAnimation;
import com.sohu.pan.uiutil.ToastUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;
import com.sohu.pan.xml.model.Version;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

/**
 * Relies on the inherited context field for every dialog, toast and task; the error callbacks cast
 * it to Activity.
 */
public class Setting extends AbstractAC1 {
	private TextView username;
	private TextView userSpace;
	private TextView userSpaceLifeLine;// 存储空间条

	private RelativeLayout allSpaceLifeLine;// (完整的)存储空间条

	private TextView localCollect; // 本地收藏文字
	private TextView clearlocalCollect; // 清空收藏

	private TextView cache; // 缓存大小文字
	private TextView clearcache; // 清除缓存
	private TextView netsetting; // 网络状态文字
	private TextView netsettingswitch;// 自动下载switch
	private TextView messageSet; // 消息提醒
	private TextView version;
	private TextView logoff; // 注销
	private TextView check_build; // 检查版本更新
	private TextView setCliper; // 应用锁
	private TextView back;// 标题返回

	/**
	 * Written on the background thread in getCatchSize and read only in that task's success
	 * callback.
	 */
	private double collectionSize; // 本地收藏大小
	private double cacheSize; // 缓存大小
	/**
	 * Taken from the intent extra "upOrLeft": "UP" closes with a slide down, any other non-empty
	 * value slides right, and null or empty also slides down.
	 */
	private String upOrLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		ensureUi();
		Bundle slide = this.getIntent().getExtras();
		if (slide != null) {
			upOrLeft = slide.getString("upOrLeft");
		}
		back = (TextView) findViewById(R.id.ic_back);
		back.setClickable(true);
		back.setOnClickListener(closeDown);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// setUsedSize first draws the bar from whatever Global.panUser holds now, and getSize
		// redraws it after the server fetch, so the screen is not blank while offline or waiting.
		// Running this on every resume makes returning from the lock settings screen show the
		// current state.
		super.onResume();
		getCatchSize();
		setUsedSize();
		getSize();
		checkCipher();
	}

	// 设置网络连接状态
	private void setNetChoose(DownloadNet dnet) {
		// The switch shows on when only-Wi-Fi download is set, and off for any other value of
		// Global.downloadNet.
		if (Global.downloadNet == DownloadNet.ONLYWIFY) {
			netsettingswitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
		} else {
			netsettingswitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		}
	}

	/**
	 * Each clickable row gets its own listener instance carrying that row's id, which its onClick
	 * switches on. The net and message switches are drawn here from their saved state before the
	 * first resume.
	 */
	public void ensureUi() {
		back = (TextView) findViewById(R.id.ic_back);
		username = (TextView) findViewById(R.id.user_name);
		userSpace = (TextView) findViewById(R.id.space_used_num);
		userSpaceLifeLine = (TextView) findViewById(R.id.used_life);
		allSpaceLifeLine = (RelativeLayout) findViewById(R.id.lifeline);
		allSpaceLifeLine.setBackgroundColor(context.getResources().getColor(R.color.life_line_bg));
		localCollect = (TextView) findViewById(R.id.local_collect);
		clearlocalCollect = (TextView) findViewById(R.id.local_collect_check);
		clearlocalCollect.setOnClickListener(new SettingOnClickLisntener(R.id.local_collect_check));
		cache = (TextView) findViewById(R.id.clear_cache_title);
		clearcache = (TextView) findViewById(R.id.clear_cache);
		clearcache.setOnClickListener(new SettingOnClickLisntener(R.id.clear_cache));
		netsetting = (TextView) findViewById(R.id.netsetting_title);

		netsettingswitch = (TextView) findViewById(R.id.netsetting_check);
		netsettingswitch.setOnClickListener(new SettingOnClickLisntener(R.id.netsetting_check));

		messageSet = (TextView) findViewById(R.id.messageset_check);
		messageSet.setOnClickListener(new SettingOnClickLisntener(R.id.messageset_check));
		setNetChoose(Global.downloadNet);
		version = (TextView) findViewById(R.id.version);

		logoff = (TextView) findViewById(R.id.log_off);
		logoff.setOnClickListener(new SettingOnClickLisntener(R.id.log_off));

		check_build = (TextView) findViewById(R.id.check_build);
		check_build.setOnClickListener(new SettingOnClickLisntener(R.id.check_build));
		setCliper = (TextView) findViewById(R.id.cliper_type);
		setCliper.setOnClickListener(new SettingOnClickLisntener(R.id.cliper_type));
		// 设置消息提醒状态
		setMessageChoose();
	}

	// 设置使用空间条
	private void setUsedSize() {
		// Nothing is drawn unless the user, used and quota values all exist; used and quota are
		// strings parsed as doubles, so a non-numeric value throws NumberFormatException.
		if (Global.panUser != null && Global.panUser.getUsed() != null && Global.panUser.getQuota() != null) {
			double usedsize = Double.parseDouble(Global.panUser.getUsed());
			double totalsize = Double.parseDouble(Global.panUser.getQuota());
			// The bar width is the screen width minus 40 scaled by used/quota; for example a 720
			// px screen with 2.5e9 used of 1e10 gives 680 × 0.25 = 170 px.
			int fatherSize = this.getWindowManager().getDefaultDisplay().getWidth() - 40;
			int lifeline = (int) (fatherSize * (usedsize / totalsize));
			userSpaceLifeLine.getLayoutParams().width = lifeline;
			username.setText(SohupanBiz.getInstance().getName(Global.panUser.getEmail(), 26));
			userSpace.setText("(" + SohupanUtil.changeNum(usedsize) + "/" + SohupanUtil.changeNum(totalsize) + ")");
			PackageInfo info = SohupanUtil.getCurrentVersion(this);
			version.setText("版本：" + info.versionName);
		}
	}

	/**
	 * Offline, the task returns at once without fetching; online, a fetch error is logged through
	 * showError and swallowed, so the success callback still runs and setUsedSize redraws from
	 * Global.panUser.
	 */
	private void getSize() {
		AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				if (Global.networkState == NetworkState.NONE) {
					return true;
				} else {
					try {
						FileBiz.getInstance().getUserQuotaAndUsed(context);
					} catch (Exception e) {
						SohupanBiz.showError(e, "getSize");
					}
					return true;
				}
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean isLogin) {
				setUsedSize();
			}
		}, new Callback<Throwable>() {
			@Override
			public void onCallback(Throwable arg) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity) context, arg);
			}
		});
	}

	/**
	 * 注销
	 */
	public void logOut() {
		// Shows a progress dialog while logging out; on success Login is started with
		// FLAG_ACTIVITY_CLEAR_TOP and this screen finishes, and on failure only a toast is shown.
		AsyncTaskUtil.doSohuProgressAsync(context, "", "正在注销", true, new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				SohupanBiz.getInstance().logOut(context);
				return true;
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean e) {
				Intent intent = new Intent(context, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}, new Callback<Throwable>() {
			@Override
			public void onCallback(Throwable throwable) {
				ToastUtil.showToast(context, "注销失败");
			}
		}, false);
	}

	/**
	 * Uses the same animation choice as onBackPressed, based on upOrLeft.
	 */
	public View.OnClickListener closeDown = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!StringUtils.isEmpty(upOrLeft)) {
				if (upOrLeft.equals("UP")) {
					SohupanAnimation.slideDown(Setting.this);
				} else {
					SohupanAnimation.slideToRight(Setting.this);
				}
			} else {
				SohupanAnimation.slideDown(Setting.this);
			}
		}
	};

	// 打开意见反馈
	public View.OnClickListener settingFeedbackC = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, FeedBack.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		}
	};

	/**
	 * Confirmation dialog: only the positive button runs clearCollection, and both buttons dismiss
	 * it.
	 */
	private android.app.Dialog clearCollectionDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context, SettingDialogType.DELETE);
		builder.setTitle(R.string.clearcollection).setPositiveButton(R.string.dialog_delete_submit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clearCollection();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.dialog_delete_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Confirmation dialog: only the positive button runs clearCatch, and both buttons dismiss it.
	 */
	private android.app.Dialog clearCatchDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context, SettingDialogType.DELETE);
		builder.setTitle(R.string.clearcatch).setPositiveButton(R.string.dialog_delete_submit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clearCatch();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.dialog_delete_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * 删除缓存
	 */
	private void clearCatch() {
		AsyncTaskUtil.doSohuProgressAsync(context, null, "清除缓存中", true, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The task's result is the boolean returned by deleteCatch, which the success
				// callback checks.
				return FileBiz.getInstance().deleteCatch();
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean e) {
				// Sizes are re-read after deletion; on success the download handler is then told
				// through a message whose what and arg1 it must recognise.
				getCatchSize();
				// Boolean.TRUE.equals treats a null result the same as false, so a null shows the
				// failure toast.
				if (!Boolean.TRUE.equals(e)) {
					Toast.makeText(context, "清除缓存失败", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(context, "清除缓存成功", Toast.LENGTH_LONG).show();
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = 100001;
				Global.downLoadHandler.sendMessage(msg);
			}
		}, new Callback<Throwable>() {
			@Override
			public void onCallback(Throwable throwable) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity) context, throwable);
			}
		}, false);
	}

	/**
	 * 删除本地收藏
	 */
	private void clearCollection() {
		AsyncTaskUtil.doSohuProgressAsync(context, null, "清除收藏中", true, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				try {
					// Downloads are paused before their files are deleted.
					DownLoadBiz.getInstance().pauseDownload(context);
					// A false result is turned into an exception so the error callback handles it
					// instead of the success toast.
					if (!FileBiz.getInstance().deleteCollection()) {
						throw new Exception("deleteCollection");
					}
					// After the files are gone, the collection rows are cleared and the file list
					// is reloaded from the directory list of the same user.
					Global.panDirectoryDao.clearCollection(Global.panUser.getUserId());
					new LinkedList<>();
					List<PanAdapterFile> panListAdapter = Global.panFileDao.getPanFileList(Global.panUser.getUserId(),
							Global.panDirectoryDao.getPanDirectoryList(Global.panUser.getUserId()));
					// 清空全局仓库单例
					Global.myLibrary.clearInstance();
					Global.myLibrary = Library.Instance(panListAdapter);
					SohupanUtil.firstSyncEnd(context);
				} catch (Exception e) {
					SohupanBiz.showError(e, "clearCollection");
					throw e;
				}
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean e) {
				// The sizes are re-read so the labels show the cleared amounts, then
				// SetIdownloadData runs on its own new thread with null arguments.
				getCatchSize();
				Thread syncData = new Thread(new SetIdownloadData(context, null, null));
				syncData.start();
				Toast.makeText(context, "清除收藏成功", Toast.LENGTH_LONG).show();
			}
		}, new Callback<Throwable>() {
			@Override
			public void onCallback(Throwable throwable) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity) context, throwable);
			}
		}, false);

	}

	/**
	 * 获取缓存大小
	 */
	private void getCatchSize() {
		// Both sizes are read in one background task; any exception logs its message when there is
		// one and returns false, so both labels show zero instead of a stale value.
		AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				try {
					cacheSize = Global.panFileDao.getCatchSize(Global.panUser.getUserId());
					collectionSize = Global.iDownloadDao.getCollectionSize(Global.panUser.getUserId());
					return true;
				} catch (Exception e) {
					if (e != null && e.getMessage() != null) {
						Log.i("getCatchSize", e.getMessage());
					}
					return false;
				}
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean success) {
				if (success) {
					// The label is built from the title resource plus the formatted size, and the
					// closing parenthesis is appended here.
					localCollect.setText(getResources().getString(R.string.local_collect_title) + SohupanUtil.changeNum(collectionSize) + ")");
					cache.setText(getResources().getString(R.string.clear_cache_title) + SohupanUtil.changeNum(cacheSize) + ")");
				} else {
					localCollect.setText(getResources().getString(R.string.local_collect_title) + SohupanUtil.changeNum(0) + ")");
					cache.setText(getResources().getString(R.string.clear_cache_title) + SohupanUtil.changeNum(0) + ")");
				}

			}
		}, new Callback<Throwable>() {
			@Override
			public void onCallback(Throwable throwable) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity) context, throwable);
			}
		}, true);
	}

	// 应用锁
	private Dialog setCliperDialog() {
		// The lock dialog is built in SETTING mode, centred, made as wide as Global.screenWidth
		// and shown here; the caller does not use the returned dialog.
		CipherDialog.Builder builder = new CipherDialog.Builder(context, CipherType.SETTING);
		Dialog dialog = builder.create();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = Global.screenWidth;
		dialogWindow.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	// 检查新版本
	private void checkVersion() {
		// Offline, only a toast is shown and no request is made.
		if (Global.networkState == NetworkState.NONE) {
			ToastUtil.showToast(context, "当前没有网络连接");
		} else {
			AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Version>() {
				@Override
				public Version call() throws Exception {
					Version version = LoginBiz.getInstance().checkVersion(context);
					return version;
				}
			}, new Callback<Version>() {
				@Override
				public void onCallback(Version version) {
					// A false result from checkAndUpLoadVersion means there is nothing newer,
					// which produces the "already latest" toast; any other outcome is left to
					// LoginBiz.
					if (!LoginBiz.getInstance().checkAndUpLoadVersion(version,context, Constant.googleOrNo)) {
						Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_LONG).show();
					}
				}
			}, new Callback<Throwable>() {
				@Override
				public void onCallback(Throwable throwable) {
					DefaultExceptionHandler.HANDLRER.handleException((Activity) context, throwable);
				}
			}, true);
		}
	}

	@Override
	public void onBackPressed() {
		// Overrides the default back action, so the screen closes only through the slide animation
		// chosen from upOrLeft.
		if (!StringUtils.isEmpty(upOrLeft)) {
			if (upOrLeft.equals("UP")) {
				SohupanAnimation.slideDown(this);
			} else {
				SohupanAnimation.slideToRight(this);
			}
		} else {
			SohupanAnimation.slideDown(this);
		}
	}

	/**
	 * A single listener class serves every settings row; the id given to the constructor decides
	 * the action, and an unknown id does nothing.
	 */
	class SettingOnClickLisntener implements View.OnClickListener {

		/**
		 * Set in the constructor to a non-null value, so auto-unboxing in the switch cannot fail.
		 */
		Integer ItemId = null;

		public SettingOnClickLisntener(int ItemId) {
			this.ItemId = ItemId;
		}

		@Override
		public void onClick(View v) {
			// 按照类型区分
			switch (ItemId) {
			case R.id.local_collect_check: // 清空使用收藏
				clearCollectionDialog().show();
				break;
			case R.id.clear_cache: // 清除缓存
				clearCatchDialog().show();
				break;
			case R.id.netsetting_check: // 网络设置
				// Toggles between only-Wi-Fi and all networks, saves the choice, redraws the
				// switch and then tells DownLoadBiz about the change.
				if (Global.downloadNet == DownloadNet.ONLYWIFY) {
					Global.downloadNet = DownloadNet.ALL;
					Log.i("downloadNet", Global.downloadNet.toString());
				} else {
					Global.downloadNet = DownloadNet.ONLYWIFY;
					Log.i("downloadNet", Global.downloadNet.toString());
				}
				SaveData.getInstance().saveNetSetting(context);
				setNetChoose(Global.downloadNet);
				// 改变全局下载网络
				Log.i("netsetting", "网络设置");
				DownLoadBiz.getInstance().setChange(context);
				break;
			case R.id.cliper_type:// 应用锁
				// With no lock saved yet the setup dialog opens; otherwise the lock settings
				// screen is started.
				if (!SaveData.getInstance().getHasCipher(context)) {
					setCliperDialog();
				} else {
					Intent intent = new Intent(context, CipherSettingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.hold);
				}
				break;
			case R.id.messageset_check: // 消息提醒
				// 更改设置的状态
				if (SaveData.getInstance().getOpenedMessage(context)) {
					SaveData.getInstance().setOpenedMessage(context, false);
					// 清空时间
					SaveData.getInstance().saveNewMessageTime(context, 0L);
				} else {
					SaveData.getInstance().setOpenedMessage(context, true);
				}
				// 设置消息提醒状态
				setMessageChoose();
				// 重启后台服务
				Intent i = new Intent(context, BackgroundService.class);
				// Runs in both branches, so BackgroundService receives a new start command that
				// reflects the new setting.
				startService(i);
				break;
			case R.id.check_build: // 检查更新
				checkVersion();
				break;
			case R.id.log_off: // 注销
				logOut();
				break;
			default:
				break;
			}
		}
	}

	// 设置消息状态
	private void setMessageChoose() {
		// The switch shows on when reminders are enabled in SaveData, and off otherwise.
		if (SaveData.getInstance().getOpenedMessage(context)) {
			messageSet.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
		} else {
			messageSet.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		}

	}

	// 检测是否设置了应用锁
	public void checkCipher() {
		// Public and null-tolerant: the label view is looked up again if it is not bound yet, and
		// left alone if it still cannot be found.
		if (null==setCliper) {
			setCliper = (TextView) findViewById(R.id.cliper_type);
		}
		if (SaveData.getInstance().getHasCipher(context)&&setCliper != null) {
			setCliper.setText(context.getString(R.string.opend));
		} else if(setCliper != null){
			setCliper.setText(context.getString(R.string.closed));
		}
	}
}
