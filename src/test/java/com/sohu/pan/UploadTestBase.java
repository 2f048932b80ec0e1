package com.sohu.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sohu.pan.activity.MediaUploadList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.uiutil.FileTreeAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

/** Helpers for the upload jobs: local files, MediaStore rows, the add panel. */
public abstract class UploadTestBase extends PanTestBase {

	/** MediaStore under Robolectric: one SQLite table per content path (external/images/media, ...). */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			return true;
		}

		private String table(Uri uri) {
			String t = TextUtils.join("_", uri.getPathSegments());
			db.execSQL("create table if not exists " + t + " (_id integer primary key, _display_name, _data,"
					+ " _size integer, mime_type, date_modified integer, title, duration integer)");
			return t;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query(table(uri), projection, selection, args, null, null, sort);
		}

		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), selection, args);
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}
	}

	protected static void registerMedia() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** Puts the device on Wi-Fi (Robolectric starts it on a mobile network). */
	protected static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Adds the file to MediaStore as the camera app would. */
	protected static void addMedia(Uri uri, File f, String mime) {
		ContentValues v = new ContentValues();
		v.put("_display_name", f.getName());
		v.put("_data", f.getAbsolutePath());
		v.put("_size", f.length());
		v.put("mime_type", mime);
		v.put("date_modified", f.lastModified() / 1000);
		v.put("title", f.getName().replaceAll("\\..*", ""));
		v.put("duration", 1000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
	}

	/** A 100-byte video in Movies, listed in MediaStore (registerMedia first). */
	protected static File smallVideo(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[100]);
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, f, "video/3gpp");
		return f;
	}

	/** Opens the video screen from FileList's add panel and waits until it lists the videos. */
	protected static MediaUploadList videoScreen(Activity list) throws Exception {
		addPanel(list, R.id.upload_vedio);
		MediaUploadList videos = Robolectric.buildActivity(MediaUploadList.class,
				nextStarted(list, MediaUploadList.class)).setup().get();
		idleUntil(() -> ((ListView) videos.findViewById(R.id.select_list_now)).getAdapter() != null, 10000);
		return videos;
	}

	/** A real JPEG of w x h noisy pixels on the device's external storage. */
	protected static File jpeg(String path, int w, int h) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(w);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, r.nextInt());
			}
		}
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Opens FileList's add panel and clicks one of its rows. */
	protected static void addPanel(Activity list, int row) {
		click(list, R.id.add);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The local file arrived whole in the server folder, FileList shows it, and it is in the file table. */
	protected static void assertArrived(Activity list, File local, String serverFolder) throws Exception {
		idleUntil(() -> shownNames(list, R.id.list).contains(local.getName()), 60000);
		assertArrayEquals(Files.readAllBytes(local.toPath()),
				Files.readAllBytes(new File(data, "users/1001/" + serverFolder + "/" + local.getName()).toPath()));
		for (FBTree t : ((FileTreeAdapter) ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.list))
				.getAdapter()).getWrappedAdapter()).getData().subTrees()) {
			if (t.getName().equals(local.getName())) {
				assertEquals(local.getName(), Global.panFileDao.getPanfile(t.getFileId(), USER_ID).getName());
			}
		}
	}

	/** Clicks a row of a list with a header row. */
	protected static void clickRow(Activity a, int listId, int index) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(null, index + 1, index + 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
