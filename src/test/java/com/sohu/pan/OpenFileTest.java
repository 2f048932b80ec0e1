/*
 * Taps files in the list to check the open flow. An empty file gives a toast. A file no app can
 * open gives another toast and is not fetched. Once a text viewer is installed, the first tap
 * shows the preview bar while the file downloads, then starts a VIEW intent on the local copy. A
 * later tap opens the stored copy at once, without the bar.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sohu.pan.activity.FileList;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

public class OpenFileTest extends FileJobBase {
	@Test
	public void aFileIsFetchedBehindThePreviewBarThenOpenedWithTheAppForItsKind() throws Exception {
		write("users/1001/空.txt", "");
		final FileList list = loginToFileList();
		tap(list, "空.txt");
		assertEquals("文件为空，无法预览", lastToast());

		tap(list, "根文件.txt"); // no app takes text/plain yet
		assertEquals("请下载安装可以打开此文件的应用", lastToast());
		File local = stored(idOf("根文件.txt"), "txt");
		assertFalse(local.exists());

		installViewer("text/plain");
		tap(list, "根文件.txt");
		assertEquals(View.VISIBLE, list.findViewById(R.id.file_download_preview).getVisibility());
		assertEquals(Uri.fromFile(local), opened(list).getData());
		assertEquals(View.GONE, list.findViewById(R.id.file_download_preview).getVisibility());
		awaitStored(local, "users/1001/根文件.txt");

		tap(list, "根文件.txt"); // here now: opened at once
		assertEquals(Uri.fromFile(local), opened(list).getData());
		assertEquals(View.GONE, list.findViewById(R.id.file_download_preview).getVisibility());
	}

	/**
	 * Polls the list's started activities while idling the main looper, for up to 20 s, then
	 * requires a VIEW intent typed text/plain.
	 */
	private static Intent opened(final FileList list) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(list).getNextStartedActivity();
				return next[0] != null;
			}
		}, 20000);
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		assertEquals("text/plain", next[0].getType());
		return next[0];
	}
}
