package com.sohu.pan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupWindow;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.db.util.DBHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the session tests: the app's database, its menus, and a second client. */
abstract class SessionBase extends PanTestBase {
	/** First column of each row the app's database gives for the query. */
	static List<String> rows(String sql, String... args) {
		Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	/** Inflates the screen's options menu and picks one item of it. */
	static void menu(Activity activity, int item) {
		Menu m = new RoboMenu(activity);
		activity.onCreateOptionsMenu(m);
		activity.onOptionsItemSelected(m.findItem(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens FileList's More panel and taps one of its rows. */
	static void more(FileList list, int row) {
		click(list, R.id.more);
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		panel.getContentView().findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another client of the account: signs in on its own and returns its token. */
	static String otherClient() throws Exception {
		return new JSONObject(call("oauth2/getTokenByPSW?username=" + EMAIL + "&password=" + PASSWORD, null))
				.getString("access_token");
	}

	/** One call to the stand-in, a POST when there is a body; returns the answer. */
	static String call(String pathAndQuery, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pan.domain") + pathAndQuery)
				.openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body);
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
