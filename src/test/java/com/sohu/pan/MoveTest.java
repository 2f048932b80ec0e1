/*
 * Moves files into a folder chosen in the selection screen's move picker. The result is checked on
 * the server's data directory, on the local tree under Global.myLibrary, on each moved row's
 * parent id in the DAO, and on the names FileList shows. A second test checks two cases: selecting
 * a shared folder shows a toast and hides the move bar, and a target folder deleted before submit
 * leaves every chosen file where it was.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.SelectList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoveTest extends FileOpsBase {

	/** SelectList with the named rows selected, in the move picker after check_to_move. */
	private static SelectList picker(FileList list, String... names) throws Exception {
		SelectList select = edit(list);
		for (String name : names) {
			clickRow((ListView) select.findViewById(R.id.select_list_now), name);
		}
		click(select, R.id.check_to_move);
		return select;
	}

	/**
	 * Collects the names of the direct children in subTrees order, which matters where the result
	 * is compared with assertEquals.
	 */
	private static List<String> names(FBTree tree) {
		List<String> names = new ArrayList<String>();
		for (FBTree t : tree.subTrees()) {
			names.add(t.getName());
		}
		return names;
	}

	@Test
	public void moveSeveralIntoAFolderChosenInThePicker() throws Exception {
		write("users/1001/新文件.txt", "new");
		FileList list = loginToFileList();
		SelectList select = picker(list, "新文件.txt", "根文件.txt");
		ListView rows = (ListView) select.findViewById(R.id.select_list_now);
		assertEquals(View.VISIBLE, select.findViewById(R.id.move_bottom).getVisibility());
		clickRow(rows, "文档");
		assertEquals("文档", text(select, R.id.select_num));
		row(rows, "资料"); // the picker lists the folders only
		click(select, R.id.move_submit);
		waitFinished(select);
		assertEquals("移动成功", lastToast());
		assertTrue(new File(data, "users/1001/文档/新文件.txt").isFile());
		assertTrue(new File(data, "users/1001/文档/根文件.txt").isFile());
		assertFalse(new File(data, "users/1001/根文件.txt").exists());
		// The root's first child is taken as the target folder, and the root-order assertion two
		// lines down confirms that it is 文档.
		FBTree doc = Global.myLibrary.getMyFileTree().subTrees().get(0);
		assertTrue(names(doc).containsAll(Arrays.asList("新文件.txt", "根文件.txt")));
		assertEquals(Arrays.asList("文档", "照片"), names(Global.myLibrary.getMyFileTree()));
		// The suffix matches both moved files but neither 报告.txt nor the 资料 folder already in 文档,
		// so only the moved rows have their DAO parent checked against the folder's id.
		for (FBTree t : doc.subTrees()) {
			if (t.getName().endsWith("文件.txt")) {
				assertEquals(doc.getFileId(), Global.panFileDao.getPanfile(t.getFileId(), USER_ID).getParentDir());
			}
		}
		assertEquals(Arrays.asList("文档", "照片"), shownNames(list, R.id.list));
	}

	@Test
	public void aSharedFolderStaysAndAMissingTargetStopsTheBatch() throws Exception {
		// The file is rewritten whole, so the first line repeats the share the base fixture set
		// up, and the second line marks the user's own 照片 folder as shared.
		write("shares.txt", "1002 1001 项目资料\n1001 1002 照片\n");
		write("users/1001/目标/占位.txt", "x");
		write("users/1001/甲.txt", "a");
		write("users/1001/乙.txt", "b");
		FileList list = loginToFileList();
		SelectList select = picker(list, "照片", "甲.txt");
		assertEquals("共享文件夹不能够被移动", lastToast());
		assertEquals(View.GONE, select.findViewById(R.id.move_bottom).getVisibility());
		// The refused picker is finished before a second picker is opened on the same list.
		select.finish();

		select = picker(list, "甲.txt", "乙.txt");
		clickRow((ListView) select.findViewById(R.id.select_list_now), "目标");
		// The target is removed on disk after it has been chosen but before submit. Its file goes
		// first because File.delete fails on a non-empty directory.
		assertTrue(new File(data, "users/1001/目标/占位.txt").delete() && new File(data, "users/1001/目标").delete());
		click(select, R.id.move_submit);
		waitFinished(select);
		assertEquals("目标文件夹已被删除", lastToast());
		// Neither the server's directory nor the local tree may show any moved file once the
		// target is gone.
		assertTrue(new File(data, "users/1001/甲.txt").isFile() && new File(data, "users/1001/乙.txt").isFile());
		assertTrue(names(Global.myLibrary.getMyFileTree()).containsAll(Arrays.asList("甲.txt", "乙.txt")));
	}
}
