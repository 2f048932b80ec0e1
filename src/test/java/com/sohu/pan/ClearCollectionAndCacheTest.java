/*
 * Puts one file into the collection and another into the preview cache, then clears both from
 * Setting. After each clear it checks the size label, the toast, the file on disk and, for the
 * collection, the stored count.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.constants.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

public class ClearCollectionAndCacheTest extends FileJobBase {
	@Test
	public void settingsClearTheCollectionAndTheCache() throws Exception {
		installViewer("text/plain");
		FileList list = loginToFileList();
		rowMenu(list, "根文件.txt", R.id.star); // collected: 9 bytes
		confirm();
		File collected = stored(idOf("根文件.txt"), "txt");
		awaitStored(collected, "users/1001/根文件.txt");
		tap(list, "文档");
		tap(list, "报告.txt"); // previewed, so cached: 6 bytes
		File cached = stored(idOf("报告.txt"), "txt");
		awaitStored(cached, "users/1001/文档/报告.txt");

		click(list, R.id.more);
		// Setting is reached through the popup that the more button opens, then built from the
		// Intent that FileList started.
		shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_more).performClick();
		final Setting setting = Robolectric.buildActivity(Setting.class, nextStarted(list, Setting.class)).setup().get();
		// Both sizes are worked out after Setting opens, so each label is awaited rather than read
		// at once.
		awaitText(setting, R.id.local_collect, "本地收藏(9B)");
		awaitText(setting, R.id.clear_cache_title, "清除缓存(6B)");

		// Clearing the collection drops its stored copy and its download rows, and resets the
		// label to 0B.
		click(setting, R.id.local_collect_check);
		confirm();
		awaitText(setting, R.id.local_collect, "本地收藏(0B)");
		assertEquals("清除收藏成功", lastToast());
		assertFalse(collected.exists());
		assertEquals(0, Global.iDownloadDao.getCollectionCount(USER_ID).intValue());

		click(setting, R.id.clear_cache);
		confirm();
		awaitText(setting, R.id.clear_cache_title, "清除缓存(0B)");
		assertEquals("清除缓存成功", lastToast());
		assertFalse(cached.exists());
	}

	/**
	 * Polls the TextView by id until its text matches, within the 20000 limit given to idleUntil.
	 */
	private static void awaitText(final Setting s, final int id, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) s.findViewById(id)).getText().toString());
			}
		}, 20000);
	}
}
