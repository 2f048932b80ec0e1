package com.sohu.pan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.Login;
import com.sohu.pan.activity.NetSetting;
import com.sohu.pan.activity.Start;
import com.sohu.pan.constants.Global;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.uiutil.FileTreeAdapter;

import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PanServer;

/**
 * Starts the stand-in server once per test class (each class runs in its own JVM) with one account
 * and a nested tree of folders and files, points the app's settings at it, and drives screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PanTestBase {
	protected static final String EMAIL = "user@example.com";
	protected static final String PASSWORD = "secret";
	protected static final String USER_ID = "1001";
	protected static File data;
	protected static PanServer server;

	static {
		try {
			data = Files.createTempDirectory("standin").toFile();
			write("accounts.txt", EMAIL + " " + PASSWORD + " " + USER_ID + " 测试用户 1073741824 admin\n"
					+ "other@example.com other 1002 同事 1073741824\n");
			write("users/1001/文档/报告.txt", "report");
			write("users/1001/文档/资料/深层.txt", "deep file");
			write("users/1001/照片/a.jpg", "jpeg bytes");
			write("users/1001/根文件.txt", "root file");
			write("users/1002/项目资料/计划.txt", "plan");
			write("shares.txt", "1002 1001 项目资料\n");
			write("enterprise/制度.txt", "rules");
			int http = freePort(), ws = freePort();
			System.setProperty("pan.domain", "http://127.0.0.1:" + http + "/");
			System.setProperty("pan.pushStreamUrl", "ws://127.0.0.1:" + ws + "/");
			server = PanServer.start(data, http, ws);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected static File write(String path, String content) throws Exception {
		File f = new File(data, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Runs the main looper until the condition holds, while worker threads talk to the server. */
	protected static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(30);
		}
	}

	/** Waits for the activity to start another one, and returns that intent. */
	protected static Intent nextStarted(final Activity activity, Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		}, 20000);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Names of the tree nodes the screen's list shows now. */
	protected static List<String> shownNames(Activity activity, int listId) {
		ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> names = new ArrayList<String>();
		for (FBTree tree : ((FileTreeAdapter) adapter).getData().subTrees()) {
			names.add(tree.getName());
		}
		return names;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Launches the app and logs in through Login with the given password. */
	protected static Login loginScreen() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		Intent intent = nextStarted(start, Login.class);
		return Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	/** Logs in, chooses all networks, and returns FileList once the first sync has ended. */
	protected static FileList loginToFileList() throws Exception {
		return loginToFileList(R.id.netsetting_all);
	}

	/** The same, choosing the network with the NetSetting button given (netsetting_wify or _all). */
	protected static FileList loginToFileList(int network) throws Exception {
		Login login = loginScreen();
		type(login, R.id.userid, EMAIL);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		final NetSetting net = Robolectric.buildActivity(NetSetting.class, nextStarted(login, NetSetting.class)).setup().get();
		click(net, network);
		click(net, R.id.net_submit);
		// FileList listens for the sync's end from onCreate on, and goes back to the root when it
		// hears it: let the whole first sync (own, then shared data) end before it opens
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Global.myFileDown && SaveData.getInstance().getSyncShareDown(net);
			}
		}, 60000);
		final FileList list = Robolectric.buildActivity(FileList.class, nextStarted(net, FileList.class)).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Global.myLibrary != null && list.findViewById(R.id.scyning).getVisibility() != View.VISIBLE;
			}
		}, 60000);
		return list;
	}
}
