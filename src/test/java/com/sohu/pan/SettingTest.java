/*
 * Checks the Setting screen against the server's data and the device state. It covers the account
 * name, the quota text and used bar, the local collection and cache sizes, the version, and two
 * switches. The network switch must store ONLYWIFY and show btn_on. The message switch must stop
 * BackgroundService and its resident thread, and a second tap must start them again. text reads a
 * TextView, and background returns the resource id a view's background drawable was created from.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.service.BackgroundService;
import com.sohu.pan.task.ResidentThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class SettingTest extends PanTestBase {

	static String text(Setting s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	static int background(Setting s, int id) {
		return shadowOf(s.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheAccountAndSavesTheSwitches() throws Exception {
		// Five bytes, which becomes the 5B cache figure once the file has been previewed.
		write("users/1001/说明.txt", "12345");
		PlayVideoTest.mountSdCard();
		// Registers an app taking ACTION_VIEW for text/plain, so tapping 说明.txt starts an
		// activity. nextIntent then waits for that start.
		ShareLinkTest.installApp("com.example.reader", Intent.ACTION_VIEW, "text/plain");
		final FileList list = loginToFileList();
		// one file collected, one previewed (cached)
		PlayVideoTest.collect(list, "根文件.txt");
		PlayVideoTest.tap(list, "说明.txt");
		ShareLinkTest.nextIntent(list);
		// the server now gives the account a quota of 156 bytes, 39 of them used
		write("accounts.txt", EMAIL + " " + PASSWORD + " " + USER_ID + " 测试用户 156 admin\n"
				+ "other@example.com other 1002 同事 1073741824\n");

		shadowOf(list).clickMenuItem(R.id.menu_seting);
		final Setting s = Robolectric.buildActivity(Setting.class, nextStarted(list, Setting.class)).setup().get();
		// The quota text only changes once the server's answer arrives, so the test waits on it
		// before the other checks.
		idleUntil(() -> text(s, R.id.space_used_num).equals("(39B/156B)"), 10000);
		assertEquals(EMAIL, text(s, R.id.user_name));
		// 39 of 156 bytes is one quarter, so the used bar's width is a quarter of the display
		// width less 40. For example, a width of 480 gives (480 - 40) / 4 = 110.
		assertEquals((s.getWindowManager().getDefaultDisplay().getWidth() - 40) / 4, s.findViewById(R.id.used_life).getLayoutParams().width);
		assertEquals("本地收藏(9B)", text(s, R.id.local_collect));
		assertEquals("清除缓存(5B)", text(s, R.id.clear_cache_title));
		assertEquals("版本：1.0", text(s, R.id.version));

		click(s, R.id.netsetting_check);
		assertEquals(DownloadNet.ONLYWIFY, SaveData.getInstance().getNetSetting(s));
		assertEquals(R.drawable.btn_on, background(s, R.id.netsetting_check));

		// the message service Login started runs its socket thread; the switch stops and restarts it
		ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class,
				UpdateCheckTest.startedService(BackgroundService.class)).create().startCommand(0, 1);
		// Held in a local so that, after the switch, this same thread is checked for stopping. The
		// last assertion reads the static field afresh instead.
		ResidentThread running = BackgroundService.residentThread;
		assertFalse(running.isBeStop());
		// Clearing the record means the startedService calls below find only the starts the switch
		// causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		click(s, R.id.messageset_check);
		assertFalse(SaveData.getInstance().getOpenedMessage(s));
		assertEquals(R.drawable.btn_off, background(s, R.id.messageset_check));
		UpdateCheckTest.startedService(BackgroundService.class);
		// Delivers the start the switch made, with a new start id of 2. The service then stops the
		// running thread and itself.
		service.startCommand(0, 2);
		assertTrue(running.isBeStop());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		click(s, R.id.messageset_check);
		assertTrue(SaveData.getInstance().getOpenedMessage(s));
		assertEquals(R.drawable.btn_on, background(s, R.id.messageset_check));
		UpdateCheckTest.startedService(BackgroundService.class);
		service.startCommand(0, 3);
		// After the switch is turned back on, the start with id 3 leaves the resident thread
		// running.
		assertFalse(BackgroundService.residentThread.isBeStop());
	}
}
