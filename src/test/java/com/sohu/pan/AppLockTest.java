/*
 * The helpers here build the path the other lock tests follow: log in, open Setting, set a code by
 * typing it twice in the lock dialog, then leave with Home and come back so the unlock dialog
 * shows. The test itself checks a mismatched repeat, unlocking after Home, and changing and
 * closing the lock from CipherSettingActivity against the four saved digits.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sohu.pan.activity.CipherSettingActivity;
import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.savedata.SaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class AppLockTest extends PanTestBase {

	/**
	 * KEYS is indexed by digit value, so '0' maps to R.id.zero and '7' to R.id.seven.
	 */
	static final int[] KEYS = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
			R.id.seven, R.id.eight, R.id.nine };

	/** Types the digits on the lock keypad, then lets its short delays pass. */
	static void enter(Dialog d, String digits) {
		for (char c : digits.toCharArray()) {
			// Only the characters 0 to 9 are allowed, because any other char gives an index
			// outside KEYS.
			d.findViewById(KEYS[c - '0']).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static String savedCode(Context c) {
		SaveData s = SaveData.getInstance();
		// The leading empty string makes + join the four saved parts as text whatever their types,
		// giving for example "1234".
		return "" + s.getFirstCipher(c) + s.getSecondCipher(c) + s.getThirdCipher(c) + s.getFourthCipher(c);
	}

	static String label(Setting s) {
		return ((TextView) s.findViewById(R.id.cliper_type)).getText().toString();
	}

	/** Logs in and opens Setting from the menu; the system reports Setting on top of the task. */
	static ActivityController<Setting> setting() throws Exception {
		FileList list = loginToFileList();
		shadowOf(list).clickMenuItem(R.id.menu_seting);
		// Setting is built from the very Intent that FileList started, so it sees whatever extras
		// that Intent carried.
		ActivityController<Setting> c = Robolectric.buildActivity(Setting.class, nextStarted(list, Setting.class));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(list, Setting.class);
		shadowOf((ActivityManager) list.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// setup runs create, start and resume and makes Setting visible before the controller is
		// returned.
		return c.setup();
	}

	/** Sets the lock in Setting: the code entered twice. */
	static void setLock(Setting s, String code) {
		click(s, R.id.cliper_type);
		Dialog d = ShadowDialog.getLatestDialog();
		enter(d, code);
		enter(d, code);
	}

	/** The user leaves with Home and comes back; returns the dialog then shown. */
	static Dialog homeAndBack(ActivityController<Setting> c) {
		// The homekey reason extra is what lets receivers of this system-dialogs broadcast treat
		// it as a Home press.
		c.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Idling first delivers the broadcast before the activity is paused.
		shadowOf(Looper.getMainLooper()).idle();
		// Drives the lifecycle of going to the background and back, ending in resume, after which
		// the lock dialog is expected.
		c.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** How many toasts one "ctwap" broadcast brings: one from each screen that hears it. */
	static int toasts(Setting s) {
		// Taking the count first means the difference counts only the toasts raised by receivers
		// of this one broadcast.
		int before = ShadowToast.shownToastCount();
		s.sendBroadcast(new Intent("ctwap"));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.shownToastCount() - before;
	}

	@Test
	public void setCheckChangeAndCloseTheLock() throws Exception {
		ActivityController<Setting> c = setting();
		Setting s = c.get();
		// Before any code is set, the label reads the closed string.
		assertEquals(s.getString(R.string.closed), label(s));
		click(s, R.id.cliper_type);
		Dialog d = ShadowDialog.getLatestDialog();
		enter(d, "1234");
		// A repeat that differs is refused and nothing is saved. The dialog then starts over with
		// a fresh first entry, as the next two entries show.
		enter(d, "1243");
		assertEquals("两次密码不一致，请重新输入", lastToast());
		assertFalse(SaveData.getInstance().getHasCipher(s));
		enter(d, "1234");
		enter(d, "1234");
		assertFalse(d.isShowing());
		assertEquals("1234", savedCode(s));
		assertEquals(s.getString(R.string.opend), label(s));

		// This baseline is taken before the Home round trip so the count can be compared after it.
		int heard = toasts(s);
		d = homeAndBack(c);
		assertTrue(d.isShowing());
		enter(d, "1234");
		assertFalse(d.isShowing());
		assertEquals(heard, toasts(s)); // the screens hear a broadcast as often as before the resume

		// With the lock on, tapping the label starts CipherSettingActivity instead of the setup
		// dialog.
		click(s, R.id.cliper_type);
		CipherSettingActivity cs = Robolectric.buildActivity(CipherSettingActivity.class,
				nextStarted(s, CipherSettingActivity.class)).setup().get();
		click(cs, R.id.modify_cipher);
		d = ShadowDialog.getLatestDialog();
		enter(d, "4321");
		// A wrong current code costs one try, and the toast reports how many tries are left.
		assertEquals("密码错误，还可以重试4次。", lastToast());
		// The right current code is entered first, then the new code twice.
		enter(d, "1234");
		enter(d, "5678");
		enter(d, "5678");
		assertEquals("密码锁已修改", lastToast());
		assertEquals("5678", savedCode(s));

		click(cs, R.id.close_cipher);
		// Closing needs the current code, which is now 5678. After it the lock flag is off and the
		// activity finishes.
		enter(ShadowDialog.getLatestDialog(), "5678");
		assertFalse(SaveData.getInstance().getHasCipher(s));
		assertTrue(cs.isFinishing());
	}
}
