/*
 * Checks the forgot-code path of the app lock. After a 1234 lock is set and the user comes back
 * from Home, tapping forgot reveals a confirmation area. Submitting it opens Login and leaves no
 * current user stored.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.sohu.pan.activity.Login;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.db.dao.PanUserDao;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AppLockForgotTest extends PanTestBase {

	@Test
	public void forgotTheCodeLogsOut() throws Exception {
		ActivityController<Setting> c = AppLockTest.setting();
		AppLockTest.setLock(c.get(), "1234");
		Dialog d = AppLockTest.homeAndBack(c);
		d.findViewById(R.id.forget_cipher_bottom).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.forget_cipher_submit_content).getVisibility());
		d.findViewById(R.id.dialog_submit_Re).performClick();
		nextStarted(c.get(), Login.class);
		assertNull(new PanUserDao(c.get()).getCurrentUser());
	}
}
