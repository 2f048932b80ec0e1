/*
 * Checks every row of the share dialog for the root file. Each row must deliver a link to a
 * matching share the server recorded. installApp registers fake activities, so implicit intents
 * and choosers resolve. shareDialog opens the dialog through rowMenu. lastLink builds the expected
 * URL from the server's last links.txt line. nextIntent and chooserTarget capture what the screen
 * started. Installing com.tencent.mm adds a fifth row and moves the channels down one row. Turning
 * on checkActivities at the end makes an unresolved SMS intent fail, which the app must answer
 * with a toast.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sohu.pan.activity.FileList;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ShareLinkTest extends PanTestBase {

	/** Installs an app whose activity takes the action for the MIME type. */
	static void installApp(String pkg, String action, String type) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		// CATEGORY_DEFAULT is needed because implicit startActivity intents only match filters
		// that include that category.
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataType(type);
		pm.addIntentFilterForActivity(c, f);
	}

	/** Opens the ▼ menu of the named row and returns the panel's content view. */
	static View rowMenu(FileList list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.list);
		// getChildAt indexes visible children only. So the data index is shifted by the header
		// count and by the first visible position. For example, index 3 with one header and first
		// visible position 2 gives child 2.
		int pos = shownNames(list, R.id.list).indexOf(name) + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition();
		lv.getChildAt(pos).findViewById(R.id.action_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Row menu → share → the share dialog. */
	static Dialog shareDialog(FileList list) {
		rowMenu(list, "根文件.txt").findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The link the server made last, as the app shows it. */
	static String lastLink() throws Exception {
		List<String> links = Files.readAllLines(new File(data, "links.txt").toPath());
		// Each links.txt line is tab-separated, with the link code first and the server id second.
		// The last line is the newest link, and the assertion ties it to the root file.
		String[] l = links.get(links.size() - 1).split("\t");
		assertEquals(index("users/1001/根文件.txt"), l[1]);
		return "http://pan.example/s/" + l[0];
	}

	/** The server's id of the path. */
	static String index(String path) throws Exception {
		for (String line : Files.readAllLines(new File(data, "index.txt").toPath())) {
			// Matching on a tab plus the whole path means a path that merely ends the same way,
			// such as "xusers/…", is not taken. When no line matches, null is returned.
			if (line.endsWith("\t" + path)) {
				return line.split("\t")[0];
			}
		}
		return null;
	}

	/** Waits for the screen to start an activity (any, implicit too) and returns the intent. */
	static Intent nextIntent(final FileList list) throws Exception {
		final Intent[] next = new Intent[1];
		// A one-element array lets the lambda store the intent it polls for.
		// getNextStartedActivity consumes each start, so the intent must be kept when the test
		// succeeds.
		idleUntil(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	/** The intent inside the chooser the screen started. */
	static Intent chooserTarget(FileList list) throws Exception {
		Intent chooser = nextIntent(list);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real target travels in the chooser's EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void eachChannelSendsALinkTheServerMade() throws Exception {
		installApp("com.example.mail", Intent.ACTION_SEND, "text/plain");
		installApp("com.example.notes", Intent.ACTION_SEND, "text/plain");
		final FileList list = loginToFileList();

		// without WeChat: four rows, the fourth one hands the link to another app
		Dialog d = shareDialog(list);
		assertNull(d.findViewById(R.id.messagefive));
		d.findViewById(R.id.messagefour).performClick();
		Intent other = chooserTarget(list);
		// The text holds the file name, two spaces, then the link.
		assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).contains("根文件.txt " + " " + lastLink()));

		installApp("com.tencent.mm", Intent.ACTION_SEND, "text/plain");
		shareDialog(list).findViewById(R.id.messageone).performClick();
		Intent mail = chooserTarget(list);
		// With WeChat installed, the first row targets the mail app directly through the package
		// of the intent inside the chooser.
		assertEquals("com.example.mail", mail.getPackage());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("链接地址：" + lastLink()));

		shareDialog(list).findViewById(R.id.messagetow).performClick();
		// The toast text includes its leading and trailing spaces.
		idleUntil(() -> " 链接已复制 ".equals(lastToast()), 10000);
		ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(lastLink(), clip.getText().toString());

		shareDialog(list).findViewById(R.id.messagethree).performClick();
		Intent sms = nextIntent(list);
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("“根文件.txt”, 链接地址：" + lastLink()));

		Dialog five = shareDialog(list);
		five.findViewById(R.id.messagefour).performClick();
		// With five rows, the fourth sends a request recorded in WXAPIFactory.lastReq instead of
		// opening a chooser.
		idleUntil(() -> WXAPIFactory.lastReq != null, 10000);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(lastLink(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// no app takes SMS: a message instead of a crash
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shareDialog(list).findViewById(R.id.messagethree).performClick();
		idleUntil(() -> "请安装和配置可使用的邮件app".equals(lastToast()), 10000);
	}
}
