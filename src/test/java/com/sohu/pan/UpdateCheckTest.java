/*
 * Checks the version check, which release.txt drives with lines for version, build number,
 * download URL and description. A release equal to the installed 1.0 gives the "already current"
 * toast. A newer one shows a dialog titled with its description, whose cancel-id button reads
 * down_now and opens the URL with ACTION_VIEW. A fresh launch then starts UpdateVersionService,
 * which shows the same dialog and stores the check, so checkVersionNeedCheck answers false.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.activity.Start;
import com.sohu.pan.download.UpdateVersionService;
import com.sohu.pan.savedata.SaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdateCheckTest extends PanTestBase {

	/** The title of the latest dialog when it is the version dialog, else null. */
	static String versionTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null before any dialog exists or when the latest dialog has no title view, so
		// idleUntil can poll this safely from the start.
		return d == null || d.findViewById(R.id.dialog_title_content) == null ? null
				: ((TextView) d.findViewById(R.id.dialog_title_content)).getText().toString();
	}

	@Test
	public void aNewerVersionOffersItsDownloadTheSameOneIsCurrent() throws Exception {
		// Only two lines here, matching the installed version, so no URL or description is needed.
		write("release.txt", "1.0\n10\n");
		FileList list = loginToFileList();
		shadowOf(list).clickMenuItem(R.id.menu_seting);
		final Setting s = Robolectric.buildActivity(Setting.class, nextStarted(list, Setting.class)).setup().get();
		click(s, R.id.check_build);
		idleUntil(() -> "当前已是最新版本".equals(lastToast()), 10000);

		write("release.txt", "2.0\n20\nhttps://downloads.example/pan-2.0.apk\n2.0 版：上传更快\n");
		click(s, R.id.check_build);
		idleUntil(() -> "2.0 版：上传更快".equals(versionTitle()), 10000);
		Dialog d = ShadowDialog.getLatestDialog();
		// The button with the cancel id carries the download label, so clicking it should start
		// the download.
		assertEquals(s.getString(R.string.down_now), ((TextView) d.findViewById(R.id.dialog_cancel)).getText().toString());
		click(d, R.id.dialog_cancel);
		Intent view = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://downloads.example/pan-2.0.apk", view.getDataString());
		assertFalse(d.isShowing());

		// the daily check: the next launch starts the service, which shows the same dialog
		nextStarted(Robolectric.buildActivity(Start.class).setup().get(), FileList.class);
		Intent daily = startedService(UpdateVersionService.class);
		final UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class, daily).create().get();
		// Comparing with d ensures that the service showed a new dialog, not that the earlier one
		// is being read again.
		idleUntil(() -> ShadowDialog.getLatestDialog() != d && "2.0 版：上传更快".equals(versionTitle()), 10000);
		assertFalse(SaveData.getInstance().checkVersionNeedCheck(service));
	}

	/** The next start of a service of the class (starts of other services are passed over). */
	static Intent startedService(Class<?> cls) {
		Intent i;
		do {
			// Each call consumes one recorded start, so starts of other services are dropped. A
			// null means none are left, and the assertion names the missing class.
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (i != null && !i.getComponent().getClassName().equals(cls.getName()));
		assertNotNull(cls + " started", i);
		return i;
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted before the caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
