/*
 * Collects two files, waits for both stored copies, then removes them together from the collect
 * tab using SelectList's select-all and move-out buttons. The result SelectList sets is passed
 * back to FileList by hand. After that the tab must be empty, the copies and collection rows gone
 * and the star flag cleared, while the server files stay.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.SelectList;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

public class CollectionRemoveTest extends FileOpsBase {

	@Test
	public void removeSeveralFromTheCollection() throws Exception {
		// External storage reports mounted and gets block stats for its directory before login,
		// ahead of any download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		write("users/1001/新文件.txt", "new");
		final FileList list = loginToFileList();
		final File[] local = new File[2];
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			String name = i == 0 ? "新文件.txt" : "根文件.txt";
			rowMenu(list, name).getContentView().findViewById(R.id.star).performClick();
			confirm(); // the COLLECTION dialog
			// Finds the id by name among the my-file tree's children. If two children shared the
			// name, the later one would win.
			for (FBTree t : Global.myLibrary.getMyFileTree().subTrees()) {
				ids[i] = t.getName().equals(name) ? t.getFileId() : ids[i];
			}
			// The stored copy is named by file id under Constant.storePath, with the .txt
			// extension.
			local[i] = new File(Constant.storePath + ids[i] + ".txt");
		}
		// Waits until both copies exist, within the 20000 limit given to idleUntil.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return local[0].isFile() && local[1].isFile();
			}
		}, 20000);
		tab(list, R.id.tab_my_collect_file, "根文件.txt");
		SelectList select = edit(list);
		// In the collect tab, edit mode shows the bottom bar used for removing items from the
		// collection.
		assertEquals(View.VISIBLE, select.findViewById(R.id.select_bottom_icollection).getVisibility());
		click(select, R.id.all_pitch_on);
		assertEquals("已选中2个", text(select, R.id.select_num));
		click(select, R.id.move_out_icollection);
		waitFinished(select);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// receiveResult gives FileList the intent it started together with SelectList's code and
		// data, as a return from that screen would.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shownNames(list, R.id.list).isEmpty();
			}
		}, 10000);
		assertFalse(local[0].exists() || local[1].exists());
		assertEquals(0, Global.iDownloadDao.getCollectionCount(USER_ID).intValue());
		assertEquals(0, Global.panFileDao.getPanfile(ids[0], USER_ID).getIsStar().intValue());
		// Removing from the collection leaves both files on the server.
		assertTrue(new File(data, "users/1001/新文件.txt").isFile() && new File(data, "users/1001/根文件.txt").isFile());
	}
}
