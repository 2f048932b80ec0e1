/*
 * Drives the phone-storage picker. It builds docs with a subfolder and two files, walks in and
 * back out while checking the title path, picks both files, and checks they reach the server's 文档
 * folder byte for byte.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.SdCardFileList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public class UploadSdCardTest extends UploadTestBase {
	@Test
	public void filesChosenOnTheCardReachTheFolder() throws Exception {
		wifi();
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		new File(docs, "deep").mkdirs();
		// Seeded random bytes keep the content repeatable, so the byte comparison in assertArrived
		// catches any truncated or reordered part.
		byte[] bytes = new byte[1300000];
		new Random(3).nextBytes(bytes);
		File big = new File(docs, "big.bin"), note = new File(docs, "笔记.txt");
		Files.write(big.toPath(), bytes);
		Files.write(note.toPath(), "notes".getBytes("UTF-8"));

		FileList list = loginToFileList();
		// clickRow adds one for the header, so index 0 is the first tree row, 文档.
		clickRow(list, R.id.list, 0); // 文档
		addPanel(list, R.id.upload_other);
		SdCardFileList sd = Robolectric.buildActivity(SdCardFileList.class,
				nextStarted(list, SdCardFileList.class)).setup().get();
		TextView title = (TextView) sd.findViewById(R.id.title_content);
		assertEquals("手机", title.getText().toString());
		clickRow(sd, R.id.select_list_now, 0);
		assertEquals("手机/docs", title.getText().toString());
		clickRow(sd, R.id.select_list_now, 0);
		assertEquals("手机/docs/deep", title.getText().toString());
		// Back goes up one folder, as the title shows, instead of closing the screen.
		sd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("手机/docs", title.getText().toString());
		// Rows 1 and 2 under docs, after the deep folder, are the two files.
		clickRow(sd, R.id.select_list_now, 1);
		clickRow(sd, R.id.select_list_now, 2);
		click(sd, R.id.upload_submit);
		idleUntil(() -> sd.isFinishing(), 10000);
		assertEquals("2个文件开始上传", lastToast());
		assertArrived(list, big, "文档");
		assertArrived(list, note, "文档");
	}
}
