/*
 * Checks rules of network, file-opening and widget classes under Robolectric alone, since this
 * class starts no server. GetUrl must encode every parameter it puts into a URL, so that query()
 * recovers the raw values. FileBiz must return an open result code that depends on whether any
 * installed activity accepts the file's MIME type, and then start a VIEW intent. MyListView must
 * fire its refresh listener once per pull past the header's height, and not again until
 * onRefreshComplete resets it.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.TokenDetail;
import com.sohu.pan.uiutil.MyListView;
import com.sohu.pan.wuhan.HttpConstant;
import com.sohu.pan.wuhan.PanWebSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** Rules of the network, file-opening and widget classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWidgetTest {

	@Test
	public void urlsCarryTheirParametersEncoded() throws Exception {
		// The token holds +, / and =, which must be percent-encoded to survive URLDecoder, because
		// a raw + would come back as a space.
		Global.access_token = "tok+/=";
		// The password carries & and =, so an unencoded value would split into extra pairs inside
		// query().
		String login = GetUrl.getInstance().getLoginUrl("user@example.com", "p&w=密码");
		assertTrue(login.startsWith(HttpConstant.DOMAIN + HttpConstant.LOGIN));
		assertEquals("p&w=密码", query(login).get("password"));
		assertEquals("user@example.com", query(login).get("username"));

		// The folder name has a space and an &, so both encodings are checked in one value.
		Map<String, String> mkdir = query(GetUrl.getInstance().getCreatDirUrl("d1", "新 文件夹&"));
		assertEquals("tok+/=", mkdir.get("access_token"));
		assertEquals("d1", mkdir.get("parent_id"));
		assertEquals("新 文件夹&", mkdir.get("name"));

		// The download URL starts from Global.downloadUrl rather than the domain, so setting it
		// here fixes the expected prefix.
		Global.downloadUrl = "http://files.example/";
		TokenDetail token = new TokenDetail();
		token.key = "k1";
		token.token = "t1";
		String download = GetUrl.getInstance().getDownloadUrl("f1", "uid-1", token);
		assertTrue(download.startsWith("http://files.example/" + HttpConstant.DOWNLOAD));
		Map<String, String> q = query(download);
		assertEquals("f1", q.get("id"));
		assertEquals("uid-1", q.get("file_uid"));
		assertEquals("t1", q.get("token"));
		assertEquals("k1", q.get("key"));

		// The push socket's URI uses DOMAINNORMAL and carries the start time and token as query
		// parameters.
		PanWebSocket push = GetUrl.getInstance().getMessage(new Handler(Looper.getMainLooper()), "1700000000000");
		assertTrue(push.getURI().toString().startsWith(HttpConstant.DOMAINNORMAL));
		assertEquals("1700000000000", query(push.getURI().toString()).get("start_time"));
		assertEquals("tok+/=", query(push.getURI().toString()).get("access_token"));
	}

	@Test
	public void aFileOpensOnlyWhenAnAppTakesItsKind() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A made-up viewer is registered with a VIEW filter for PDF and any image type, so only
		// those kinds resolve to an activity.
		ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.View");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(reader);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/pdf");
		filter.addDataType("image/*");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(reader, filter);

		FileBiz biz = FileBiz.getInstance();
		File file = new File(context.getFilesDir(), "f1.pdf");
		assertEquals(Integer.valueOf(3), biz.checkCanOpen(context, "pdf", file));
		assertEquals(Integer.valueOf(3), biz.checkCanOpen(context, "jpeg", file));
		assertEquals(Integer.valueOf(4), biz.checkCanOpen(context, "docx", file));
		assertEquals(Integer.valueOf(5), biz.checkCanOpen(context, "xyz", file));

		// createNewFile returning true also shows that the file did not exist while the codes
		// above were computed.
		assertTrue(file.createNewFile());
		assertTrue(biz.getOpenApp(file, context, "pdf"));
		// The viewer is started through the application, so the intent is read from the
		// application's shadow, not from an activity.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/pdf", started.getType());
		assertEquals(file.getPath(), started.getData().getPath());
	}

	@Test
	public void pullingTheHeaderPastItsHeightRefreshesOnce() {
		// A bare Activity hosts the list, so only MyListView's own touch handling is exercised.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyListView list = new MyListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "文档", "照片" }));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		final int[] refreshed = new int[1];
		list.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				refreshed[0]++;
			}
		});
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		View header = (View) list.findViewById(R.id.head_contentLayout).getParent();
		// The header is hidden by a negative top padding equal to its height, so negating the
		// padding gives the pull needed. For example, a padding of -60 means a 60 px pull.
		int height = -header.getPaddingTop();
		assertTrue(height > 0);

		// A pull of half the height only shows the pull hint and must not refresh.
		drag(list, height / 2);
		assertEquals(0, refreshed[0]);
		assertEquals("下拉可以刷新", tips.getText().toString());

		// Pulling 20 px past the height starts one refresh, and a second such pull while
		// refreshing is ignored.
		drag(list, height + 20);
		assertEquals(1, refreshed[0]);
		assertEquals("正在刷新…", tips.getText().toString());
		drag(list, height + 20);
		assertEquals(1, refreshed[0]);

		// Completing hides the header again, restores the hint and stamps the last-updated text,
		// after which a pull refreshes once more.
		list.onRefreshComplete();
		assertEquals(-height, header.getPaddingTop());
		assertEquals("下拉可以刷新", tips.getText().toString());
		assertTrue(((TextView) list.findViewById(R.id.head_lastUpdatedTextView)).getText().toString()
				.startsWith("最近更新:"));
		drag(list, height + 20);
		assertEquals(2, refreshed[0]);
	}

	/** Presses at the top of the list, moves down by dy and releases. */
	private static void drag(View view, int dy) {
		// Each event is 10 ms after the one before it. The move reaches dy in two steps from y =
		// 5, so for dy = 80 the points are 45 and then 85, where the release also lands.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 5 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 5 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 5 + dy, 0));
	}

	/**
	 * Takes everything after the first ?, or the whole string if there is none, and splits it on
	 * &. Each value is decoded only after the split, so an encoded & stays inside its pair. Every
	 * pair must contain =.
	 */
	private static Map<String, String> query(String url) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}
}
