/*
 * Checks that tapping a file the server no longer holds shows a toast, drops its row and its
 * database record, and leaves the download preview hidden; the file is deleted from the server's
 * data folder only after login, so the list still shows it.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.constants.Global;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class DeletedOnServerTest extends FileJobBase {
	@Test
	public void aFileDeletedOnTheServerAnswers205AndIsDroppedHere() throws Exception {
		installViewer("text/plain");
		final FileList list = loginToFileList();
		// The id is read before the tap, while the in-memory tree still holds the node.
		String id = idOf("根文件.txt");
		assertTrue(new File(data, "users/1001/根文件.txt").delete()); // another client deletes it
		tap(list, "根文件.txt");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该文件已在云端被删除，无法查看".equals(lastToast());
			}
		}, 20000);
		assertEquals(Arrays.asList("文档", "照片"), shownNames(list, R.id.list));
		assertNull(Global.panFileDao.getFileUid(id, USER_ID));
		assertFalse(list.findViewById(R.id.file_download_preview).isShown());
	}
}
