/*
 * Builds a one-level file tree from the device's media index: getMusicData lists audio and
 * getVideoData lists video on external storage. Each row becomes a PanAdapterFile child linked
 * back through setFather to a new directory node. An empty index leaves the passed-in tree as the
 * result, and a null cursor gives null.
 */
package com.sohu.pan.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;

public class SystemFileBiz {

	private static final String TAG = "SystemFileBiz";

	public static SystemFileBiz getInstance() {
		return instanceHolder.instance;
	}

	private static class instanceHolder {
		protected static SystemFileBiz instance = new SystemFileBiz();
	}

	/**
	 * Audio rows are read in title_key order; each row's file path from the DATA column becomes
	 * its file id.
	 */
	public FBTree getMusicData(Context context, FBTree file_cur) {
		FBTree data = file_cur;
		ContentResolver cr = context.getContentResolver();

		if (cr != null) {
			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
					"title_key");
			if (null == cursor) {
				return null;
			}
			// A new root replaces file_cur only when at least one row exists, so file_cur is
			// returned for an empty index or a null ContentResolver.
			if (cursor.moveToFirst()) {
				PanAdapterFile file = new PanAdapterFile();
				file.setName("Music");
				file.setFileType(PanFileTpye.DIRECTORY.toString());
				file.setFileId("music");
				data = new FBTree(file);
				do {
					PanAdapterFile m=new PanAdapterFile();
					String title = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.TITLE));
					long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
					Log.i("title", title);
					// DATE_MODIFIED holds epoch seconds; multiplying by 1000 gives milliseconds,
					// e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
					long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)) * 1000;
					String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					String name = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					Log.i("name", name);
					m.setName(title);
					m.setFileSize(size+"");
					m.setModifyTime(DateUtil.formatDateTime(time));
					m.setFileId(url);
					// The name is set twice, so the display name replaces the title as the shown
					// name.
					m.setName(name);
					FBTree sunTree = new FBTree(data, m);
					sunTree.setFather(data);
				} while (cursor.moveToNext());
			}		
			cursor.close();

		}
		return data;

	}
	
	/**
	 * Same steps as getMusicData over the video index, read in title order, under a Video
	 * directory node whose id is video.
	 */
	public FBTree getVideoData(Context context, FBTree file_cur) {
		FBTree data = file_cur;
		ContentResolver cr = context.getContentResolver();

		if (cr != null) {
			Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
					"title");
			if (null == cursor) {
				return null;
			}
			if (cursor.moveToFirst()) {
				PanAdapterFile file = new PanAdapterFile();
				file.setName("Video");
				file.setFileType(PanFileTpye.DIRECTORY.toString());
				file.setFileId("video");
				data = new FBTree(file);
				do {
					PanAdapterFile m=new PanAdapterFile();
					String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
					long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
					Log.i("title", title);
					// Seconds converted to milliseconds, as for audio.
					long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;
					String url = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					String name = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
					Log.i("name", name);
					m.setName(title);
					m.setFileSize(size+"");
					m.setModifyTime(DateUtil.formatDateTime(time));
					m.setFileId(url);
					// As for audio, the display name overwrites the title.
					m.setName(name);
					FBTree sunTree = new FBTree(data, m);
					sunTree.setFather(data);
				} while (cursor.moveToNext());
			}		
			cursor.close();

		}
		return data;

	}
}
