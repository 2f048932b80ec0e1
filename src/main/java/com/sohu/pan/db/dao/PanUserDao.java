/*
 * Maintains the panuser account table through one SQLiteDatabase obtained from DBHelper. It adds a
 * user from its model, deletes one by user_id, updates quota and used space, and reads back the
 * first stored row as the current user. Delete and update use statements that are compiled on the
 * first call and reused by later calls on the same instance. getCurrentUser converts its row by
 * column position through cursorToUser.
 */
package com.sohu.pan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sohu.pan.db.model.PanUser;
import com.sohu.pan.db.util.DBHelper;

import org.apache.commons.lang.StringUtils;

public class PanUserDao {

	private final String TAG = "PanUserDao";
	private final String tableName = "panuser";

	private final DBHelper dbHelper;
	private final SQLiteDatabase db;

	public PanUserDao(Context context) {
		this.dbHelper = new DBHelper(context);
		this.db = dbHelper.getDB();
	}

	private SQLiteStatement myDeleteUserStatement;
	private SQLiteStatement updateUserQuotaAndUsed;
	/**
	 *
	 * @param panuser
	 */
	public Integer addUser(PanUser panuser) {
		ContentValues value = PanUser.getContentValues(panuser);
		long result = db.insert(tableName, null, value);
		// Insert returns -1 on failure, which becomes null; otherwise the row id is narrowed to
		// int.
		Integer primaryKey = -1L != result ? (int) result : null;
		return primaryKey;
	}

	/**
	 * 删除账户
	 */
	public void deleteUser(String userId) {
		if (myDeleteUserStatement == null) {
			myDeleteUserStatement = db
					.compileStatement("DELETE FROM panuser WHERE user_id = ?");
		}
		myDeleteUserStatement.bindString(1, userId);
		// Rebinding on each call replaces the previous user id in the shared compiled statement
		// before it executes.
		myDeleteUserStatement.execute();
	}

//更新 用户的容量大小  和 已用空间大小
	public void updateUserQuotaAndUsed(PanUser userInfo) {
		if (updateUserQuotaAndUsed == null) {
			updateUserQuotaAndUsed = db
					.compileStatement("update panuser set quota=?  ,used = ? where user_id=?");

		}

		// Quota and used are bound as text. bindString throws IllegalArgumentException if either
		// value or the user id is null.
		updateUserQuotaAndUsed.bindString(1, userInfo.getQuota());
		updateUserQuotaAndUsed.bindString(2, userInfo.getUsed());

		updateUserQuotaAndUsed.bindString(3, userInfo.getUserId());
		updateUserQuotaAndUsed.execute();
	}

	/**
	 * 获取当前用户
	 */
	public PanUser getCurrentUser() {
		PanUser user = null;
		// Only one row is read. With no order by, which row comes first is up to SQLite, and an
		// empty table gives null.
		String getUser = "select * from  panuser limit 1";
		Cursor c = db.rawQuery(getUser, new String[] {});
		if (c == null) {
			if (c != null) {
				c.close();
			}
		} else {
			try {
				if (c.moveToFirst()) {

					// Returning inside try still runs the finally block, so the cursor is closed
					// before the user is handed back.
					return cursorToUser(c);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return user;
	}
/**
 * 列顺序: user_id, corp_name, domain_id, email, guide_flag, isAdmin,
 * nick_name, passwd_reset_flag, phone, quota, share_email_flag, status,
 * trash_pwd, used, username
 * @param userCursor
 * @return
 */
	public PanUser cursorToUser(Cursor userCursor) {
		PanUser panUser = new PanUser();
		String user_id = userCursor.getString(0);
		// Null and empty strings are skipped, so the PanUser keeps whatever value its constructor
		// gives that field; e.g. an empty phone column leaves phone unset.
		if (!(StringUtils.isEmpty(user_id))) {
			panUser.setUser_id(user_id);
		}
		String corp_name = userCursor.getString(1);
		if (!(StringUtils.isEmpty(corp_name))) {
			panUser.setCorp_name(corp_name);
		}
		String domain_id = userCursor.getString(2);
		if (!(StringUtils.isEmpty(domain_id))) {
			panUser.setDomain_id(domain_id);
		}
		String email = userCursor.getString(3);
		if (!(StringUtils.isEmpty(email))) {
			panUser.setEmail(email);
		}
		Integer guide_flag = userCursor.getInt(4);
		// getInt returns a primitive that is autoboxed, so this Integer is never null and the
		// setter always runs; on Android's SQLite cursors a NULL column reads as 0.
		if (guide_flag != null) {
			panUser.setGuide_flag(guide_flag);
		}
		Integer isAdmin = userCursor.getInt(5);
		if (isAdmin != null) {
			panUser.setIsAdmin(isAdmin);
		}
		String nick_name = userCursor.getString(6);
		if (!(StringUtils.isEmpty(nick_name))) {
			panUser.setNick_name(nick_name);
		}
		Integer passwd_reset_flag= userCursor.getInt(7);
		if (passwd_reset_flag != null) {
			panUser.setPasswd_reset_flag(passwd_reset_flag);
		}
		String phone = userCursor.getString(8);
		if (!(StringUtils.isEmpty(phone))) {
			panUser.setPhone(phone);
		}
		String quota = userCursor.getString(9);
		if (!(StringUtils.isEmpty(quota))) {
			panUser.setQuota(quota);
		}
		Integer share_email_flag = userCursor.getInt(10);
		if (share_email_flag != null) {
			panUser.setShare_email_flag(share_email_flag);
		}
		Integer status = userCursor.getInt(11);
		if (status != null) {
			panUser.setStatus(status);
		}
		String trash_pwd = userCursor.getString(12);
		if (!(StringUtils.isEmpty(trash_pwd))) {
			panUser.setTrash_pwd(trash_pwd);
		}
		String used = userCursor.getString(13);
		if (!(StringUtils.isEmpty(used))) {
			panUser.setUsed(used);
		}
		String username = userCursor.getString(14);
		if (!(StringUtils.isEmpty(username))) {
			panUser.setUsername(username);
		}
		return panUser;
	}
}
