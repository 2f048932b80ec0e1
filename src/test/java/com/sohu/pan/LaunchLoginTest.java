package com.sohu.pan;

import static org.junit.Assert.*;

import com.sohu.pan.activity.FileList;

import org.junit.Test;

public class LaunchLoginTest extends PanTestBase {
	@Test
	public void logInSyncsAndShowsTheRootFolder() throws Exception {
		FileList list = loginToFileList();
		assertEquals(java.util.Arrays.asList("文档", "照片", "根文件.txt"), shownNames(list, R.id.list));
	}
}
