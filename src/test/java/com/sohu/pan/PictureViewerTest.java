/*
 * Opens a picture from the 照片 folder and checks the gallery overlay and its buttons. Share shows a
 * dialog and collect records one collection. Delete removes the server file, the row, the
 * collection count and the local copy, and then hides the overlay.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.uiutil.MyGallery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

public class PictureViewerTest extends FileJobBase {
	@Test
	public void aTappedPictureOpensTheGalleryWhoseButtonsShareCollectAndDelete() throws Exception {
		// Real JPEG bytes replace the fixture's text placeholder, so the file can be decoded as an
		// image.
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", new File(data, "users/1001/照片/a.jpg"));
		installViewer("image/*");
		final FileList list = loginToFileList();
		tap(list, "照片");
		tap(list, "a.jpg");
		final View overlay = list.findViewById(R.id.show_picture);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return overlay.getVisibility() == View.VISIBLE;
			}
		}, 20000);
		assertEquals("a.jpg", ((TextView) list.findViewById(R.id.preview_name)).getText().toString());
		assertEquals(1, ((MyGallery) list.findViewById(R.id.preview_gallery)).getAdapter().getCount());
		// The tap also fetches the picture, and that is waited for before any button is used.
		File copy = stored(idOf("a.jpg"), "jpg");
		awaitStored(copy, "users/1001/照片/a.jpg");

		click(list, R.id.preview_to_mail);
		// It is dismissed so that the next latest dialog is the one the collect button opens.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.messageone).isShown());
		ShadowDialog.getLatestDialog().dismiss();

		click(list, R.id.preview_to_star);
		confirm(); // the COLLECTION dialog, the first time
		assertEquals("收藏成功", lastToast());
		assertEquals(1, Global.iDownloadDao.getCollectionCount(USER_ID).intValue());

		click(list, R.id.preview_to_delete);
		confirm();
		// Deletion counts as done when the folder's list is empty, since a.jpg was its only file.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shownNames(list, R.id.list).isEmpty();
			}
		}, 20000);
		assertFalse(new File(data, "users/1001/照片/a.jpg").exists());
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(0, Global.iDownloadDao.getCollectionCount(USER_ID).intValue());
		assertFalse(copy.exists());
	}
}
