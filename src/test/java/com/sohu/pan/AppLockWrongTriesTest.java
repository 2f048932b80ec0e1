/*
 * Checks that five wrong unlock codes log the user out. Tries one to three each report the tries
 * left (4, 3, 2), and the fourth warns that one try remains. The fifth opens Login with no current
 * user stored.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.sohu.pan.activity.Login;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.db.dao.PanUserDao;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AppLockWrongTriesTest extends PanTestBase {

	@Test
	public void fiveWrongTriesLogOut() throws Exception {
		ActivityController<Setting> c = AppLockTest.setting();
		AppLockTest.setLock(c.get(), "1234");
		Dialog d = AppLockTest.homeAndBack(c);
		for (int left = 4; left > 1; left--) {
			AppLockTest.enter(d, "9999");
			assertEquals("密码错误，还可以重试" + left + "次。", lastToast());
		}
		AppLockTest.enter(d, "9999");
		assertEquals("还可以尝试最后一次，若再次输错，将退出登录并取消密码锁", lastToast());
		AppLockTest.enter(d, "9999");
		nextStarted(c.get(), Login.class);
		assertNull(new PanUserDao(c.get()).getCurrentUser());
	}
}
