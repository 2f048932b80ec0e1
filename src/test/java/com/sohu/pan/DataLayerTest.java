/*
 * Each test sets its own values and reads them back. Only the user id of Global.panUser is set
 * beforehand, so saved settings and rows are keyed to user 1001 unless a test switches it.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.content.Context;

import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.dao.OperationDao;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.UploadDao;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanDirectory;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.db.model.PanUser;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.ComparatorPanFile;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.xml.model.Version;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules of the data layer that the jobs rest on: versions, saved settings, stored times, rows. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Context context;

	@Before
	public void signedIn() {
		context = RuntimeEnvironment.getApplication();
		// SaveData keys its values by this user's id, as the switch to 1002 further down shows.
		Global.panUser = new PanUser();
		Global.panUser.setUser_id("1001");
	}

	@Test
	public void updateIsOfferedOnlyForANewerServerVersion() {
		Version v = new Version();
		// The third segments compare 9 against 10, so the server version is newer.
		assertTrue(v.checkBuildBig("1.2.9", "1.2.10"));
		// The installed version's missing third segment counts as 0, so 0 against 1 makes the
		// server version newer.
		assertTrue(v.checkBuildBig("1.0", "1.0.1"));
		assertFalse(v.checkBuildBig("1.2", "1.2.0"));
		assertFalse(v.checkBuildBig("1.3", "1.2.9"));
		// 版本2 cannot be parsed, so no update is offered.
		assertFalse(v.checkBuildBig("1.0", "版本2"));
		assertFalse(v.checkBuildBig("1.0", null));
	}

	@Test
	public void transferNetworkIsSavedPerUserAndReadBack() {
		// These are the defaults before anything is saved: ONLYWIFY, and not yet chosen.
		assertEquals(DownloadNet.ONLYWIFY, SaveData.getInstance().getNetSetting(context));
		assertFalse(SaveData.getInstance().getNetSettingDone(context));

		Global.downloadNet = DownloadNet.ALL;
		SaveData.getInstance().saveNetSetting(context);
		assertEquals(DownloadNet.ALL, SaveData.getInstance().getNetSetting(context));
		assertTrue(SaveData.getInstance().getNetSettingDone(context));

		Global.panUser.setUser_id("1002");
		// Another user id reads the default again, so the choice is stored per user.
		assertEquals(DownloadNet.ONLYWIFY, SaveData.getInstance().getNetSetting(context));
	}

	@Test
	public void storedTimesParseBackAndOrderFiles() throws Exception {
		// This is a whole number of seconds, so formatting to seconds and parsing back loses
		// nothing.
		long t = 1700000000000L;
		String stored = DateUtil.formatDateTimeS(t);
		assertTrue(stored.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(t, DateUtil.parseStringToDateHMS(stored).getTime());
		// The first 16 characters, the date with hours and minutes, are the same string as the
		// format without seconds.
		assertEquals(stored.substring(0, 16), DateUtil.formatDateTimeNoSec(DateUtil.parseStringToDateHMS(stored)));
		try {
			DateUtil.parseStringToDateHMS("yesterday");
			fail();
		} catch (ParseException expected) {
		}

		List<PanFile> files = new ArrayList<PanFile>();
		// The times are out of order: an hour later, then the base time, then a second later.
		for (long time : new long[] { t + 3600000, t, t + 1000 }) {
			PanFile f = new PanFile();
			f.setCreateTime(DateUtil.formatDateTime(time));
			files.add(f);
		}
		Collections.sort(files, new ComparatorPanFile());
		// ComparatorPanFile puts the earliest create time first, and formatDateTime gives the same
		// string as formatDateTimeS for these times.
		assertEquals(Arrays.asList(DateUtil.formatDateTimeS(t), DateUtil.formatDateTimeS(t + 1000),
				DateUtil.formatDateTimeS(t + 3600000)), Arrays.asList(files.get(0).getCreateTime(),
				files.get(1).getCreateTime(), files.get(2).getCreateTime()));
	}

	/** One test touches the database: DBHelper keeps its handle in a static field. */
	@Test
	public void rowsAreWrittenReadBackAndPartlyUpdated() {
		PanFileDao files = new PanFileDao(context);
		PanFile file = new PanFile();
		file.setUserId("1001");
		file.setFileId("f1");
		file.setParentDirId("d1");
		file.setOwnerId("1001");
		file.setName("报告.txt");
		file.setFile_uid("uid-1");
		file.setFileSize("6");
		file.setModifyTime(DateUtil.formatDateTimeS(1700000000000L));
		file.setIsStar(1);
		assertTrue(files.addPanFile(file, "1001"));

		PanFile rename = new PanFile();
		rename.setFileId("f1");
		rename.setName("新报告.txt");
		// Only the id and name are set for the rename, so the update changes the name and leaves
		// parent, size and star as stored.
		assertTrue(files.updatePanFile(rename, "1001"));
		PanAdapterFile row = files.getPanfile("f1", "1001");
		assertEquals("新报告.txt", row.getName());
		assertEquals("d1", row.getParentDir());
		assertEquals("6", row.getFileSize());
		assertEquals(Integer.valueOf(1), row.getIsStar());
		assertEquals("uid-1", files.getFileUid("f1", "1001"));
		// The same update for user 1002 finds no row and returns false.
		assertFalse(files.updatePanFile(rename, "1002"));

		PanDirectoryDao dirs = new PanDirectoryDao(context);
		PanDirectory dir = new PanDirectory();
		dir.setUserId("1001");
		dir.setDirId("d1");
		dir.setParentDirId("1001");
		dir.setOwnerId("1001");
		dir.setName("文档");
		dir.setShareFlag(0);
		dir.setDirectorySize("0");
		assertTrue(dirs.addPanDirectory(dir, "1001"));
		PanDirectory star = new PanDirectory();
		star.setDirId("d1");
		star.setIsStar(1);
		// Only dirId and isStar are set, and the star change is read back through the parent
		// listing below.
		assertTrue(dirs.updateDirectory(star, "1001"));
		List<PanAdapterFile> sub = new ArrayList<PanAdapterFile>();
		// Fills the list passed in with the children of parent 1001 for user 1001.
		dirs.getDirListByParent("1001", sub, "1001");
		assertEquals(1, sub.size());
		assertEquals("文档", sub.get(0).getName());
		assertEquals(Integer.valueOf(1), sub.get(0).getIsStar());
		// The shareFlag of 0 comes back through getIsShare.
		assertEquals(Integer.valueOf(0), sub.get(0).getIsShare());

		UploadDao uploads = new UploadDao(context);
		UploadFile up = new UploadFile();
		up.setUserId("1001");
		up.setName("a.jpg");
		up.setType("jpg");
		up.setTotalSize("10");
		up.setDirId("d1");
		up.setPath("/sdcard/DCIM/a.jpg");
		up.setStatus(0);
		up.setCreateTime(DateUtil.getModifyTime());
		up.setUploading(2);
		up.setUploadLine(0.5);
		up.setTypePngAddress(R.drawable.icon);
		assertTrue(uploads.addUploadList(Arrays.asList(up), "1001"));
		List<UploadFile> queued = uploads.loadAllUploadFile("1001");
		assertEquals(1, queued.size());
		assertEquals("/sdcard/DCIM/a.jpg", queued.get(0).getPath());
		assertEquals("d1", queued.get(0).getDirId());
		// The uploading value of 2 given before the insert is not read back, so the loaded row has
		// it as null.
		assertNull(queued.get(0).getUploading());

		// an update of another kind for the same key is recorded beside the first
		OperationDao operations = new OperationDao(context);
		assertTrue(operations.addOperation("1001", "d1", "update", "AsyncUpdateFolder", "新名"));
		assertTrue(operations.addOperation("1001", "d1", "update", "UpdateBookmark", "3"));
		assertEquals(2, operations.loadAllOperation("1001").size());
	}
}
