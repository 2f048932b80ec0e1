/*
 * Checks two upload outcomes in one run. The account's quota is lowered after login, so a 100-byte
 * file is refused and stays queued. A file whose bytes match the server's root file completes at
 * once, without being stored a second time.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.os.Environment;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.SdCardFileList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.UploadFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class UploadRefusalsTest extends UploadTestBase {
	@Test
	public void fullQuotaCancelsAndAKnownFileCompletesAtOnce() throws Exception {
		wifi();
		File same = new File(Environment.getExternalStorageDirectory(), "根文件.txt");
		File large = new File(Environment.getExternalStorageDirectory(), "大.txt");
		Files.write(same.toPath(), "root file".getBytes("UTF-8")); // what the server holds already
		Files.write(large.toPath(), new byte[100]);
		FileList list = loginToFileList();
		// Rewriting accounts.txt after login lowers the quota only for the upload: 40 minus the 34
		// bytes in use leaves 6, fewer than the 100 bytes of 大.txt.
		write("accounts.txt", EMAIL + " " + PASSWORD + " " + USER_ID + " 测试用户 40 admin\n"); // 34 bytes used

		addPanel(list, R.id.upload_other);
		SdCardFileList sd = Robolectric.buildActivity(SdCardFileList.class,
				nextStarted(list, SdCardFileList.class)).setup().get();
		click(sd, R.id.all_pitch_on);
		click(sd, R.id.upload_submit);
		// The list drops to one entry once the known file leaves it, while the refused file stays.
		idleUntil(() -> ShadowToast.showedToast("网盘空间不足") && Global.uploadList.size() == 1, 20000);
		// showedToast searches every toast shown, not only the latest, because the quota toast can
		// come after this one.
		assertTrue(ShadowToast.showedToast("2个文件开始上传"));

		// 209: nothing went up, the row waits in the queue and the table to be resumed
		assertFalse(new File(data, "users/1001/大.txt").exists());
		assertEquals("大.txt", Global.uploadList.get(0).getName());
		List<UploadFile> rows = Global.uploadDao.loadAllUploadFile(USER_ID);
		assertEquals("大.txt", rows.get(0).getName());
		assertEquals(1, rows.size());
		// 210: completed from the server's record, without a second copy
		assertEquals(Arrays.asList("文档", "照片", "根文件.txt"), shownNames(list, R.id.list));
		// Three entries means 大.txt never arrived and 根文件.txt was not written again.
		assertEquals(3, new File(data, "users/1001").list().length);
	}
}
