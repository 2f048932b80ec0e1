/*
 * Checks the feedback screen: blank text, text over 300 characters and an offline submit each get
 * a toast while the screen stays open, and a valid submit finishes it and appends a line to the
 * server's feedback.txt. kept() reads that file's lines, or an empty list before the first line is
 * written. A second pass opens the screen from the More panel with a contact typed, and checks
 * that the typed text outlives a pause and resume.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.pan.activity.FeedBack;
import com.sohu.pan.activity.FileList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class FeedBackTest extends PanTestBase {

	static List<String> kept() throws Exception {
		File f = new File(data, "feedback.txt");
		return f.exists() ? Files.readAllLines(f.toPath()) : new java.util.ArrayList<String>();
	}

	@Test
	public void sendsTextAndContactAndRefusesEmptyOrLongText() throws Exception {
		final FileList list = loginToFileList();
		shadowOf(list).clickMenuItem(R.id.menu_feedback);
		FeedBack fb = Robolectric.buildActivity(FeedBack.class, nextStarted(list, FeedBack.class)).setup().get();
		assertEquals(EMAIL, ((android.widget.TextView) fb.findViewById(R.id.feedback_contact)).getHint());
		// Three spaces are refused as empty, so the content is trimmed before the check.
		type(fb, R.id.feedback_content, "   ");
		click(fb, R.id.feed_back_submit);
		assertEquals("输入不能为空", lastToast());
		// new char[301] gives 301 '\0' characters, each replaced by one character, so the text is
		// exactly one over the limit of 300.
		type(fb, R.id.feedback_content, new String(new char[301]).replace('\0', '长'));
		click(fb, R.id.feed_back_submit);
		assertEquals("意见反馈不能超过300汉字", lastToast());
		assertFalse(fb.isFinishing());
		type(fb, R.id.feedback_content, "上传很快");
		// offline: nothing is sent and the screen stays with the text
		ConnectivityManager cm = (ConnectivityManager) fb.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection; the saved info is put back before
		// the next submit.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(fb, R.id.feed_back_submit);
		assertEquals("当前没有网络连接", lastToast());
		assertFalse(fb.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(net);
		click(fb, R.id.feed_back_submit);
		assertTrue(fb.isFinishing());
		idleUntil(() -> "感谢您的宝贵意见，我们会及时跟进！".equals(lastToast()), 10000);
		// With no contact typed, the login email fills the contact field, so the line ends with
		// the email twice and then the text.
		assertTrue(kept().get(0), kept().get(0).endsWith("\t" + EMAIL + "\t" + EMAIL + "\t上传很快"));

		// from the More panel, with a contact typed in
		click(list, R.id.more);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.user_feedback).performClick();
		ActivityController<FeedBack> again = Robolectric.buildActivity(FeedBack.class, nextStarted(list, FeedBack.class)).setup();
		fb = again.get();
		type(fb, R.id.feedback_content, "希望支持文件夹分享");
		type(fb, R.id.feedback_contact, "13800000000");
		again.pause().resume(); // the typed text stays
		click(fb, R.id.feed_back_submit);
		// Waits for the second line, because after the first submit the sending happens while the
		// test runs on.
		idleUntil(() -> kept().size() == 2, 10000);
		assertTrue(kept().get(1).endsWith("\t" + EMAIL + "\t13800000000\t希望支持文件夹分享"));
	}
}
