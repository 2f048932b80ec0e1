/*
 * Drives the logged-in file list through its menu and its more panel. Each route to settings or
 * feedback is checked by the next activity the list starts, and each exit route must leave the
 * activity finishing.
 */
package com.sohu.pan;

import static org.junit.Assert.*;

import com.sohu.pan.activity.FeedBack;
import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuAndMorePanelTest extends SessionBase {
	@Test
	public void menuAndMorePanelOpenSettingsFeedbackAndExit() throws Exception {
		FileList list = loginToFileList();
		menu(list, R.id.menu_seting);
		// Setting is built from the intent the list started, so the upOrLeft value read back is
		// the one the menu route put in.
		assertEquals("UP", Robolectric.buildActivity(Setting.class, nextStarted(list, Setting.class)).setup().get()
				.getIntent().getStringExtra("upOrLeft"));
		menu(list, R.id.menu_feedback);
		Robolectric.buildActivity(FeedBack.class, nextStarted(list, FeedBack.class)).setup();
		more(list, R.id.setting_more);
		assertEquals("LEFT", nextStarted(list, Setting.class).getStringExtra("upOrLeft"));
		more(list, R.id.user_feedback);
		assertEquals("LEFT", nextStarted(list, FeedBack.class).getStringExtra("upOrLeft"));

		more(list, R.id.exit);
		assertTrue(list.isFinishing());
		// The first list is already finishing after the panel exit, so a fresh FileList is built
		// to check the menu exit on its own.
		FileList again = Robolectric.buildActivity(FileList.class).setup().get();
		menu(again, R.id.menu_exit);
		assertTrue(again.isFinishing());
	}
}
