/*
 * Seeds the upload table with five waiting rows as if an earlier run left them, then logs in
 * choosing Wi-Fi only. UploadList must show all five as waiting. Resuming all asks for
 * confirmation first, then runs q1 to q3 with q1's progress bar growing while q4 and q5 still
 * wait. One waiting row and one running row are then cancelled. The remaining three must reach the
 * server (q4 into 文档), and the table and the list must end empty.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.UploadList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.dao.UploadDao;
import com.sohu.pan.db.model.UploadFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UploadQueueTest extends UploadTestBase {
	/** The upload rows an earlier run of the app left in its table, one file each (name, target folder). */
	private static List<UploadFile> leftQueued(String[][] rows) throws Exception {
		List<UploadFile> list = new ArrayList<UploadFile>();
		for (int i = 0; i < rows.length; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), rows[i][0]);
			// q1 gets ten bytes, and every other file three.
			Files.write(f.toPath(), rows[i][0].startsWith("q1") ? "0123456789".getBytes() : "abc".getBytes());
			UploadFile u = new UploadFile();
			u.setUserId(USER_ID);
			u.setName(f.getName());
			u.setPath(f.getAbsolutePath());
			u.setTotalSize(String.valueOf(f.length()));
			u.setDirId(rows[i][1]);
			u.setStatus(0);
			// Create times of 1000 upward give the rows a fixed order by i.
			u.setCreateTime(String.valueOf(1000 + i));
			list.add(u);
		}
		// Writing through UploadDao before login puts the rows where the app finds its left-over
		// queue.
		new UploadDao(RuntimeEnvironment.getApplication()).addUploadList(list, USER_ID);
		return list;
	}

	/** The queue's row showing the file, or null. */
	private static View row(UploadList up, String name) {
		// Scans only the list's current child views, so a row scrolled out of view counts as
		// absent.
		ViewGroup list = (ViewGroup) up.findViewById(R.id.select_list_now);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.file_name);
			if (t != null && t.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean running(UploadList up, String name) {
		// A row counts as running only while its seekbar is visible.
		return row(up, name) != null && row(up, name).findViewById(R.id.seekbar).getVisibility() == View.VISIBLE;
	}

	@Test
	public void queueComesBackAndIsResumedAndCancelled() throws Exception {
		String docs = null;
		for (String line : Files.readAllLines(new File(data, "index.txt").toPath())) {
			// The ternary keeps the last index line whose path is exactly users/1001/文档, giving
			// that folder's server id.
			docs = line.endsWith("\tusers/1001/文档") ? line.split("\t")[0] : docs;
		}
		leftQueued(new String[][] { { "q1.txt", USER_ID }, { "q2.txt", USER_ID }, { "q3.txt", USER_ID },
				{ "q4.txt", docs }, { "q5.txt", USER_ID } });

		// log in choosing Wi-Fi only; Robolectric's device is on a mobile network
		FileList list = loginToFileList(R.id.netsetting_wify);

		addPanel(list, R.id.upload_list);
		UploadList up = Robolectric.buildActivity(UploadList.class, nextStarted(list, UploadList.class)).setup().get();
		idleUntil(() -> row(up, "q5.txt") != null, 10000);
		for (String n : new String[] { "q1.txt", "q2.txt", "q3.txt", "q4.txt", "q5.txt" }) {
			assertEquals("正在等待上传", ((TextView) row(up, n).findViewById(R.id.wait_upload)).getText().toString());
		}

		click(up, R.id.all_resume);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Confirming the dialog is what starts the queue; resume-all alone only asks.
		ask.findViewById(R.id.dialog_foler_submit).performClick();
		idleUntil(() -> running(up, "q1.txt") && running(up, "q2.txt") && running(up, "q3.txt")
				&& row(up, "q1.txt").findViewById(R.id.has_download).getLayoutParams().width > 0, 10000);
		// At this point q4 and q5 are still waiting while the first three run.
		assertFalse(running(up, "q4.txt") || running(up, "q5.txt"));

		row(up, "q5.txt").findViewById(R.id.cancle_upload).performClick(); // waiting
		row(up, "q1.txt").findViewById(R.id.cancle_upload).performClick(); // running
		idleUntil(() -> row(up, "q5.txt") == null && row(up, "q1.txt") == null, 5000);
		// Five rows less the two cancelled leaves three in the table.
		assertEquals(3, Global.uploadDao.loadAllUploadFile(USER_ID).size());

		// The limit of 30000 covers all three remaining uploads, the last of them into 文档.
		idleUntil(() -> Global.uploadList.isEmpty() && new File(data, "users/1001/文档/q4.txt").exists(), 30000);
		assertTrue(new File(data, "users/1001/q2.txt").exists() && new File(data, "users/1001/q3.txt").exists());
		// Neither cancelled file reaches the server, whether it was waiting or running when
		// cancelled.
		assertFalse(new File(data, "users/1001/q1.txt").exists() || new File(data, "users/1001/q5.txt").exists());
		assertTrue(Global.uploadDao.loadAllUploadFile(USER_ID).isEmpty());
		assertEquals(View.VISIBLE, up.findViewById(R.id.empty_view).getVisibility());
	}
}
