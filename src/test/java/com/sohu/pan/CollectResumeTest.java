package com.sohu.pan;

import static org.junit.Assert.*;

import com.sohu.pan.activity.FileList;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class CollectResumeTest extends FileJobBase {
	@Test
	public void aDownloadCutOffPartWayGoesOnFromWhereItStopped() throws Exception {
		StringBuilder big = new StringBuilder();
		for (int i = 0; i < 20000; i++) {
			big.append(i % 10);
		}
		write("users/1001/大文件.txt", big.toString());
		FileList list = loginToFileList();
		// what an interrupted download left: the first 7000 bytes under the stored name
		File local = stored(idOf("大文件.txt"), "txt");
		Files.write(local.toPath(), Arrays.copyOf(big.toString().getBytes("UTF-8"), 7000));
		rowMenu(list, "大文件.txt", R.id.star);
		confirm();
		// had the server sent the whole file again, it would follow the 7000 bytes and the copy would be longer
		awaitStored(local, "users/1001/大文件.txt");
	}
}
