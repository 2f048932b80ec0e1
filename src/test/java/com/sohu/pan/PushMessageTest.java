/*
 * Checks push notifications from another client's changes. After login, BackgroundService is built
 * and started, and its resident thread's private socket is read by reflection until it is open. A
 * delete and a three-call upload made over plain HTTP then show up as notifications whose count
 * rises by one each time. Frames fed straight into the socket are handled one main-looper task
 * each. Sending the notification's content intent opens FileList with start set to msg, after
 * which the service's total is 0.
 */
package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.activity.FileList;
import com.sohu.pan.service.BackgroundService;
import com.sohu.pan.task.ResidentThread;
import com.sohu.pan.wuhan.PanWebSocket;

import org.java_websocket.WebSocket;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class PushMessageTest extends PanTestBase {

	/** Another client's call to the server: GET, or POST with the body; returns the reply. */
	static JSONObject call(String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = c.getInputStream();
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	/** Title and text of the message notification, or null when there is none. */
	static String notification(Context c) {
		// Inflates the RemoteViews of the notification with id 0 to read its title and content
		// text.
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		if (shadowOf(nm).getAllNotifications().isEmpty()) {
			return null;
		}
		View v = shadowOf(nm).getNotification(0).contentView.apply(c, null);
		return ((TextView) v.findViewById(R.id.title)).getText() + " " + ((TextView) v.findViewById(R.id.content)).getText();
	}

	@Test
	public void anotherClientsChangesBringNotifications() throws Exception {
		FileList list = loginToFileList();
		// the service Login started, with messages on
		Intent start = UpdateCheckTest.startedService(BackgroundService.class);
		final BackgroundService service = Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 1).get();
		// panWebSocket is private, so reflection reads it. The wait needs the thread, the field
		// and an OPEN ready state together.
		final Field socket = ResidentThread.class.getDeclaredField("panWebSocket");
		socket.setAccessible(true);
		idleUntil(() -> BackgroundService.residentThread != null && socket.get(BackgroundService.residentThread) != null
				&& ((PanWebSocket) socket.get(BackgroundService.residentThread)).getReadyState() == WebSocket.READYSTATE.OPEN, 10000);

		// another client deletes a file, then uploads one (initialize, one part, complete)
		GetUrl url = GetUrl.getInstance();
		assertEquals("200", call(url.getDelObjUrl(ShareLinkTest.index("users/1001/根文件.txt")), null).getString("code"));
		idleUntil(() -> "示例云存储发来1条消息 \"根文件.txt\"已删除".equals(notification(service)), 10000);
		byte[] bytes = "new photo".getBytes("UTF-8");
		String size = String.valueOf(bytes.length);
		// The file_uid from the init reply ties the part and complete calls to the same upload.
		String uid = call(url.getUploadInitUrl(USER_ID, USER_ID, "新照片.jpg", size, "-", size, null), null).getString("file_uid");
		call(url.getUploadUrl(USER_ID, USER_ID, size, uid, "0", "1", null, true), bytes);
		call(url.getEndUploadUrl(USER_ID, USER_ID, uid, "新照片.jpg", null), null);
		// The count in the text grows with each message, so the second change shows 2 together
		// with the newest name.
		idleUntil(() -> "示例云存储发来2条消息 \"新照片.jpg\"已上传".equals(notification(service)), 10000);

		// two frames that come before the service handles the first each show their own name
		PanWebSocket ws = (PanWebSocket) socket.get(BackgroundService.residentThread);
		// The main queue is drained first, so the two frames below are the only pending work.
		shadowOf(Looper.getMainLooper()).idle();
		ws.onMessage("{\"message_body_id\":90,\"update_time\":1,\"content\":{\"op\":0,\"name\":\"甲.txt\"}}");
		ws.onMessage("{\"message_body_id\":91,\"update_time\":2,\"content\":{\"op\":0,\"name\":\"乙.txt\"}}");
		// runOneTask handles just the first frame, so its name and a count of 3 show before the
		// second frame is processed.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("示例云存储发来3条消息 \"甲.txt\"已上传", notification(service));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("示例云存储发来4条消息 \"乙.txt\"已上传", notification(service));

		// tapping it opens the screen the user left, which tells the service the messages were seen
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the PendingIntent does what tapping the notification would.
		shadowOf(nm).getNotification(0).contentIntent.send();
		Intent open = nextStarted(list, FileList.class);
		assertEquals("msg", open.getStringExtra("start"));
		Robolectric.buildActivity(FileList.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// total is read straight from the service field after the opened screen's pending work has
		// run.
		assertEquals(0, service.total);
	}
}
