/*
 * Runs the more panel's actions. Each tap dismisses the popup, then does one of four things:
 * refreshes through SohupanBiz, opens the feedback screen, opens the settings screen, or exits.
 * refreshing() checks the network and then, in a background task, saves the current tree node,
 * fetches the business log, rebuilds library data when that fetch succeeds and redraws the tree.
 * After that task it starts a download sync thread, whether the work succeeded or failed.
 */
package com.sohu.pan.uiutil.morepanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.sohu.pan.R;
import com.sohu.pan.activity.FeedBack;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.download.SetIdownloadData;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.FileTreeAdapter;
import com.sohu.pan.util.Log;

import java.util.concurrent.Callable;

public class MorePanelListener implements View.OnClickListener {

	public Context context;
	/**
	 * This stays null until MoreOnClickListener calls getPopupwindow, and onClick dereferences it
	 * before anything else.
	 */
	private PopupWindow popupWindow;
	private FileTreeAdapter nowAdapter;
	private DataAdministrator dba;
	

	public MorePanelListener(Context currentContext, PopupWindow popupWindow, FileTreeAdapter currentAdapter, DataAdministrator dba) {
		this.context = currentContext;
		this.popupWindow = popupWindow;
		this.nowAdapter = currentAdapter;
		this.dba = dba;
	}

	public void getPopupwindow(PopupWindow popupwindow) {
		this.popupWindow = popupwindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// 这里写PopupWindow中按钮的事件
		switch (v.getId()) {
		// 刷新
		case R.id.refresh:
			SohupanBiz.getInstance().doRefreshing();
			break;
		// 用户反馈
		case R.id.user_feedback:
			feedback();
				break;
			
		case R.id.setting_more:
				setting();
			break;
			
		case R.id.exit:
			exit(context);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 手动刷新获取最新的数据
	 *
	 */
	private void refreshing() {
		// Without a network nothing runs. The task always returns null, so the success callback
		// ignores its argument.
		if(SohupanBiz.checkNet(context)) {
			AsyncTaskUtil.doSohuProgressAsync(this.context, null, null, true, new Callable<String>() {

				@Override
				public String call() throws Exception {
					if(nowAdapter != null) {
						FBTree nowNode = nowAdapter.getData();
						dba.saveFreshRoad(nowNode);
					}
					// The last log time is read from saved data only when it is not yet in memory.
					if(Global.buslogTime == null)  Global.buslogTime = SaveData.getInstance().getBuslogTime(context);
					// Only when the log fetch returns true are the new time saved and the library
					// data rebuilt; the tree is shown either way.
					if(SyncBiz.getInstance().getBuslog(context)){
						SaveData.getInstance().saveBusLogTime(context);
						dba.createMyLibraryData(true);
					}
					dba.doShowNowTree();
					if(Global.buslogTime == null){
						// If no time is set yet, this falls back to the "buslog" preference keyed
						// by "buslog" plus the user id. If that key is absent, the current time in
						// milliseconds is used as a string.
						Global.buslogTime = context.getSharedPreferences("buslog",Context.MODE_PRIVATE).getString("buslog" + Global.panUser.getUserId(), System.currentTimeMillis() + "");
					}
					return null;
				}
				
	
			}, new Callback<String>() {
	
				@Override
				public void onCallback(String isLogin) {
					//自动下载
					Thread syncData = new Thread(new SetIdownloadData(context,null,Global.downLoadHandler));
					syncData.start();
				}
	
			}, new Callback<Throwable>() {
				@Override
				public void onCallback(Throwable pValue) {
					//自动下载
					Thread syncData = new Thread(new SetIdownloadData(context,null,Global.downLoadHandler));
					syncData.start();
					DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
				}
	
			}, false);
		}
	}

	private Boolean feedback() {
		Boolean result = false;
		Intent intent = new Intent((Activity) this.context, FeedBack.class);
		Bundle upOrLeft = new Bundle();
		// The target screen gets "LEFT" under "upOrLeft". It is started plainly rather than for a
		// result, and the method always returns false.
		upOrLeft.putString("upOrLeft", "LEFT");
		intent.putExtras(upOrLeft);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		return result;
	}
	
	private Boolean setting() {
		Boolean result = false;

		// Settings opens only when Global.panUser is set; otherwise the tap just closes the popup.
		if(Global.panUser != null) {
			Intent intent = new Intent((Activity) this.context, Setting.class);
			Bundle upOrLeft = new Bundle();
			upOrLeft.putString("upOrLeft", "LEFT");
			intent.putExtras(upOrLeft);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.context.startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

		return result;
	}

	private Boolean exit(Context context) {
		Boolean result = false;
		// Logs under the tag "FileOptionPanelListener" before SohupanBiz.doExit; the returned
		// value is always false.
		Log.i("FileOptionPanelListener", "open");
		SohupanBiz.doExit(context);
		return result;
	}

	
	
}
