package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Login;
import com.sohu.pan.activity.NetSetting;
import com.sohu.pan.constants.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

public class NetworkChangeTest extends FileJobBase {
	@Test
	public void wifiOnlyPausesTransfersOnMobileDataAsksAndResumesOnWifi() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		FileList list = loginWifiOnly();
		File local = stored(idOf("根文件.txt"), "txt");
		// the workers wait for the queue while it is held, so the collected file is still queued when the network turns
		synchronized (Global.fileDownLoadTaskPool) {
			rowMenu(list, "根文件.txt", R.id.star);
			confirm();
			network(ConnectivityManager.TYPE_MOBILE);
			list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_content);
		assertEquals(list.getString(R.string.dialog_net3g_title), title.getText().toString());
		assertEquals(0, Global.fileDownLoadTaskPool.size());
		assertEquals(2, Global.iDownloadDao.getIdownloadList(USER_ID).get(0).getDownloading().intValue());
		Thread.sleep(500);
		assertFalse(local.exists());

		network(ConnectivityManager.TYPE_WIFI);
		list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitStored(local, "users/1001/根文件.txt");
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : mobile);
	}

	/** loginToFileList, choosing Wi-Fi only. */
	private static FileList loginWifiOnly() throws Exception {
		Login login = loginScreen();
		type(login, R.id.userid, EMAIL);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		NetSetting net = Robolectric.buildActivity(NetSetting.class, nextStarted(login, NetSetting.class)).setup().get();
		click(net, R.id.netsetting_wify);
		click(net, R.id.net_submit);
		final FileList list = Robolectric.buildActivity(FileList.class, nextStarted(net, FileList.class)).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Global.myLibrary != null && list.findViewById(R.id.scyning).getVisibility() != View.VISIBLE;
			}
		}, 30000);
		return list;
	}
}
