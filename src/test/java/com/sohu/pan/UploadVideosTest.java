/*
 * Uploads videos chosen from MediaStore rows served by the test's own provider. The first test
 * checks that a large file goes up in parts of one mebibyte by sampling the server's unfinished
 * upload as it grows. The second runs on the mobile network Robolectric starts with and checks the
 * per-byte pause the upload learns.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.os.Environment;
import android.provider.MediaStore;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.MediaUploadList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.uiutil.MediaMultAdapter;
import com.sohu.pan.util.DateUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class UploadVideosTest extends UploadTestBase {
	@Test
	public void chosenVideosGoUpInMebibyteParts() throws Exception {
		registerMedia();
		wifi();
		File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		movies.mkdirs();
		// 2,097,152 + 500,000 = 2,597,152 bytes: two full mebibyte parts, then a 500,000-byte
		// tail.
		byte[] bytes = new byte[2 * 1024 * 1024 + 500000];
		new Random(7).nextBytes(bytes);
		File big = new File(movies, "旅行.mp4"), small = new File(movies, "clip.3gp");
		Files.write(big.toPath(), bytes);
		Files.write(small.toPath(), "tiny video".getBytes());
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, big, "video/mp4");
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, small, "video/3gpp");

		FileList list = loginToFileList();
		MediaUploadList videos = videoScreen(list);
		FBTree listed = ((MediaMultAdapter) ((HeaderViewListAdapter) ((ListView) videos.findViewById(R.id.select_list_now))
				.getAdapter()).getWrappedAdapter()).getData().getMySubTrees().get(0);
		// MediaStore keeps seconds, so milliseconds are dropped before comparing: 12345678 ms
		// becomes 12345 s, then 12345000 ms.
		assertEquals(DateUtil.formatDateTime(small.lastModified() / 1000 * 1000), listed.getModifyTime());
		clickRow(videos, R.id.select_list_now, 0);
		clickRow(videos, R.id.select_list_now, 1);
		click(videos, R.id.upload_submit);
		idleUntil(() -> videos.isFinishing(), 10000);
		assertEquals("2个文件开始上传", lastToast());

		// the stand-in writes each part at its place in the unfinished upload: watch it grow
		Set<Long> seen = new TreeSet<Long>();
		idleUntil(() -> {
			// Only names without a dot are sampled; listFiles gives null until the uploads folder
			// exists.
			File[] parts = new File(data, "uploads").listFiles((d, n) -> !n.contains("."));
			for (File f : parts == null ? new File[0] : parts) {
				seen.add(f.length());
			}
			return shownNames(list, R.id.list).contains(big.getName());
		}, 60000);
		// Passing the whole set as the message shows every size observed if a part boundary was
		// missed.
		assertTrue(seen.toString(), seen.contains(1024L * 1024) && seen.contains(2048L * 1024));
		assertArrived(list, big, "");
		assertArrived(list, small, "");
		// Once both files have arrived, no upload task is left running.
		assertTrue(Global.nowUploadTask.isEmpty());
	}

	@Test
	public void onMobileDataEachPartPausesAsLongAsItsBytesTookLastTime() throws Exception {
		registerMedia();
		// smallVideo writes 100 bytes and needs registerMedia to have run first.
		File clip = smallVideo("mobile.3gp");
		FileList list = loginToFileList();
		assertEquals(NetworkState.GPRS, Global.networkState);
		Global.sleepTime = 20L; // learned before: 20 ms a byte, so each 10-byte write pauses 200 ms
		// Timing starts before the video screen opens, so the elapsed time covers the whole
		// upload. The later check multiplies by 100, the clip's byte count.
		long start = System.currentTimeMillis();
		MediaUploadList videos = videoScreen(list);
		clickRow(videos, R.id.select_list_now, 0);
		click(videos, R.id.upload_submit);
		assertArrived(list, clip, "");
		// learned again per byte sent: pausing that long for each byte takes no longer than this upload did
		assertTrue(Global.sleepTime + " ms a byte", Global.sleepTime * 100 <= System.currentTimeMillis() - start);
	}
}
