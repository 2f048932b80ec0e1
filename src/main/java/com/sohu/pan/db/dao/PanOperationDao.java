/*
 * Deletes all rows of the directory table that belong to one user, through an SQLite statement
 * compiled on first use and kept by the instance.
 */
package com.sohu.pan.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sohu.pan.db.util.DBHelper;

public class PanOperationDao {

	private final String TAG = "UserDao";
	private final String tableName = "operation";

	private final DBHelper dbHelper;
	private final SQLiteDatabase db;
	public PanOperationDao(Context context) {
		this.dbHelper = new DBHelper(context);
		this.db = dbHelper.getDB();
	}

	private SQLiteStatement myDeleteDirectorysStatement;


	/**
	 * 按用户删除所有目录表
	 * @param userId
	 */
	public void deleteAllDirectoryByUser(String userId) {
		// The statement is compiled once and reused. Each call rebinds the id, replacing the
		// earlier value, and bindString throws IllegalArgumentException on a null id.
		if (myDeleteDirectorysStatement == null) {
			myDeleteDirectorysStatement = db
					.compileStatement("DELETE FROM directory WHERE userId = ?");
		}
		myDeleteDirectorysStatement.bindString(1, userId);
		myDeleteDirectorysStatement.execute();
	}

}
