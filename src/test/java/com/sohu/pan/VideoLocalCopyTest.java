/*
 * Checks that tapping a video after PlayVideoTest.collect first opens a dialog asking how to play
 * it, and that confirming it starts ShowVideoActivity.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.ShowVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Apart from PlayVideoTest: the download pools kept in statics serve one log-in a JVM. */
public class VideoLocalCopyTest extends PanTestBase {

	@Test
	public void aLocalCopyAsksHowToPlayFirst() throws Exception {
		// The file is written into the account's folder before login, so the first sync lists it.
		write("users/1001/影片.mp4", "mp4 bytes");
		ShareLinkTest.installApp("com.example.player", Intent.ACTION_VIEW, "video/*");
		PlayVideoTest.mountSdCard();
		FileList list = loginToFileList();
		PlayVideoTest.collect(list, "影片.mp4");
		PlayVideoTest.tap(list, "影片.mp4");
		Dialog how = ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.how_to_show_video),
				((TextView) how.findViewById(R.id.dialog_title_content)).getText().toString());
		how.findViewById(R.id.dialog_foler_submit).performClick();
		// Runs the work the click posted before waiting for the next activity.
		shadowOf(Looper.getMainLooper()).idle();
		// nextStarted fails unless the started activity is ShowVideoActivity.
		nextStarted(list, ShowVideoActivity.class);
	}
}
