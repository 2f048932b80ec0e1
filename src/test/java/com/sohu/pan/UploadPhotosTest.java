/*
 * Checks the photo path of uploading: media are registered in MediaStore and the phone is on
 * Wi-Fi. Opening 照片 and the add panel's image row lists the albums Camera and Screenshots in that
 * order. Selecting all in the Camera grid and submitting queues both photos. The grid's result is
 * handed back to the album list, which closes. Both files must then arrive in 照片, and the
 * in-memory queue and the upload table must empty.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.ImageGridView;
import com.sohu.pan.activity.ImageUploadList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.ImagePackage;
import com.sohu.pan.uiutil.FileImagePackageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class UploadPhotosTest extends UploadTestBase {
	@Test
	public void chosenPhotosReachTheFolder() throws Exception {
		registerMedia();
		wifi();
		final File small = jpeg("DCIM/Camera/小图.jpg", 64, 48), big = jpeg("DCIM/Camera/big.jpg", 1600, 1200);
		jpeg("Pictures/Screenshots/s1.jpg", 32, 32);
		// The big JPEG must exceed 1048576 bytes before it is used, so a file above one MiB is
		// among the uploads.
		assertTrue(big.length() > 1024 * 1024);
		addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, small, "image/jpeg");
		addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, big, "image/jpeg");

		final FileList list = loginToFileList();
		clickRow(list, R.id.list, 1); // 照片
		addPanel(list, R.id.upload_image);
		final ImageUploadList albums = Robolectric.buildActivity(ImageUploadList.class,
				nextStarted(list, ImageUploadList.class)).setup().get();
		idleUntil(() -> ((ListView) albums.findViewById(R.id.select_list_now)).getAdapter() != null, 10000);
		assertEquals(2, Global.imagePackageList.size());
		assertEquals("Camera", Global.imagePackageList.get(0).getPathName());
		assertEquals("Screenshots", Global.imagePackageList.get(1).getPathName());

		clickRow(albums, R.id.select_list_now, 0);
		Intent toGrid = nextStarted(albums, ImageGridView.class);
		ImageGridView grid = Robolectric.buildActivity(ImageGridView.class, toGrid).setup().get();
		click(grid, R.id.all_pitch_on);
		click(grid, R.id.upload_submit);
		// Submitting finishes the grid; the toast counts the two selected files.
		idleUntil(() -> grid.isFinishing(), 10000);
		assertEquals("2个文件开始上传", lastToast());
		// Passes the grid's result code and intent to the album list as onActivityResult would.
		// The album list must finish in response.
		shadowOf(albums).receiveResult(toGrid, shadowOf(grid).getResultCode(),
				shadowOf(grid).getResultIntent());
		assertTrue(albums.isFinishing());

		assertArrived(list, big, "照片");
		assertArrived(list, small, "照片");
		// The in-memory queue is waited on first; then the upload table must hold no rows for the
		// user.
		idleUntil(() -> Global.uploadList.isEmpty(), 10000);
		assertTrue(Global.uploadDao.loadAllUploadFile(USER_ID).isEmpty());
	}
}
