/*
 * Checks how a tapped video is handled according to the state the server holds for it. With no
 * videos.txt entry, the tap starts ShowVideoActivity, whose WebView loads HTML with a video tag
 * pointing at the local server. Writing state 1 or 4 for the file makes the next tap show the
 * turning or turn_error toast and start no screen. The helpers tap rows, mount a shadowed SD card,
 * and collect a row until its node reports download state 3 or more.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.ShowVideoActivity;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.uiutil.FileTreeAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class PlayVideoTest extends PanTestBase {

	/** Taps the named row of the list. */
	static void tap(FileList list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.list);
		// Adapter positions count header views, so the header count is added to the tree index.
		// For example, index 2 with one header is position 3. The child view is found relative to
		// the first visible row.
		int pos = shownNames(list, R.id.list).indexOf(name) + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
	}

	/** Mounts an SD card with free space. */
	static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1 << 20 blocks as total, free and available for the external storage path.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	/** Collects the named row through its ▼ menu and waits until it is on the device. */
	static void collect(FileList list, String name) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.list);
		// The node is looked up by the row's index before the menu action, so its own downloading
		// field can be polled afterwards.
		final FBTree node = (FBTree) ((FileTreeAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter())
				.getData().subTrees().get(shownNames(list, R.id.list).indexOf(name));
		ShareLinkTest.rowMenu(list, name).findViewById(R.id.star).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_foler_submit).performClick();
		// A null downloading value means no state has been set yet, and it is not read as a
		// number.
		idleUntil(() -> node.getDownloading() != null && node.getDownloading() >= 3, 20000);
	}

	@Test
	public void readyPlaysOnlineWhileTranscodingOrFailedToast() throws Exception {
		write("users/1001/影片.mp4", "mp4 bytes");
		ShareLinkTest.installApp("com.example.player", Intent.ACTION_VIEW, "video/*");
		final FileList list = loginToFileList();
		tap(list, "影片.mp4");
		ShowVideoActivity video = Robolectric.buildActivity(ShowVideoActivity.class,
				nextStarted(list, ShowVideoActivity.class)).setup().get();
		String html = shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The HTML is passed as the failure message, so a mismatch shows what was loaded.
		assertTrue(html, html.contains("<video src=\"http://127.0.0.1:"));

		write("videos.txt", "1 users/1001/影片.mp4\n");
		tap(list, "影片.mp4");
		idleUntil(() -> list.getString(R.string.turning).equals(lastToast()), 10000);
		write("videos.txt", "4 users/1001/影片.mp4\n");
		tap(list, "影片.mp4");
		idleUntil(() -> list.getString(R.string.turn_error).equals(lastToast()), 10000);
		// Neither the transcoding state nor the failed state may have started a screen.
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
