package com.sohu.pan;

import static org.junit.Assert.*;

import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.MediaUploadList;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		byte[] bytes = new byte[2 * 1024 * 1024 + 500000];
		new Random(7).nextBytes(bytes);
		File big = new File(movies, "旅行.mp4"), small = new File(movies, "clip.3gp");
		Files.write(big.toPath(), bytes);
		Files.write(small.toPath(), "tiny video".getBytes());
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, big, "video/mp4");
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, small, "video/3gpp");

		FileList list = loginToFileList();
		addPanel(list, R.id.upload_vedio);
		MediaUploadList videos = Robolectric.buildActivity(MediaUploadList.class,
				nextStarted(list, MediaUploadList.class)).setup().get();
		idleUntil(() -> ((ListView) videos.findViewById(R.id.select_list_now)).getAdapter() != null, 10000);
		clickRow(videos, R.id.select_list_now, 0);
		clickRow(videos, R.id.select_list_now, 1);
		click(videos, R.id.upload_submit);
		idleUntil(() -> videos.isFinishing(), 10000);
		assertEquals("2个文件开始上传", lastToast());

		// the stand-in writes each part at its place in the unfinished upload: watch it grow
		Set<Long> seen = new TreeSet<Long>();
		idleUntil(() -> {
			File[] parts = new File(data, "uploads").listFiles((d, n) -> !n.contains("."));
			for (File f : parts == null ? new File[0] : parts) {
				seen.add(f.length());
			}
			return shownNames(list, R.id.list).contains(big.getName());
		}, 60000);
		assertTrue(seen.toString(), seen.contains(1024L * 1024) && seen.contains(2048L * 1024));
		assertArrived(list, big, "");
		assertArrived(list, small, "");
	}
}
