/*
 * Tries five bad logins and checks that each one shows its own toast, while no screen is started
 * and the login screen stays open.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.sohu.pan.activity.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginRefusalsTest extends PanTestBase {
	@Test
	public void logInRefusesWithTheCodesToasts() throws Exception {
		Login login = loginScreen();
		String[][] cases = {
				{ "", PASSWORD, "请输入登录邮箱地址" },
				{ EMAIL, "", "请输入密码" },
				{ "user@example", PASSWORD, "请输入正确的邮箱地址" },
				{ EMAIL, "wrong", "帐号和密码不匹配" },
				{ "nobody@example.com", PASSWORD, "该帐号不存在" } };
		for (String[] c : cases) {
			// Clearing toasts makes the wait stop only on this attempt's toast, not on the
			// previous attempt's.
			ShadowToast.reset();
			type(login, R.id.userid, c[0]);
			type(login, R.id.password, c[1]);
			click(login, R.id.login);
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return lastToast() != null;
				}
			}, 20000);
			assertEquals(c[2], lastToast());
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
