package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Helpers for the download / open jobs: a mounted SD card with room, rows of the file list, files that land. */
public abstract class FileJobBase extends PanTestBase {
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** Installs an app that views files of this MIME type. */
	protected static void installViewer(String mime) throws Exception {
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(mime);
		pm.addIntentFilterForActivity(viewer, filter);
	}

	/** The list row that shows this name. */
	protected static View row(Activity a, String name) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out anew
		ListView lv = (ListView) a.findViewById(R.id.list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.file_name);
			if (t != null && name.equals(t.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the row as a user taps a list item (what the workers post waits for the next idle). */
	protected static void tap(Activity a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.list);
		View r = row(a, name);
		lv.performItemClick(r, lv.indexOfChild(r) + lv.getFirstVisiblePosition(), 0);
	}

	/** Opens the row's ▼ menu and presses one of its buttons. */
	protected static void rowMenu(Activity a, String name, int button) {
		row(a, name).findViewById(R.id.action_icon).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.dialog_foler_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static File stored(String fileId, String type) {
		return new File(Constant.storePath + fileId + "." + type);
	}

	protected static String idOf(String name) {
		for (FBTree t : Global.myLibrary.getTreeALL().values()) {
			if (name.equals(t.getName())) {
				return t.getFileId();
			}
		}
		throw new AssertionError("no node " + name);
	}

	/** Waits until the stored copy holds exactly the server's bytes of that file. */
	protected static void awaitStored(final File local, final String serverPath) throws Exception {
		final byte[] want = Files.readAllBytes(new File(data, serverPath).toPath());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return local.isFile() && Arrays.equals(want, Files.readAllBytes(local.toPath()));
			}
		}, 20000);
	}
}
