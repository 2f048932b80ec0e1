/*
 * Checks that changes made by a second client of the same account reach the file list after a
 * refresh. A folder created through the server's write API must appear after a pull-down gesture
 * on the list. A file uploaded through initialize, putobject and complete must appear after the
 * More panel's refresh row. After each refresh, showsUp waits for the name on screen, and rows
 * then checks that the app's database stored it. Those calls use the token from otherClient, which
 * signs in separately from the app's own session.
 */
package com.sohu.pan;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.pan.activity.FileList;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

public class RefreshChangeLogTest extends SessionBase {
	@Test
	public void pullAndMoreRefreshFetchWhatAnotherClientAdded() throws Exception {
		final FileList list = loginToFileList();
		// The token is URL-encoded once here because it is pasted into the query string of every
		// call below.
		String token = enc(otherClient());

		// another client of the account adds a folder; the list is pulled down to refresh
		call("sbox_fs_write/mkdir?access_token=" + token + "&parent_id=" + USER_ID + "&name=" + enc("新文件夹"), null);
		View pull = list.findViewById(R.id.list);
		// All three events share the down time t. The finger goes down at y 0, moves to y 800
		// after 50, and lifts at y 800 after 100. That makes an 800-pixel downward drag from the
		// top, the gesture that pulls the list to refresh.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
		showsUp(list, "新文件夹");
		// The database query shows that the refresh stored the folder, not only drew a row for it.
		assertEquals(asList("新文件夹"), rows("select name from directory where name = ?", "新文件夹"));

		// then it uploads a file; More → refresh
		String uid = new JSONObject(call("sbox_fs_write/initialize?access_token=" + token + "&user_id=" + USER_ID
				+ "&parent_id=" + USER_ID + "&name=" + enc("新文件.txt") + "&length=3&md5=-&splite=3", null)).getString("file_uid");
		// Part 1 carries the three bytes of "new", matching the declared length of 3.
		call("sbox_fs_write/putobject?access_token=" + token + "&file_uid=" + uid + "&part_num=1", "new".getBytes());
		call("sbox_fs_write/complete?access_token=" + token + "&file_uid=" + uid, null);
		more(list, R.id.refresh);
		showsUp(list, "新文件.txt");
		// The stored fileSize of "3" is the three bytes sent in part 1.
		assertEquals(asList("3"), rows("select fileSize from file where name = ?", "新文件.txt"));
	}

	/**
	 * Polls through idleUntil, with a limit of 15000, until the name is among the list's shown
	 * names. The Callable reads the list afresh on each poll, so rows added while waiting count.
	 */
	private static void showsUp(final FileList list, final String name) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shownNames(list, R.id.list).contains(name);
			}
		}, 15000);
	}
}
