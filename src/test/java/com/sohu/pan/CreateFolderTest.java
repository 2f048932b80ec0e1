/*
 * Creates folders through the add popup and checks what each attempt leaves. A success leaves a
 * list row, a closed panel, a server folder and a directory row; a refused name leaves a toast.
 * The create helper judges the outcome by whichever moves after submit, the toast count or the row
 * count, so a null return means the rows changed and no toast appeared.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

public class CreateFolderTest extends FileOpsBase {

	/** add → AddPanel → new folder → name → submit; returns the toast shown, if any. */
	private static String create(final FileList list, String name) throws Exception {
		click(list, R.id.add);
		latestPopup().getContentView().findViewById(R.id.add_folder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.new_folder).getVisibility());
		type(list, R.id.create_input, name);
		// Both counts are taken before submit. The wait ends when either one moves, and the toast
		// wins if both did.
		final int toasts = ShadowToast.shownToastCount();
		final int shown = shownNames(list, R.id.list).size();
		click(list, R.id.create_foler_submit);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts || shownNames(list, R.id.list).size() != shown;
			}
		}, 20000);
		return ShadowToast.shownToastCount() > toasts ? lastToast() : null;
	}

	@Test
	public void newFolderShowsAtOnceAndIsOnTheServer() throws Exception {
		FileList list = loginToFileList();
		assertNull(create(list, "新建文件夹"));
		// The new folder goes first in the list at once, and the panel closes.
		assertEquals("新建文件夹", shownNames(list, R.id.list).get(0));
		assertEquals(View.GONE, list.findViewById(R.id.new_folder).getVisibility());
		assertTrue(new File(data, "users/1001/新建文件夹").isDirectory());
		FBTree made = (FBTree) Global.myLibrary.getMyFileTree().subTrees().get(0);
		assertEquals("新建文件夹", Global.panDirectoryDao.getPanDirectory(USER_ID, made.getFileId()).getName());
	}

	@Test
	public void adminCreatesAFolderAndDeletesAFileInTheCompanyTab() throws Exception {
		FileList list = loginToFileList(); // the base's account is admin
		tab(list, R.id.tab_company_file, "制度.txt");
		assertEquals(View.VISIBLE, list.findViewById(R.id.add).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.edit).getVisibility());
		// In the company tab, the folder is made under the enterprise area on the server.
		assertNull(create(list, "部门"));
		assertTrue(new File(data, "enterprise/部门").isDirectory());
		deleteRow(list, "制度.txt");
		assertFalse(new File(data, "enterprise/制度.txt").exists());
	}

	@Test
	public void refusedNamesAndADeletedParentShowTheirToasts() throws Exception {
		FileList list = loginToFileList();
		assertEquals("文件夹名称不能为空", create(list, ""));
		// This is 128 copies of 文, since replace turns each of the 128 NUL chars into it.
		assertEquals("文件夹名称过长", create(list, new String(new char[128]).replace('\0', '文')));
		assertEquals("文件夹名称不合法", create(list, "a:b"));
		// After a refused name the panel stays open.
		assertEquals(View.VISIBLE, list.findViewById(R.id.new_folder).getVisibility());
		assertEquals("文件夹已存在", create(list, "文档"));
		// A name clash leaves a single 文档 row.
		assertEquals(1, Collections.frequency(shownNames(list, R.id.list), "文档"));
		clickRow((ListView) list.findViewById(R.id.list), "照片");
		// a.jpg is deleted first because File.delete removes a directory only when it is empty.
		// The app still shows the folder it entered.
		assertTrue(new File(data, "users/1001/照片/a.jpg").delete() && new File(data, "users/1001/照片").delete());
		assertEquals("目标文件夹已被删除", create(list, "新的"));
	}
}
