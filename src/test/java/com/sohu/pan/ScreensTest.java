/*
 * Opens each screen through open, which takes the intent the previous screen started (via
 * nextStarted) and builds that activity with Robolectric. setUp asserts that the content view has
 * at least one child. popup reaches into the latest popup window for a panel row, and topActivity
 * fills the activity manager's task list. The single test walks the screens in order: options menu
 * and feedback, selection, More, then settings and the cipher screen, then each row of the add
 * panel, down to the image grid. Preview and ShowVideoActivity are built directly from hand-made
 * intents.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sohu.pan.activity.*;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.savedata.SaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/**
 * Every screen reaches onResume with its layout, opened the way the app opens it (Start, Login and
 * NetSetting on the way in); the add and more panels and the options menu show.
 */
public class ScreensTest extends PanTestBase {

	@Test
	public void everyScreenOpens() throws Exception {
		FileList list = loginToFileList();
		list.openOptionsMenu();
		Menu menu = shadowOf(list).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.menu_exit));
		list.onOptionsItemSelected(menu.findItem(R.id.menu_feedback));
		open(list, FeedBack.class);
		click(list, R.id.edit);
		open(list, SelectList.class);

		click(list, R.id.more);
		popup(R.id.setting_more).performClick();
		Setting setting = open(list, Setting.class);
		// The cipher flag is set and CipherSettingActivity is made the reported top activity
		// before cliper_type is clicked. The flag is cleared again afterwards, so the screens
		// opened later run with it off.
		SaveData.getInstance().setHasCipher(setting, true);
		topActivity(CipherSettingActivity.class);
		click(setting, R.id.cliper_type);
		open(setting, CipherSettingActivity.class);
		SaveData.getInstance().setHasCipher(setting, false);

		click(list, R.id.add);
		popup(R.id.upload_list).performClick();
		open(list, UploadList.class);
		click(list, R.id.add);
		popup(R.id.upload_other).performClick();
		open(list, SdCardFileList.class);
		click(list, R.id.add);
		popup(R.id.upload_vedio).performClick();
		open(list, MediaUploadList.class);
		// Creates an empty s.png in the screenshot folder, so the image album list has a row to
		// open.
		new File(Constant.SCREENSHOT).mkdirs();
		new File(Constant.SCREENSHOT, "s.png").createNewFile();
		click(list, R.id.add);
		popup(R.id.upload_image).performClick();
		final ImageUploadList images = open(list, ImageUploadList.class);
		// Waits for more than one row, so that position 1, clicked next, exists.
		idleUntil(() -> ((ListView) images.findViewById(R.id.select_list_now)).getCount() > 1, 5000);
		((ListView) images.findViewById(R.id.select_list_now)).performItemClick(null, 1, 1);
		open(images, ImageGridView.class);

		// Both screens are built straight from intents carrying a fileId of "1" and either a file
		// type or an HTML body, instead of being reached through a tap.
		Intent preview = new Intent(list, Preview.class).putExtra("fileId", "1").putExtra("fileType", "pdf");
		setUp(Preview.class, preview);
		Intent video = new Intent(list, ShowVideoActivity.class).putExtra("fileId", "1").putExtra("html", "<p>video</p>");
		setUp(ShowVideoActivity.class, video);
	}

	/**
	 * Fails inside nextStarted if from did not start cls, then builds and checks the started
	 * screen.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
		return setUp(cls, nextStarted(from, cls));
	}

	private static <T extends Activity> T setUp(Class<T> cls, Intent intent) {
		// setup() drives the activity through create, start and resume. The assertion message is
		// the class's simple name, so a failure names the screen with the empty layout.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		assertTrue(cls.getSimpleName(), ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
		return a;
	}

	/** A phone lists the running task with its top activity (the app lock asks for it); Robolectric lists none. */
	private static void topActivity(Class<?> cls) {
		// A single fake task whose top activity is cls, installed through the activity manager's
		// shadow.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** The view of the given id in the pop-up panel shown last. */
	static View popup(int id) {
		// Asserts that the panel is showing, so a click on a closed panel fails here instead of
		// passing silently.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}
}
