/*
 * Tests the Wi-Fi-only setting against network changes. network() swaps the shadowed connectivity
 * state, and a CONNECTIVITY_ACTION broadcast lets the app react. Holding the
 * Global.fileDownLoadTaskPool monitor keeps the workers from taking the queued collect job before
 * the switch. In the first test the job is then found dropped from the pool, left with download
 * state 2, and fetched only after Wi-Fi returns. In the second test, Wi-Fi-only is switched on in
 * Setting over mobile data while an upload runs, and the pool must empty and the upload threads
 * must report stopped.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.MediaUploadList;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.constants.Global;
import com.sohu.pan.download.UploadThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class NetworkChangeTest extends FileJobBase {
	@Test
	public void wifiOnlyPausesTransfersOnMobileDataAsksAndResumesOnWifi() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi only is chosen at login while Wi-Fi is the active network, so transfers may start
		// at first.
		FileList list = loginToFileList(R.id.netsetting_wify);
		File local = stored(idOf("根文件.txt"), "txt");
		// the workers wait for the queue while it is held, so the collected file is still queued when the network turns
		synchronized (Global.fileDownLoadTaskPool) {
			rowMenu(list, "根文件.txt", R.id.star);
			confirm();
			network(ConnectivityManager.TYPE_MOBILE);
			list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Idling the main looper inside the lock runs the receiver before any worker can take
			// the job.
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_content);
		assertEquals(list.getString(R.string.dialog_net3g_title), title.getText().toString());
		assertEquals(0, Global.fileDownLoadTaskPool.size());
		assertEquals(2, Global.iDownloadDao.getIdownloadList(USER_ID).get(0).getDownloading().intValue());
		// The pause gives any worker still able to fetch the file time to do so. The file staying
		// absent shows the job was dropped, not merely late.
		Thread.sleep(500);
		assertFalse(local.exists());

		network(ConnectivityManager.TYPE_WIFI);
		list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The same broadcast on Wi-Fi must let the paused job run again until the local copy
		// matches the server file.
		awaitStored(local, "users/1001/根文件.txt");
	}

	@Test
	public void wifiOnlyTurnedOnOverMobileDataPausesDownloadsAndUploadsAlike() throws Exception {
		UploadTestBase.registerMedia();
		UploadTestBase.smallVideo("slow.3gp");
		network(ConnectivityManager.TYPE_MOBILE);
		FileList list = loginToFileList();
		list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Global.sleepTime = 0L; // no pause learned yet on mobile data: each written part waits 2 s
		MediaUploadList videos = UploadTestBase.videoScreen(list);
		// Row 0 is the only video prepared above.
		UploadTestBase.clickRow(videos, R.id.select_list_now, 0);
		click(videos, R.id.upload_submit);
		// Waits until the upload is under way, so the setting change later meets a running upload
		// thread.
		idleUntil(() -> !Global.nowUploadTask.isEmpty(), 10000);
		shadowOf(list).clickMenuItem(R.id.menu_seting);
		Setting s = Robolectric.buildActivity(Setting.class, nextStarted(list, Setting.class)).setup().get();
		// As in the first test, the lock keeps the new collect job in the pool until the setting
		// has changed.
		synchronized (Global.fileDownLoadTaskPool) {
			rowMenu(list, "根文件.txt", R.id.star);
			confirm();
			click(s, R.id.netsetting_check); // all networks -> Wi-Fi only
		}
		assertEquals(0, Global.fileDownLoadTaskPool.size());
		for (UploadThread t : Global.uploadThreadList) {
			assertTrue(t.getBstop());
		}
	}

	/**
	 * Sets both network infos and the active one. Mobile data stays connected in either case,
	 * while Wi-Fi is connected only when it is the requested type, as on a phone that falls back
	 * to mobile data.
	 */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : mobile);
	}
}
