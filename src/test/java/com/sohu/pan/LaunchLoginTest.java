/*
 * Logs in through the login screen and follows each route the app takes afterwards. Login leads to
 * the network choice, and the sync then fills the directory and file tables. A splash launched
 * while no network is chosen goes back to that choice and starts UpdateVersionService. After Wi-Fi
 * is chosen, FileList shows the root entries, and a later splash goes straight to FileList with
 * checkCipher set.
 */
package com.sohu.pan;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Login;
import com.sohu.pan.activity.NetSetting;
import com.sohu.pan.activity.Start;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.download.UpdateVersionService;
import com.sohu.pan.savedata.SaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class LaunchLoginTest extends SessionBase {
	@Test
	public void logInSyncsChoosesTheNetworkAndRoutesLaterLaunches() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		Login login = loginScreen();
		type(login, R.id.userid, EMAIL);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		Intent toNet = nextStarted(login, NetSetting.class);
		assertEquals(asList(EMAIL), rows("select email from panuser"));
		// The tables are read only after the saved share-sync flag turns true; reading them
		// earlier could find them partly filled.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SaveData.getInstance().getSyncShareDown(app);
			}
		}, 30000);
		assertEquals(new HashSet<String>(asList("文档", "资料", "照片", "项目资料", "企业共享")),
				new HashSet<String>(rows("select name from directory")));
		assertEquals(new HashSet<String>(asList("报告.txt", "深层.txt", "a.jpg", "根文件.txt", "计划.txt", "制度.txt")),
				new HashSet<String>(rows("select name from file")));
		// The join proves that 深层.txt is the only file whose parent directory is named 资料.
		assertEquals(asList("深层.txt"), rows("select f.name from file f, directory d where f.parentDirId = d.dirId and d.name = '资料'"));

		// a stored user who has not chosen a network is sent back to that choice; the splash
		// starts the day's update check
		nextStarted(Robolectric.buildActivity(Start.class).setup().get(), NetSetting.class);
		List<String> services = new ArrayList<String>();
		// Drains the queue of started services until it returns null, collecting each class name.
		for (Intent s; (s = shadowOf((Application) app).getNextStartedService()) != null;) {
			services.add(s.getComponent().getClassName());
		}
		assertTrue(services.contains(UpdateVersionService.class.getName()));
		// Uses the intent captured after login, not the one from the splash, to open the network
		// choice.
		NetSetting net = Robolectric.buildActivity(NetSetting.class, toNet).setup().get();
		click(net, R.id.netsetting_wify);
		click(net, R.id.net_submit);
		final FileList list = Robolectric.buildActivity(FileList.class, nextStarted(net, FileList.class)).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The root must list the two folders first and then the file, in this exact order.
				return asList("文档", "照片", "根文件.txt").equals(shownNames(list, R.id.list));
			}
		}, 10000);
		assertEquals(DownloadNet.ONLYWIFY, SaveData.getInstance().getNetSetting(app));

		Intent again = nextStarted(Robolectric.buildActivity(Start.class).setup().get(), FileList.class);
		assertTrue(again.getBooleanExtra("checkCipher", false));
	}
}
