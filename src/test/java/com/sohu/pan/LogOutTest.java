/*
 * Logs off from Setting and checks that Login starts, FileList finishes, the in-memory user and
 * the user, directory and file tables are cleared, and the server refuses the old token.
 */
package com.sohu.pan;

import static java.util.Collections.emptyList;
import static org.junit.Assert.*;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Login;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.constants.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

public class LogOutTest extends SessionBase {
	@Test
	public void logOffInSettingClearsTheUserAndReturnsToLogin() throws Exception {
		FileList list = loginToFileList();
		// The token is saved before log off, because it is needed afterwards to query the server.
		String token = Global.access_token;
		menu(list, R.id.menu_seting);
		Setting setting = Robolectric.buildActivity(Setting.class, nextStarted(list, Setting.class)).setup().get();
		click(setting, R.id.log_off);
		nextStarted(setting, Login.class);
		assertTrue(list.isFinishing());
		assertNull(Global.panUser);
		assertEquals(emptyList(), rows("select user_id from panuser"));
		assertEquals(emptyList(), rows("select name from directory"));
		assertEquals(emptyList(), rows("select name from file"));
		// A 400 for the old token's user-detail request shows that the server no longer accepts
		// it.
		assertEquals(400, ((HttpURLConnection) new URL(System.getProperty("pan.domain")
				+ "sbox_user_read/getUserDetail?access_token=" + enc(token)).openConnection()).getResponseCode());
	}
}
