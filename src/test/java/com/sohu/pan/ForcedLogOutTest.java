/*
 * Checks that a refresh logs the app out when the server stops accepting the account's password:
 * Login is started with a toast, FileList finishes, and the user and file tables are emptied.
 * After signing in again with the new password, the account is marked forbidden, and the next
 * refresh logs out again with a different toast.
 */
package com.sohu.pan;

import static java.util.Collections.emptyList;
import static org.junit.Assert.*;

import android.view.View;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Login;
import com.sohu.pan.constants.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class ForcedLogOutTest extends SessionBase {
	@Test
	public void theServerRefusingTheTokenLogsTheAppOut() throws Exception {
		FileList list = loginToFileList();
		String accounts = new String(Files.readAllBytes(new File(data, "accounts.txt").toPath()), "UTF-8");
		// Only the password field bounded by spaces is replaced, so other text that matches the
		// password stays untouched.
		write("accounts.txt", accounts.replace(" " + PASSWORD + " ", " changed "));
		more(list, R.id.refresh);
		Login login = Robolectric.buildActivity(Login.class, nextStarted(list, Login.class)).setup().get();
		assertEquals("密码已失效，请重新登录", lastToast());
		assertTrue(list.isFinishing());
		assertEquals(emptyList(), rows("select user_id from panuser"));
		assertEquals(emptyList(), rows("select name from file"));

		// signed in again with the new password, until the account is marked forbidden
		type(login, R.id.password, "changed");
		click(login, R.id.login);
		final FileList again = Robolectric.buildActivity(FileList.class, nextStarted(login, FileList.class)).setup().get();
		// Waits until the library is loaded and the sync indicator is hidden, so the second
		// refresh starts after the first sync has finished.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Global.myLibrary != null && again.findViewById(R.id.scyning).getVisibility() != View.VISIBLE;
			}
		}, 30000);
		// Keeps the changed password and adds forbidden after admin in the same accounts line.
		write("accounts.txt", accounts.replace(" " + PASSWORD + " ", " changed ").replace("admin", "admin forbidden"));
		more(again, R.id.refresh);
		nextStarted(again, Login.class);
		assertEquals("帐号已禁用，请重新登录", lastToast());
		assertEquals(emptyList(), rows("select user_id from panuser"));
	}
}
