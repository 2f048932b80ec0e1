/*
 * Base activity for the app's screens. onCreate registers the activity with Mapplication, sets up
 * the shared DAOs in Global and registers one receiver. activityOnReceive routes each broadcast to
 * reloads, download checks or the cipher lock. The lock works through Global.homeOnClick: the home
 * or recent-apps broadcast sets it, and onResume clears it and shows the dialog, so the lock
 * appears once per return to the app. Subclasses fill in empty hooks, such as setListData,
 * deleteMult, doDownload and settingSave, which the dialogs and receiver call.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.api.DownLoadBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.CipherType;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.MessageLocation;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.constants.ToastType;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.PanOperationDao;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.CipherDialog;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.ToastUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.Mapplication;
import com.sohu.pan.util.SohupanUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

/**
 * Base activity. It registers a shared broadcast receiver on create, tracks itself in
 * Mapplication, shows the cipher check dialog after home, recent apps or screen off when a cipher
 * is set, and builds the common confirm dialogs. Subclasses override the empty hooks.
 */
public class AbstractAC1 extends Activity {

	private final String TAG = "AbstractAC1";

	/**
	 * Static, so one value is shared by every instance of every subclass; free() sets it back to
	 * null.
	 */
	protected static Handler bgHandler = null;
	/**
	 * Starts as this and is set again in onCreate; the anonymous listeners and callbacks below
	 * read it instead of using AbstractAC1.this.
	 */
	protected Context context = this;
	protected SharedPreferences preference;

	/**
	 * Returns false and shows the no-network toast only when SohupanUtil reports
	 * NetworkState.NONE; any other state counts as connected.
	 */
	public Boolean checkNet() {
		if (NetworkState.NONE == SohupanUtil.getNetworkState(context)) {
			Toast.makeText(context, ToastType.NETNULL.getName(),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Built during field initialisation, so it is bound to the thread that constructs the
	 * activity. Each message is passed to activityHandleMessage for subclasses to handle.
	 */
	protected final Handler acHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activityHandleMessage(msg);
		}
	};
	/**
	 * Receives only the actions added to the filter in onCreate. All routing happens in
	 * activityOnReceive.
	 */
	protected final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			activityOnReceive(context, intent);

			if (intent.getAction().equalsIgnoreCase(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
			}
		}
	};

	/**
	 * The base switch has no cases, so messages do nothing unless a subclass overrides this.
	 */
	protected void activityHandleMessage(Message msg) {
		int what = msg.what;
		switch (what) {

		}
	}

	/**
	 * The if/else chain handles at most one action. The screen check at the end is separate and
	 * runs for every broadcast.
	 */
	protected void activityOnReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_LOAD_END")) {// 页面重载
			Class c = getClass();
			// Uses == on the class, so only an exact FileList instance reloads; a subclass of
			// FileList would not match.
			if (c == FileList.class) {
				this.setListData();
				Log.i("做共享同步", "做共享同步");
			}
		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.i("ConnectivityManager.CONNECTIVITY_ACTION", "ConnectivityManager.CONNECTIVITY_ACTION");
			// The download check runs only while a user is logged in.
			if (Global.panUser != null) {
				DownLoadBiz.getInstance().checkDownload(context);
			}
		}  else if (intent.getAction().equals("ctwap")) {
			Toast.makeText(context, "你当前的网络是CTWAP模式,请切换到CTNET模式", Toast.LENGTH_SHORT)
					.show();
		} else if (intent.getAction().equals("SYNC_TARGET_ERROR")) {
		} else if (intent.getAction().equals(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			Log.i(TAG, "ACTION_CLOSE_SYSTEM_DIALOGS");
			// Both "homekey" and "recentapps" set the same flag, and only when a cipher is set;
			// onResume reads and clears it.
			String reason = intent.getStringExtra("reason");
			if (reason != null) {
				if (SaveData.getInstance().getHasCipher(context)) {
					if (reason.equals("homekey")) {
						Global.homeOnClick = true;
					} else if (reason.equals("recentapps")) {
						Global.homeOnClick = true;
						// home键处理点击了最近应用按钮
					}
				}
			}
		}
		// Every registered activity gets SCREEN_OFF, but only the one reported as top shows the
		// lock dialog, so one dialog appears rather than one per open screen.
		if(!Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				if (isTopActivity()) {
					if (SaveData.getInstance().getHasCipher(context)) {
						setChickCliperDialog();
					}
				}
			}
		} 
	}

		
		/**
		 * Hook called from activityOnReceive when ACTION_LOAD_END reaches a FileList.
		 */
		public void setListData(){
			
		}
		

		/**
		 * context and Global.context are set before restoring state because the restore call takes
		 * the context. requestWindowFeature has to come before any setContentView, so subclasses
		 * set their layout after calling super.onCreate.
		 */
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context = this;
			Global.context = this;
			if (savedInstanceState != null) {
				SohupanUtil.getSaveInstanceGlobal(savedInstanceState, context);
				getSaveInstanceState(savedInstanceState);
			}
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			getClass();
			// The activity is added to both of Mapplication's collections.
			Mapplication.getInstance().addGlobalActivity(this);
			Mapplication.getInstance().addActivity(this);
			initDBDao();
			// Registered once here and unregistered in onDestroy, so each broadcast arrives once.
			IntentFilter filter = new IntentFilter();
			// The base activityOnReceive has no branch for "EXIT" or "ACTION_LOAD_SHARE_END"; only
			// a subclass override sees them.
			filter.addAction("EXIT");
			filter.addAction("ACTION_LOAD_END");
			filter.addAction("ctwap");
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction("ACTION_LOAD_SHARE_END");
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(broadcastReceiver, filter);
		}
		
		/**
		 * Hook called in onCreate after the saved globals are restored, for subclass fields.
		 */
		public void getSaveInstanceState(Bundle savedInstanceState){
			
		}
		
		/**
		 * Hook called from onSaveInstanceState after the globals are written into the bundle.
		 */
		public void setSaveInstanceState(Bundle savedInstanceState){
			
		}

		public void onResume() {
			super.onResume();
			// Paired with Global.closeActiviey in onPause.
			Global.openActiviey();
			if(SaveData.getInstance().getHasCipher(context)){
				if (isTopActivity()) {
					Log.i("Global.homeOnClick",Global.homeOnClick+" ");
					if (Global.homeOnClick) {
						// The flag is cleared before showing, so later resumes show no dialog
						// until another home or recent-apps press.
						Global.homeOnClick = false;
						setChickCliperDialog();
					}
				}
			}
			// getIntent keeps returning the launching intent, so each resume broadcasts
			// NOTIFY_CLICK while a non-empty "start" extra is present.
			Intent intent1 = getIntent();
			if (intent1 != null) {
				if (!StringUtils.isEmpty(intent1.getStringExtra("start"))) {
					Log.e(TAG,intent1.getStringExtra("start"));
					Intent intent = new Intent("NOTIFY_CLICK");
					context.sendBroadcast(intent);
				}
			}
		}

		public void onPause() {
			super.onPause();
			Global.closeActiviey();
		}

		protected void onStop() {
			super.onStop();
		}

		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(broadcastReceiver);
		}

		private void free() {
			bgHandler = null;
		}

		/**
		 * Exits straight through SohupanBiz.doExit without showing a dialog; the exit menu item
		 * calls this.
		 */
		protected void exitDialog(Context context) {
			SohupanBiz.doExit(context);
		}

		/**
		 * Hook run by the DELETE dialog's positive button before it dismisses.
		 */
		protected void deleteMult() {
		}

		/**
		 * Hook run by both COLLECTION dialog buttons.
		 */
		protected void doDownload() {
		}

		/**
		 * Overload keyed by SettingDialogType, separate from the framework's int-based
		 * onCreateDialog. Each call builds a new dialog and returns it unshown. Types without a
		 * case return null.
		 */
		public Dialog onCreateDialog(SettingDialogType settingDialogType) {
			Dialog dialog = null;
			switch (settingDialogType) {
			// Both buttons only dismiss.
			case NET3G:// 网络切换
				CustomDialog.Builder builderNET3G = new CustomDialog.Builder(context,
						settingDialogType);
				builderNET3G
						.setTitle(R.string.dialog_net3g_title)
						.setPositiveButton(R.string.dialog_net3g_submit,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.dialog_net3g_cancel,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				dialog = builderNET3G.create();
				break;
			case DELETE:
				CustomDialog.Builder builderDELETE = new CustomDialog.Builder(context,
						settingDialogType);
				builderDELETE
						.setTitle(R.string.dialog_delete_title)
						.setPositiveButton(R.string.dialog_delete_submit,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										deleteMult();
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.dialog_delete_cancel,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				dialog = builderDELETE.create();
				break;
			case COLLECTION:
				CustomDialog.Builder builderCOLLECTION = new CustomDialog.Builder(
						context, settingDialogType);
				builderCOLLECTION
						.setTitle(R.string.dialog_collect_title)
						.setPositiveButton(R.string.dialog_collect_submit,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										doDownload();
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.dialog_collect_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Stores check=true in a per-user preferences file named
										// "collectioncheck" plus the user id before downloading.
										// Both buttons download; only this one saves the flag.
										// Global.panUser must be non-null here.
										getSharedPreferences("collectioncheck"+Global.panUser.getUserId(),Context.MODE_PRIVATE).edit().putBoolean("check", true).commit();
										doDownload();
										dialog.dismiss();
									}
								});
				dialog = builderCOLLECTION.create();
				break;
				
			// Reuses the delete dialog's button strings for exit and cancel.
			case EXIT:
				CustomDialog.Builder builderEXIT = new CustomDialog.Builder(context,
						settingDialogType);
				builderEXIT
						.setTitle(R.string.exit_title)
						.setPositiveButton(R.string.dialog_delete_submit,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										SohupanBiz.doExit(context);
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.dialog_delete_cancel,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				dialog = builderEXIT.create();
				break;
			default:

				break;
			}
			return dialog;
		}

		/**
		 * Hook called by ItemClick with the location and dialog type it was built with.
		 */
		public void settingSave(MessageLocation messageLocation,SettingDialogType settingDialogType) {

		}

		/**
		 * Click listener that carries a dialog type and message location into settingSave. onClick
		 * dismisses the dialog passed to it, not the stored field.
		 */
		public class ItemClick implements DialogInterface.OnClickListener {
			public SettingDialogType settingDialogType;
			public MessageLocation messageLocation;
			public DialogInterface dialog;

			public ItemClick(SettingDialogType settingDialogType,
					MessageLocation messageLocation, DialogInterface dialog) {
				this.settingDialogType = settingDialogType;
				this.messageLocation = messageLocation;
				this.dialog = dialog;
			}

			public void onClick(DialogInterface dialog, int which) {
				settingSave(messageLocation,settingDialogType);
				dialog.dismiss();
			}

		}

		/**
		 * The task body only returns true and the success callback is empty, so only a thrown
		 * error leads to any action. The cast to Activity holds because context is this activity.
		 */
		public void rewriteSettingData() {
			AsyncTaskUtil.doAsyncNoPD(this, new Callable<Boolean>() {
				public Boolean call() {
					return true;
				}
			}, new Callback<Boolean>() {
				@Override
				public void onCallback(Boolean pValue) {
				}
			}, new Callback<Throwable>() {
				@Override
				public void onCallback(Throwable pValue) {
					DefaultExceptionHandler.HANDLRER.handleException(
							((Activity) context), pValue);
				}
			});
		}

		/**
		 * Same structure as rewriteSettingData: the work is empty and only the error path acts.
		 */
		public void rewriteSettingDataLogout() {
			AsyncTaskUtil.doAsyncNoPD(this, new Callable<Boolean>() {
				public Boolean call() {
					return true;
				}
			}, new Callback<Boolean>() {
				@Override
				public void onCallback(Boolean pValue) {
				}
			}, new Callback<Throwable>() {
				@Override
				public void onCallback(Throwable pValue) {
					DefaultExceptionHandler.HANDLRER.handleException(
							((Activity) context), pValue);
				}
			});
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// The inflater is built on the application context instead of the activity.
			MenuInflater inflater = new MenuInflater(getApplication());
			inflater.inflate(R.menu.menu, menu);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {

			case R.id.menu_exit:
				exitDialog(context);
				break;
			case R.id.menu_seting:
				// Settings open only for a logged-in user; otherwise a login prompt toast appears.
				if(Global.panUser!=null){
				Intent intent = new Intent(this, Setting.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				// "upOrLeft"="UP" goes with the push_up_in enter animation set just after.
				bundle.putString("upOrLeft", "UP");
				intent.putExtras(bundle);
				startActivity(intent);
				this.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
				}else{
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_feedback:
				Intent intent1 = new Intent(this, FeedBack.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle1 = new Bundle();
				bundle1.putString("upOrLeft", "UP");
				intent1.putExtras(bundle1);
				startActivity(intent1);
				this.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
				break;
			default:
				break;
			}
			// Returns the superclass result for every item, handled or not.
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Globals are saved first, the same order onCreate uses to restore them.
			SohupanUtil.saveInstanceGlobal(outState);
			setSaveInstanceState(outState);
		}
		
		
		/**
		 * Each DAO is created only if Global has none yet, so the first activity creates them and
		 * later ones reuse them.
		 */
		private void initDBDao() {
			if (Global.panoperationDao == null) {
				Global.panoperationDao = new PanOperationDao(context);
			}
			if (Global.panFileDao == null) {
				Global.panFileDao = new PanFileDao(context);
			}
			if (Global.panDirectoryDao == null) {
				Global.panDirectoryDao = new PanDirectoryDao(context);
			}
		}
		
		/**
		 * Runs forgetCipherLogout in the background behind a progress dialog. On success it
		 * dismisses the given dialog if non-null, opens Login with CLEAR_TOP and finishes this
		 * activity. On failure it only shows a toast and the given dialog stays open.
		 */
		public void forgetCipherLogOut(final Dialog dialog){
			AsyncTaskUtil.doSohuProgressAsync(context, "", "正在注销",
					false,new Callable<Boolean>(){
				@Override
				public Boolean call() throws Exception {
					SohupanBiz.getInstance().forgetCipherLogout(context) ;
					return true;
				}	
			}, new Callback<Boolean>() {
				@Override
				public void onCallback(Boolean isLogin) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Intent intent = new Intent(context, Login.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}, new Callback<Throwable>() {
				@Override
				public void onCallback(Throwable pValue) {
				     ToastUtil.showToast(context, "注销失败");
				}
			},
			false
			);
		}
		/**
		 * The last cipher dialog, kept so the screen-off and resume paths do not stack a second
		 * copy while one is showing.
		 */
		Dialog dialog = null;
		public Dialog setChickCliperDialog() {
			// Builds a new dialog only when none exists or the previous one is no longer showing.
			// It is made non-cancelable and as wide as Global.screenWidth.
			if(dialog==null||(dialog!=null&&!dialog.isShowing())){
			CipherDialog.Builder builderNET3G = new CipherDialog.Builder(context,
					CipherType.CHECK);
			 dialog = builderNET3G.create();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = Global.screenWidth;// 设置宽度
			dialogWindow.setAttributes(lp);
			dialog.setCancelable(false);
			dialog.show();
			}
			return dialog;
		}

		/**
		 * Asks for the single most recent task and checks whether its top activity's class name
		 * contains this class's name. The test is a substring match, so
		 * "com.sohu.pan.activity.FileListX" would match a FileList instance.
		 */
		private boolean isTopActivity(){
			boolean isTop = false;
	        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);  
	        List localList = am.getRunningTasks(1);  
	        ComponentName cn = ((RunningTaskInfo)localList.get(0)).topActivity;  
	        Log.i("AbstractAC1", "isTopActivity = "+cn.getClassName());
	        if(cn.getClassName().contains(context.getClass().getName()))  
	        { 
	        	isTop = true;
	        }
	        Log.i("AbstractAC1", "isTop = "+isTop);
	        return isTop;
		}
}
