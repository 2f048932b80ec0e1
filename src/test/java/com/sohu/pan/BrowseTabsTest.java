/*
 * Walks the four tabs of FileList after login and checks the names each one shows. It then opens
 * folders two levels deep in the my-file tab and backs out with the Back key. At the top level the
 * exit dialog appears, and confirming it finishes the screen.
 */
package com.sohu.pan;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

public class BrowseTabsTest extends PanTestBase {
	@Test
	public void tabsShowTheirTreesAndFoldersOpenAndClose() throws Exception {
		FileList list = loginToFileList();
		showsAfter(list, R.id.tab_receive_file, asList("同事"));
		open(list, 0);
		assertEquals(asList("项目资料"), shownNames(list, R.id.list));
		open(list, 0);
		assertEquals(asList("计划.txt"), shownNames(list, R.id.list));
		showsAfter(list, R.id.tab_company_file, asList("制度.txt"));
		// An empty collection tab shows no names and makes empty_view visible.
		showsAfter(list, R.id.tab_my_collect_file, asList());
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
		showsAfter(list, R.id.tab_my_file, asList("文档", "照片", "根文件.txt"));

		open(list, 0);
		assertEquals(asList("资料", "报告.txt"), shownNames(list, R.id.list));
		open(list, 0);
		assertEquals(asList("深层.txt"), shownNames(list, R.id.list));
		back(list);
		assertEquals(asList("资料", "报告.txt"), shownNames(list, R.id.list));
		back(list);
		assertEquals(asList("文档", "照片", "根文件.txt"), shownNames(list, R.id.list));
		// Pressing Back at the top level brings up the exit dialog instead of leaving.
		back(list);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.dialog_foler_submit).performClick();
		assertTrue(list.isFinishing());
	}

	/**
	 * Switches tab, then idles until the list shows exactly these names in this order, within the
	 * 10000 limit given to idleUntil. An empty list matches an empty names list.
	 */
	private static void showsAfter(final FileList list, int tab, final List<String> names) throws Exception {
		click(list, tab);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return names.equals(shownNames(list, R.id.list));
			}
		}, 10000);
	}

	private static void open(FileList list, int index) {
		ListView view = (ListView) list.findViewById(R.id.list);
		// List positions run one ahead of shownNames indices, so row 0 is clicked as position 1.
		view.performItemClick(null, index + 1, 0);
	}

	private static void back(FileList list) {
		// onKeyDown is called directly, so the activity's own Back handling runs without going
		// through key dispatch.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
