/*
 * Exercises deletion from the SelectList screen. The first test selects rows two ways, toggles
 * select-all on and off, then deletes a folder and a root file. It checks the result code, the
 * data folder, the database rows of the folder, a file inside it and the root file, and the
 * refreshed list. The second test shows two refusals: more than 100 selected entries is refused by
 * a toast before any request is sent, and a server refusal after the account's password changes
 * leaves the files in place.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.SelectList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

public class SelectDeleteTest extends FileOpsBase {

	@Test
	public void selectRowsAndAllThenDeleteFilesAndFolders() throws Exception {
		FileList list = loginToFileList();
		FBTree doc = null, rootFile = null;
		// One pass picks up both trees; each ternary keeps its earlier match for non-matching
		// names.
		for (FBTree t : Global.myLibrary.getMyFileTree().subTrees()) {
			doc = t.getName().equals("文档") ? t : doc;
			rootFile = t.getName().equals("根文件.txt") ? t : rootFile;
		}
		// The id of the second entry inside 文档 is read before the deletion, so the test can check
		// that the folder's contents lose their database rows too.
		String report = doc.subTrees().get(1).getFileId();
		SelectList select = edit(list);
		ListView rows = (ListView) select.findViewById(R.id.select_list_now);
		clickRow(rows, "文档");
		// The row's action_pitch control is the second way to select, besides clicking the row.
		// Together they give the count of 2.
		row(rows, "根文件.txt").findViewById(R.id.action_pitch).performClick();
		assertEquals("已选中2个", text(select, R.id.select_num));
		click(select, R.id.all_pitch_on);
		// Select-all selects every row FileList shows, so the count equals that list's size.
		assertEquals("已选中" + shownNames(list, R.id.list).size() + "个", text(select, R.id.select_num));
		// all_pitch_on toggles: a second click clears the whole selection back to 0.
		click(select, R.id.all_pitch_on);
		assertEquals("已选中0个", text(select, R.id.select_num));
		clickRow(rows, "文档");
		clickRow(rows, "根文件.txt");
		click(select, R.id.check_to_delete);
		confirm();
		waitFinished(select);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertFalse(new File(data, "users/1001/文档").exists() || new File(data, "users/1001/根文件.txt").exists());
		// The sibling folder's file shows that only the selected entries were removed.
		assertTrue(new File(data, "users/1001/照片/a.jpg").exists());
		assertNull(Global.panDirectoryDao.getPanDirectory(USER_ID, doc.getFileId()));
		assertNull(Global.panFileDao.getPanfile(report, USER_ID));
		assertNull(Global.panFileDao.getPanfile(rootFile.getFileId(), USER_ID));
		List<String> shown = shownNames(list, R.id.list);
		assertTrue(shown.contains("照片") && !shown.contains("文档") && !shown.contains("根文件.txt"));
	}

	@Test
	public void overOneHundredAndAServerRefusalAreRefused() throws Exception {
		// 100 files plus the subfolder 子 make 101 entries in 多, one above the limit of 100.
		for (int i = 0; i < 100; i++) {
			write("users/1001/多/" + i + ".txt", "x");
		}
		write("users/1001/多/子/x.txt", "x");
		FileList list = loginToFileList();
		clickRow((ListView) list.findViewById(R.id.list), "多");
		SelectList select = edit(list);
		click(select, R.id.all_pitch_on);
		assertEquals("已选中101个", text(select, R.id.select_num));
		click(select, R.id.check_to_delete);
		assertEquals("选中文件不得超过100个", lastToast());

		// This click turns select-all off again (see the first test), so only 子 gets selected
		// next.
		click(select, R.id.all_pitch_on);
		clickRow((ListView) select.findViewById(R.id.select_list_now), "子");
		click(select, R.id.check_to_delete);
		String accounts = new String(Files.readAllBytes(new File(data, "accounts.txt").toPath()), "UTF-8");
		// Swapping the password in accounts.txt makes the server refuse the app's token. The
		// finally block restores the file whether or not the toast ever appears.
		write("accounts.txt", accounts.replace(" " + PASSWORD + " ", " changed ")); // the server now refuses the token
		try {
			confirm();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return "服务器删除失败".equals(lastToast());
				}
			}, 20000);
		} finally {
			write("accounts.txt", accounts);
		}
		// The refused deletion leaves the folder's file on disk.
		assertTrue(new File(data, "users/1001/多/子/x.txt").exists());
	}
}
