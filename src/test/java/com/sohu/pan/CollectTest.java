/*
 * Stars a file from its row menu, waits for the download into the collection, and checks the
 * single download row and the collect tab. It then stars the file again to remove it from disk,
 * from the database and from the tab.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.PanAdapterFile;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CollectTest extends FileJobBase {
	@Test
	public void starDownloadsIntoTheCollectionAndUnstarRemovesIt() throws Exception {
		FileList list = loginToFileList();
		String id = idOf("根文件.txt");
		rowMenu(list, "根文件.txt", R.id.star);
		confirm(); // the COLLECTION dialog, the first time
		assertEquals("收藏成功", lastToast());
		File local = stored(id, "txt");
		awaitStored(local, "users/1001/根文件.txt");
		List<PanAdapterFile> rows = Global.iDownloadDao.getIdownloadList(USER_ID);
		assertEquals(1, rows.size());
		assertEquals(id, rows.get(0).getFileId());
		assertEquals(3, rows.get(0).getDownloading().intValue());
		click(list, R.id.tab_my_collect_file);
		assertEquals(Arrays.asList("根文件.txt"), shownNames(list, R.id.list));

		// The second tap un-collects at once with no confirm dialog, and the collect tab empties.
		rowMenu(list, "根文件.txt", R.id.star);
		assertEquals("取消收藏", lastToast());
		assertFalse(local.exists());
		assertEquals(0, Global.iDownloadDao.getCollectionCount(USER_ID).intValue());
		assertEquals(Arrays.asList(), shownNames(list, R.id.list));
	}
}
