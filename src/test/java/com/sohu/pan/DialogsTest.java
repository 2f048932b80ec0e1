/*
 * Drives each dialog and panel the file list can open and checks that each one shows the expected
 * title or view; a second test checks that cancelling a progress dialog ends its task with only
 * the cancellation. shown() asserts that the latest dialog is showing and holds a given view, then
 * dismisses it, so no check leaves a dialog open for the next one. rowMenu() opens the ▼ panel of
 * the first laid-out row with a visible arrow and returns one view from it through
 * ScreensTest.popup.
 */
package com.sohu.pan;

import static com.sohu.pan.ScreensTest.popup;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.api.LoginBiz;
import com.sohu.pan.constants.CipherType;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.exception.CancelledException;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.CipherDialog;
import com.sohu.pan.xml.model.Version;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Every dialog (CustomDialog of each type, CipherDialog, MultDialog) and the row panel shows (own JVM: it logs in again). */
public class DialogsTest extends PanTestBase {

	@Test
	public void everyDialogAndPanelShows() throws Exception {
		FileList list = loginToFileList();
		rowMenu(list, R.id.delete).performClick();
		assertEquals(list.getString(R.string.dialog_delete_title), shownTitle());
		rowMenu(list, R.id.star).performClick();
		assertEquals(list.getString(R.string.dialog_collect_title), shownTitle());
		rowMenu(list, R.id.share).performClick();
		// With no app answering a text ACTION_SEND, the share dialog has no messagefive view;
		// registering one resolver below makes the next share dialog include it.
		assertNull(shown(R.id.messagefour).findViewById(R.id.messagefive));
		ResolveInfo weixin = new ResolveInfo();
		weixin.activityInfo = new ActivityInfo();
		weixin.activityInfo.packageName = weixin.activityInfo.name = "com.tencent.mm";
		shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), weixin);
		rowMenu(list, R.id.share).performClick();
		shown(R.id.messagefive);

		for (SettingDialogType type : new SettingDialogType[] { SettingDialogType.NET3G, SettingDialogType.EXIT }) {
			list.onCreateDialog(type).show();
			assertFalse(shownTitle().isEmpty());
		}
		list.howToShowVideo(SettingDialogType.HOWTOSHOWVIEDO, null, null, null).show();
		assertEquals(list.getString(R.string.how_to_show_video), shownTitle());
		// The release file's last line is the title that checkAndUpLoadVersion shows, and it is
		// asserted for both the VERSION and GOOGLEVERSION types.
		write("release.txt", "9.9\n99\nhttps://downloads.example/pan-9.9.apk\n新版本");
		Version version = LoginBiz.getInstance().checkVersion(list);
		for (SettingDialogType type : new SettingDialogType[] { SettingDialogType.VERSION, SettingDialogType.GOOGLEVERSION }) {
			LoginBiz.getInstance().checkAndUpLoadVersion(version, list, type);
			assertEquals("新版本", shownTitle());
		}
		// Each CipherType value must build a dialog that holds the zero view.
		for (CipherType type : CipherType.values()) {
			new CipherDialog.Builder(list, type).create().show();
			shown(R.id.zero);
		}

		click(list, R.id.tab_receive_file);
		ListView rows = (ListView) list.findViewById(R.id.list);
		rows.performItemClick(null, 1, 0); // the sharer 同事
		rows.performItemClick(null, 1, 0); // the folder 项目资料 shared with us
		// Idling lets the opened folder's rows replace the sharer's rows before the names are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("计划.txt"), shownNames(list, R.id.list));
		// The panel for a row inside a folder shared with us lacks delete but keeps share; rowMenu
		// would throw if no row had a visible arrow.
		assertNull(rowMenu(list, R.id.delete));
		assertNotNull(popup(R.id.share));
	}

	@Test
	public void cancellingAProgressDialogEndsItsTaskWithTheCancelAlone() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		for (int variant = 0; variant < 2; variant++) {
			final CountDownLatch go = new CountDownLatch(1);
			final List<Object> got = new ArrayList<Object>();
			// The work blocks on the latch for up to a minute, so the task is still running when
			// its dialog is cancelled.
			Callable<Boolean> work = () -> go.await(1, TimeUnit.MINUTES);
			if (variant == 0) {
				AsyncTaskUtil.doAsync(a, work, got::add, got::add);
			} else {
				AsyncTaskUtil.doSohuProgressAsync(a, "", "正在移动", true, work, got::add, got::add, true);
			}
			// Variant 0 uses doAsync and variant 1 uses the cancellable progress form; the same
			// cancel must end both.
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			// The latch is released only after the cancel, then the sleep and the idle let any
			// late result post; got must still hold exactly one entry, a CancelledException.
			go.countDown();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, got.size());
			assertTrue(got.get(0) instanceof CancelledException);
		}
	}

	/** Taps the ▼ of the first row that has one (a file's) and returns the view of the given id in the panel it opens. */
	private static View rowMenu(FileList list, int id) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View arrow = rows.getChildAt(i).findViewById(R.id.action_icon);
			if (arrow != null && arrow.getVisibility() == View.VISIBLE) {
				arrow.performClick();
				return popup(id);
			}
		}
		throw new AssertionError("no row with a menu");
	}

	/** The dialog shown last (then dismissed), which holds the given view. */
	private static Dialog shown(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNotNull(d.findViewById(id));
		d.dismiss();
		return d;
	}

	/**
	 * Fetches the latest dialog that holds dialog_title_content, dismisses it and returns that
	 * view's text.
	 */
	private static String shownTitle() {
		return ((TextView) shown(R.id.dialog_title_content).findViewById(R.id.dialog_title_content)).getText().toString();
	}
}
