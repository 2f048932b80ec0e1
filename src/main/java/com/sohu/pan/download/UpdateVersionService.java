/*
 * Checks for a new app version as soon as the service is created. With no network it shows a toast
 * and stops at once. Online, it asks LoginBiz for the server version through AsyncTaskUtil,
 * records that a check was made, and stops itself only when checkAndUpLoadVersion returns true.
 * Errors from the request are ignored.
 */
package com.sohu.pan.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sohu.pan.api.LoginBiz;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.ToastUtil;
import com.sohu.pan.xml.model.Version;

import java.util.concurrent.Callable;

public class UpdateVersionService extends Service {
	
	private static final String TAG = "UpdateVersionService";

	public void onCreate() {
		Log.i(TAG, "onCreate...");
		super.onCreate();
		// Must be set before checkVersion, because both the async request and its callback read
		// this field.
		context = this;
		
		checkVersion();
		
	};
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: if the system kills the service, it is not recreated.
		return Service.START_NOT_STICKY;
	}
	
	public void onDestroy() {
		Log.i(TAG, "onDestroy...");
		super.onDestroy();
	}

	
	
	//----------------------增加版本更新功能------------------------------//
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
	//请求服务器，检查版本
	private void checkVersion(){
		// Offline, this shows a toast and stops the service.
		if (Global.networkState == NetworkState.NONE) {
			ToastUtil.showToast(UpdateVersionService.this, "当前没有网络连接");
			stopSelf();
		} else {
			AsyncTaskUtil.doAsync(UpdateVersionService.this, "", "",
					false, new Callable<Version>() {
						public Version call() throws Exception {
							Version version = LoginBiz.getInstance()
									.checkVersion(context);
							return version;
						}
					}, new Callback<Version>() {

						public void onCallback(final Version reslt) {
							// The check is recorded whatever the returned version holds.
							SaveData.getInstance().saveVersionCheck(context);
							if(LoginBiz.getInstance().checkAndUpLoadVersion(reslt, UpdateVersionService.this,Constant.googleOrNo)){
								UpdateVersionService.this.stopSelf();
							}
						}
					}, new Callback<Throwable>() {
						public void onCallback(Throwable result) {
						}
					}, true);
		}
	}

}
