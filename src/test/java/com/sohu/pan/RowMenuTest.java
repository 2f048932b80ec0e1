/*
 * Checks the ▼ menu of a file row: how many buttons it holds on each tab, and whether it opens
 * below or above the row. The owner's own files get three buttons. A file received from another,
 * non-admin account gets two and no delete button. Company files and collected files also get two.
 * Here buttons counts the menu's children, and offset compares the menu window's y with the screen
 * y of the row's ▼ icon.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class RowMenuTest extends FileOpsBase {

	/**
	 * Counts only the direct children of the content view, so each button must be a direct child
	 * for the count to match.
	 */
	private static int buttons(PopupWindow menu) {
		return ((ViewGroup) menu.getContentView()).getChildCount();
	}

	/** Screen y of the menu's top minus that of the row's ▼. */
	private static int offset(FileList list, PopupWindow menu, String name) {
		// Filled by getLocationOnScreen: index 0 is x, index 1 is y.
		int[] at = new int[2];
		row((ListView) list.findViewById(R.id.list), name).findViewById(R.id.action_icon).getLocationOnScreen(at);
		// A positive result means the menu's top lies below the icon's top. For example, a menu
		// window at y 420 and an icon at y 400 give 20.
		return ((WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams()).y - at[1];
	}

	@Test
	public void ownerGetsThreeButtonsOtherTabsTwo() throws Exception {
		// Each accounts.txt line holds email, password, id, display name and quota, separated by
		// spaces.
		write("accounts.txt", EMAIL + " " + PASSWORD + " " + USER_ID + " 测试用户 1073741824\n"
				+ "other@example.com other 1002 同事 1073741824\n"); // not admin
		write("users/1001/b.txt", "b");
		write("users/1001/c.txt", "c");
		final FileList list = loginToFileList();
		PopupWindow menu = rowMenu(list, "b.txt");
		assertTrue(menu.isShowing());
		assertEquals(3, buttons(menu));
		assertTrue(offset(list, menu, "b.txt") > 0); // room below: the menu opens under the ▼
		menu.dismiss();
		menu = rowMenu(list, "c.txt");
		assertEquals(3, buttons(menu));
		// Menu top plus height is the menu's bottom. At zero or below, the whole menu sits at or
		// above the icon's top.
		assertTrue(offset(list, menu, "c.txt") + menu.getHeight() <= 0); // near the bottom: above it
		// Starring c.txt here is what puts it on the collection tab checked at the end.
		menu.getContentView().findViewById(R.id.star).performClick();
		confirm(); // the COLLECTION dialog

		tab(list, R.id.tab_receive_file, "同事");
		clickRow((ListView) list.findViewById(R.id.list), "同事");
		clickRow((ListView) list.findViewById(R.id.list), "项目资料");
		menu = rowMenu(list, "计划.txt");
		assertEquals(2, buttons(menu));
		// The received file's menu lacks the delete button entirely, not just hides it.
		assertNull(menu.getContentView().findViewById(R.id.delete));
		menu.dismiss();

		tab(list, R.id.tab_company_file, "制度.txt");
		assertEquals(View.GONE, list.findViewById(R.id.add).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.edit).getVisibility());
		menu = rowMenu(list, "制度.txt");
		assertEquals(2, buttons(menu));
		menu.dismiss();

		tab(list, R.id.tab_my_collect_file, "c.txt");
		assertEquals(2, buttons(rowMenu(list, "c.txt")));
	}

	@Test
	public void deleteOneFileAfterTheDialog() throws Exception {
		final FileList list = loginToFileList();
		String id = null;
		// Captures the file id before the deletion, while the tree still holds the row. The
		// ternary keeps the earlier value for every other name.
		for (FBTree t : Global.myLibrary.getMyFileTree().subTrees()) {
			id = t.getName().equals("根文件.txt") ? t.getFileId() : id;
		}
		deleteRow(list, "根文件.txt");
		assertTrue(shownNames(list, R.id.list).containsAll(Arrays.asList("文档", "照片")));
		assertFalse(new File(data, "users/1001/根文件.txt").exists());
		// The local database row for that id must be gone as well as the server file.
		assertNull(Global.panFileDao.getPanfile(id, USER_ID));
	}
}
