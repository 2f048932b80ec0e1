/*
 * Fetches a PDF by tapping it, then builds Preview straight from an intent. Preview must start a
 * VIEW of the stored copy with the PDF type as soon as it is set up, and its back button must
 * finish it.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Preview;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class PreviewActivityTest extends FileJobBase {
	@Test
	public void previewStartedWithItsExtrasHandsTheStoredFileToAViewer() throws Exception {
		write("users/1001/说明.pdf", "%PDF-1.4 stand-in");
		installViewer("application/pdf");
		FileList list = loginToFileList();
		String id = idOf("说明.pdf");
		tap(list, "说明.pdf");
		File local = stored(id, "pdf");
		awaitStored(local, "users/1001/说明.pdf");

		// Preview is built by hand, so only these two extras tell it which stored file to open.
		Intent start = new Intent(list, Preview.class).putExtra("fileId", id).putExtra("fileType", "pdf");
		Preview preview = Robolectric.buildActivity(Preview.class, start).setup().get();
		Intent viewer = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(local), viewer.getData());
		assertEquals("application/pdf", viewer.getType());
		click(preview, R.id.ic_back_preview);
		assertTrue(preview.isFinishing());
	}
}
