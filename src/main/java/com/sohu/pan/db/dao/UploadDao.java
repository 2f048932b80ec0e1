/*
 * Persists per-user upload entries in the upload table through one SQLiteDatabase from DBHelper. A
 * batch of UploadFile models is converted to ContentValues and inserted in one transaction.
 * Entries are removed singly by user, path and directory id, or all at once for a user, and are
 * loaded oldest first into an UploadListPool through cursorToUploadFile. Each of the two delete
 * paths holds a statement compiled on its first use.
 */
package com.sohu.pan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.db.util.DBHelper;
import com.sohu.pan.uiutil.UploadListPool;
import com.sohu.pan.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UploadDao {

	private final  String TAG = "UploadDao";
	private final String tableName = "upload";

	private final DBHelper dbHelper;
	private final SQLiteDatabase db;
	public UploadDao(Context context){
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}
	private SQLiteStatement deleteUploadStatement;
	private SQLiteStatement removeUpload;

	public Boolean addUploadList(List<UploadFile> uploadFileList, String userId) {
		// A null or empty list, or a blank user id, returns false before any database work.
		if (uploadFileList == null || uploadFileList.size() == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		}

		List<ContentValues> list = new ArrayList<ContentValues>();
		for (UploadFile uploadFile : uploadFileList) {
			//存放到数据库中   list<ContentValues>
			ContentValues value = UploadFile.getContentValues(uploadFile);
			list.add(value);
		}
		try {
			// One transaction covers the whole batch, so the stored rows become visible together
			// at endTransaction.
			db.beginTransaction();
			for (ContentValues value : list) {
				// A row whose insert throws is logged and skipped. The loop goes on and the
				// transaction still commits the other rows, so true does not mean every row was
				// stored.
				try {
					db.insert(tableName, null, value);
				} catch (Exception e) {
					Log.e(TAG, "dumpline upload");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "dumpline upload");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Synchronized on the instance, so two callers cannot rebind the shared compiled statement
	 * between each other's bind and execute.
	 */
	public synchronized void removeUpload(String userId, String path, String dirId) {

		// 删除当前的没有记录了
		if (removeUpload == null) {
			removeUpload = db
					.compileStatement("DELETE FROM upload WHERE userId = ?  and path =?  and  dirId =?");
		}
		// All three values must be non-null, since bindString rejects null with
		// IllegalArgumentException.
		removeUpload.bindString(1, userId);
		removeUpload.bindString(2, path);
		removeUpload.bindString(3, dirId);
		removeUpload.execute();
	}
		public void deleteUpload(String userId){
			// Removes every upload row of the user; the statement is compiled once and rebound on
			// each call.
			if (deleteUploadStatement == null) {
				deleteUploadStatement = db
						.compileStatement("DELETE  FROM  upload  WHERE userId = ?");
			}
			deleteUploadStatement.bindString(1, userId);
			deleteUploadStatement.execute();
		}
	public UploadListPool<UploadFile> loadAllUploadFile(String userId){
		// 最早建立数据,来使程序正常
		UploadListPool<UploadFile> uploadFileList = new UploadListPool<UploadFile>(10000);
		if(userId==null||((userId!=null)&&(StringUtils.isBlank(userId)))){
			uploadFileList=null;
		}else{
			// Columns are named explicitly so that their positions match the indexes read in
			// cursorToUploadFile; ordering by createTime returns the oldest first.
			String sql = "select userId,name,type,totalSize,dirId,path,status,createTime  from  upload  where  userId = ?  order by createTime";
			Cursor c = db.rawQuery(sql, new String[]{userId});
			if(c == null){
				uploadFileList = null;
			}else{
				try{
					while(c.moveToNext()){
						uploadFileList.add(cursorToUploadFile(c));
					}
				}finally{
					if(c != null){
						c.close();
					}
				}
			}
		}
		return uploadFileList;

	}
	private UploadFile cursorToUploadFile(Cursor directory){
		UploadFile uploadFile = new UploadFile();
		//userId, name, type, totalSize, dirId, path, status, createTime

		uploadFile.setUserId(directory.getString(0));
		uploadFile.setName(directory.getString(1));

		//文件夹没有type
		if (directory.getString(2) != null) {
			uploadFile.setType(directory.getString(2));
		}

		uploadFile.setTotalSize(directory.getString(3));
		uploadFile.setDirId(directory.getString(4));
		uploadFile.setPath(directory.getString(5));
		// status is read as an int from index 6, while the other fields, totalSize included, are
		// kept as text.
		uploadFile.setStatus(directory.getInt(6));
		uploadFile.setCreateTime(directory.getString(7));
		return uploadFile;
	}
}
