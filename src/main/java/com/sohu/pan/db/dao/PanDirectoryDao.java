/*
 * Keeps the local SQLite copy of the user's folders in the tables directory and directorytemp, and
 * turns stored rows into list entries for the file browser. Inserts arrive in three shapes: model
 * objects turned into ContentValues, positional JSON arrays, and JSON objects with named keys; the
 * batch inserts run in one transaction each. Every query selects the same eight columns in the
 * same order and passes each row through cursorToPanAdapterFile, which reads them by position.
 * Most update and delete methods compile a statement into a field, bind the user id and folder
 * ids, and execute it; the list variants build an IN clause with one placeholder per folder. All
 * work goes through the one database handle taken in the constructor.
 */
package com.sohu.pan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sohu.pan.R;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanDirectory;
import com.sohu.pan.db.model.ShareUserPro;
import com.sohu.pan.db.util.DBHelper;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PanDirectoryDao {
	private final String TAG = "PanDirectoryDao";
	/**
	 * db is fetched from the helper once in the constructor, and every method of this class runs
	 * its SQL through that one handle.
	 */
	private final DBHelper dbHelper;
	private final SQLiteDatabase db;
	private final String tableName = "directory";
	/**
	 * Statement holders. deleteTempDirectorysStatement and myDeleteDirectorysStatement are
	 * compiled on first use and then reused; most of the others are recompiled and overwritten on
	 * each call.
	 */
	private SQLiteStatement deleteTempDirectorysStatement;
	private SQLiteStatement myDeleteDirectorysStatement;
	private SQLiteStatement updateFatherStatement;
	private SQLiteStatement updateDownloadListStatement;
	private SQLiteStatement getFolderCount;
	private SQLiteStatement getCompanyDirId;
	private SQLiteStatement updateName;
	private SQLiteStatement updateFather;
	private SQLiteStatement changeFather;
	private SQLiteStatement updatDownload;
	private SQLiteStatement clearCollection;
	private SQLiteStatement setFoldersStar;
	private SQLiteStatement setCompanyFile;
	private SQLiteStatement updateShare;
	private SQLiteStatement updateCompanyShare;
	private SQLiteStatement updateShareWithList;
	private SQLiteStatement updateShareTempWithList;
	private SQLiteStatement addShareUserPro;
	private SQLiteStatement updateMoveInfo;

	public PanDirectoryDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}

	/**
	 * Converts every folder to ContentValues before the transaction starts, then inserts them all
	 * in one commit. A row that fails to insert is logged and skipped, and the transaction still
	 * commits the other rows. Returns false for a null or empty list or a blank userId; userId is
	 * only checked here and is not added to the values.
	 */
	public Boolean addPanDirectoryList(List<PanDirectory> pandirectoryList,
			String userId) {

		if (pandirectoryList == null || pandirectoryList.size() == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		}

		List<ContentValues> list = new ArrayList<ContentValues>();

		for (PanDirectory directory : pandirectoryList) {
			ContentValues currentValue = PanDirectory
					.getContentValues(directory);
			list.add(currentValue);

		}
		try {
			db.beginTransaction();
			for (ContentValues value : list) {
				// The inner catch stops one bad row from aborting the loop, so the outer catch
				// only sees failures of the transaction calls themselves.
				try {
					db.insertOrThrow(tableName, null, value);
				} catch (Exception e) {
					Log.e(TAG, "addPanDirectoryList");
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "addPanDirectoryList");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Same flow as addPanDirectoryList, except the caller has already built the ContentValues, so
	 * rows are inserted exactly as given.
	 */
	public Boolean addPanDirectoryListDirect(List<ContentValues> pandirectoryList,
			String userId) {

		if (pandirectoryList == null || pandirectoryList.size() == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		}

		try {
			db.beginTransaction();
			for (ContentValues value : pandirectoryList) {
				try {
					db.insertOrThrow(tableName, null, value);
				} catch (Exception e) {
					Log.e(TAG, "addPanDirectoryListDirect");
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "addPanDirectoryListDirect");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * 添加文件夹数据
	 */
	public Boolean addPanDirectoryListJSONArray(JSONArray pandirectoryList,
			String userId) {
		// Each element is a positional JSON array: index 0 dirId, 1 name, 2 parentDirId, 3
		// ownerId, 4 createrId, 5 createTime, 6 modifyTime. The stored userId comes from the
		// global signed-in user, and the userId argument is only tested for blank. The length is
		// read before the null test, so the array must not be null.
		int length = pandirectoryList.length();
		if (pandirectoryList == null || length == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		}
		try {

			String sql = "INSERT INTO  "
					+ tableName
					+ " (dirId, name,parentDirId,ownerId,createrId,createTime,modifyTime,userId) VALUES (?,?,?,?,?,?,?,?)";
			db.beginTransaction(); // 手动设置开始事务
			// One compiled statement serves every row; clearBindings after each execute resets all
			// parameters before the next row is bound.
			SQLiteStatement stmt = db.compileStatement(sql);
			// The loop starts at index 1, so element 0 of pandirectoryList is never inserted; with
			// a length of 1 nothing is written and true is still returned.
			for (int i = 1; i < length; i++) {
				JSONArray directory = pandirectoryList.getJSONArray(i);
				stmt.bindString(1, directory.getString(0));
				stmt.bindString(2, directory.getString(1));
				stmt.bindString(3, directory.getString(2));
				stmt.bindString(4, directory.getString(3));
				stmt.bindString(5, directory.getString(4));
				stmt.bindString(6, directory.getString(5));
				stmt.bindString(7, directory.getString(6));
				stmt.bindString(8, Global.panUser.getUserId());
				// A JSON error or SQL failure on any row jumps to the catch, so endTransaction
				// runs without setTransactionSuccessful and every row of the batch is rolled back.
				stmt.execute();
				stmt.clearBindings();
			}
			stmt.close();
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			Log.e(TAG, "addPanDirectoryListJSONArray");
			return false;
		} finally {
			db.endTransaction(); // 处理完成
		}
		return true;
	}

	/**
	 * Inserts folders given as JSON objects with named keys; create_time and update_time are
	 * numeric timestamps converted to text by DateUtil.formatDateTimeS. A missing key makes
	 * getString or getLong throw, which rolls back the whole batch and returns false.
	 */
	public Boolean addPanDirectoryUnDepack(JSONArray pandirectoryList,
			String userId) {
		int length = pandirectoryList.length();
		if (pandirectoryList == null || length == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		}
		try {

			String sql = "INSERT INTO  "
					+ tableName
					+ " (dirId, name,parentDirId,ownerId,createrId,createTime,modifyTime,userId,shareFlag) VALUES (?,?,?,?,?,?,?,?,?)";
			db.beginTransaction(); // 手动设置开始事务
			SQLiteStatement stmt = db.compileStatement(sql);
			for (int i = 0; i < length; i++) {
				JSONObject fileObject = pandirectoryList.getJSONObject(i);
				String id = fileObject.getString("id");
				// An empty string leaves the parameter unbound; after clearBindings an unbound
				// parameter is NULL, so that column is stored as NULL.
				if (!StringUtils.isEmpty(id))
					stmt.bindString(1, id);

				String name = fileObject.getString("name");
				if (!StringUtils.isEmpty(name))
					stmt.bindString(2, name);

				String parent_id = fileObject.getString("parent_id");
				if (!StringUtils.isEmpty(parent_id))
					stmt.bindString(3, parent_id);

				String owner_id = fileObject.getString("owner_id");
				if (!StringUtils.isEmpty(owner_id))
					stmt.bindString(4, owner_id);

				String creator_id = fileObject.getString("creator_id");
				if (!StringUtils.isEmpty(creator_id))
					stmt.bindString(5, fileObject.getString("creator_id"));

				Long create_time = fileObject.getLong("create_time");
				if (create_time != null)
					stmt.bindString(6, DateUtil.formatDateTimeS(create_time));

				Long modifyTime = fileObject.getLong("update_time");
				if (modifyTime != null)
					stmt.bindString(7, DateUtil.formatDateTimeS(modifyTime));
				
				// The stored userId comes from the global signed-in user, not from the argument.
				stmt.bindString(8, Global.panUser.getUserId());
				
				// shareFlag is derived with son_share tested first: son_share 1 gives 3, otherwise
				// share_flag 1 gives 1, otherwise NULL. For example {son_share:1, share_flag:1}
				// stores 3 and {share_flag:0} stores NULL; getDirListLibrary later picks rows by
				// the value 3.
				if (fileObject.has("son_share")
						&& 1 == fileObject.getInt("son_share")) {
					stmt.bindLong(9, 3L);
				} else if (fileObject.has("share_flag")
						&& 1 == fileObject.getInt("share_flag")) {
					stmt.bindLong(9, 1L);
				} else {
					stmt.bindNull(9);
				}
				
				stmt.execute();
				stmt.clearBindings();
			}
			stmt.close();
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			Log.e(TAG, "addPanDirectoryListJSONArray");
			return false;
		} finally {
			db.endTransaction(); // 处理完成
		}
		return true;
	}

	/**
	 * Inserts one folder with the same key mapping as addPanDirectoryUnDepack, but shareFlag is
	 * fixed to 1 in the SQL text. No transaction is opened, so the single insert commits on its
	 * own; a missing key or an insert failure returns false.
	 */
	public Boolean addPanDirectoryShare(JSONObject fileObject, String userId) {
		if (fileObject == null || StringUtils.isBlank(userId)) {
			return false;
		}
		try {
			String sql = "INSERT INTO  "
					+ tableName
					+ " (dirId, name,parentDirId,ownerId,createrId,createTime,modifyTime,userId,shareFlag) VALUES (?,?,?,?,?,?,?,?,1)";
			SQLiteStatement stmt = db.compileStatement(sql);

			String id = fileObject.getString("id");
			if (!StringUtils.isEmpty(id))
				stmt.bindString(1, id);

			// 设置参数值
			String name = fileObject.getString("name");
			if (!StringUtils.isEmpty(name))
				stmt.bindString(2, name);
			String parent_id = fileObject.getString("parent_id");
			if (!StringUtils.isEmpty(parent_id))
				stmt.bindString(3, parent_id);
			String owner_id = fileObject.getString("owner_id");
			if (!StringUtils.isEmpty(owner_id))
				stmt.bindString(4, owner_id);
			String creator_id = fileObject.getString("creator_id");
			if (!StringUtils.isEmpty(creator_id))
				stmt.bindString(5, fileObject.getString("creator_id"));
			Long create_time = fileObject.getLong("create_time");
			if (create_time != null)
				stmt.bindString(6, DateUtil.formatDateTimeS(create_time));
			Long modifyTime = fileObject.getLong("update_time");
			if (modifyTime != null)
				stmt.bindString(7, DateUtil.formatDateTimeS(modifyTime));
			stmt.bindString(8, Global.panUser.getUserId());


			stmt.execute();
			// 清空已绑定的sql参数
			stmt.clearBindings();
			stmt.close();
		} catch (Exception e) {
			Log.e(TAG, "addPanDirectoryListJSONArray");
			return false;
		}
		return true;
	}

	/**
	 * Same flow as addPanDirectoryList but writes to directorytemp, and each failed row is passed
	 * to showError with the method name instead of only being logged.
	 */
	public Boolean addTempPanDirectoryList(List<PanDirectory> pandirectoryList,
			String userId) {

		if (pandirectoryList == null || pandirectoryList.size() == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		}

		List<ContentValues> list = new ArrayList<ContentValues>();

		for (PanDirectory directory : pandirectoryList) {
			ContentValues currentValue = PanDirectory
					.getContentValues(directory);
			list.add(currentValue);
		}
		try {
			db.beginTransaction();
			for (ContentValues value : list) {
				try {
					db.insertOrThrow("directorytemp", null, value);
				} catch (Exception e) {
					SohupanBiz.showError(e, "addTempPanDirectoryList");
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "addTempPanDirectoryList");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;

	}

	/**
	 * Counts this user's rows in directory, or returns null for a null or blank userId. count(*)
	 * yields one row, so the result is normally that row's value, and 0 is returned only if the
	 * cursor has no row.
	 */
	public Integer getFolderCount(String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		String sql = "select count(*)  from  " + tableName
				+ "  where  userId = ?";

		Cursor c = db.rawQuery(sql, new String[] { userId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			if (c.moveToFirst()) {
				Integer count = c.getInt(0);

				return count;
			} else {
				return 0;
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * Looks up the dirId of this user's folder whose name equals the fixed name literal. It
	 * returns the first match, an empty string when no row matches, and null for a blank userId,
	 * so callers must tell null and empty apart.
	 */
	public String getCompanyDirId(String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		String sql = "select  dirId  from  " + tableName
				+ "  where  userId = ? and  name=?";

		Cursor c = db.rawQuery(sql, new String[] { userId,
				"企业共享" });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			if (c.moveToFirst()) {
				String dirId = c.getString(0);

				return dirId;
			} else {
				return "";
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * 删除该用户的临时目录数据
	 */
	public void deleteTempDirectorys(String userId) {
		// The DELETE is compiled only on the first call and kept; later calls bind the new user id
		// over the previous one and run the same statement.
		if (this.deleteTempDirectorysStatement == null) {
			this.deleteTempDirectorysStatement = this.db
					.compileStatement("DELETE FROM directorytemp WHERE userId = ?");
		}
		// bindString rejects null, so a null userId throws here.
		this.deleteTempDirectorysStatement.bindString(1, userId);
		this.deleteTempDirectorysStatement.execute();
	}

	// 创建FileAdapter对应数组

	public List<PanAdapterFile> getMyFileRootDirList(String userId) {
		// Top-level folders are rows whose parentDirId holds the user id itself, which is why
		// userId is bound to both parameters. Rows come newest first by modifyTime.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		String sql = "select  dirId, name, isStar, directorySize,modifyTime,parentDirId,shareFlag,shareNickName  from  "
				+ tableName + "  where  parentDirId=?   and  userId = ? order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { userId, userId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);
			}
			Log.e("needAdd getMyFileRootDirList", panListAdapter.size()
					+ "");
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return panListAdapter;
	}

	/**
	 * A row is returned when either branch matches. The first branch takes rows that this user has
	 * flagged 1, that someone else owns, and that are not directly under parentDirId. The second
	 * branch takes every row whose parentDirId equals parentDirId and has no user filter. For
	 * example, a folder owned by u2 that sits directly under parentDirId enters through the second
	 * branch, not the first.
	 */
	public List<PanAdapterFile> getRootShareDirList(String parentDirId,
			String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		String sql = "select  dirId, name, isStar, directorySize,modifyTime,parentDirId,shareFlag,shareNickName  from  "
				+ tableName + "  where (shareFlag=1 and userId=? and ownerId!=? and parentDirId!=?) or  parentDirId=? order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { userId, userId, parentDirId,parentDirId});// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return panListAdapter;
	}

	/**
	 * 获得某用户的根目录及共享目录
	 */
	public List<PanAdapterFile> getRoot(String userId) {
		// With no parentheses, SQLite reads the filter as parentDirId = ? OR (shareFlag = 1 AND
		// userId = ?). For userId u1, a row whose parentDirId is u1 matches whatever its own
		// userId, and any row of u1 matches when its shareFlag is 1.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		String sql = "select  dirId, name, isStar, directorySize,modifyTime,parentDirId,shareFlag,shareNickName  from  "
				+ tableName + "  where parentDirId=? or  shareFlag=1  and  userId = ? order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { userId, userId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return panListAdapter;
	}

	/**
	 * 获得某用户的所有临时目录
	 */
	public List<PanAdapterFile> getTempPanDirectoryList(String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		// Uses the same column list as the directory queries, so rows from directorytemp go
		// through the same positional mapping.
		String sql = "select  dirId, name, isStar, directorySize,modifyTime,parentDirId,shareFlag,shareNickName  from  directorytemp  where userId = ? order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { userId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return panListAdapter;
	}

	/**
	 * Sets both isStar and downloading to 0 on every starred folder of this user; rows whose
	 * isStar is not 1 keep their downloading value.
	 */
	public void clearCollection(String userId) {
		clearCollection = this.db
				.compileStatement("update  directory set downloading = 0, isStar= 0  where userId= ?  and isStar=1");
		clearCollection.bindString(1, userId);
		clearCollection.execute();
	}

	/**
	 * db.insert reports failure as -1 instead of throwing, so true means a row id came back. A
	 * null folder returns false without touching the table.
	 */
	public boolean addPanDirectory(PanDirectory panDirectory, String userId) {
		boolean bRet = false;
		if (panDirectory != null) {
			ContentValues directoryContentValues = PanDirectory
					.getContentValues(panDirectory);
			try {
				bRet = db.insert(tableName, null, directoryContentValues) != -1;
			} catch (Exception e) {
				Log.e(TAG, "addPanDirectory");
			}
		}
		return bRet;
	}

	/**
	 * Overwrites the row matched by userId and the folder's own dirId with all values from
	 * getContentValues. Returns false when no row matched or the update threw, so false can simply
	 * mean the row is not stored yet.
	 */
	public boolean updateDirectory(PanDirectory panDirectory, String userId) {
		boolean bRet = true;

		ContentValues values = PanDirectory.getContentValues(panDirectory);

		try {
			int rows = db.update(tableName, values,
					"userId = ? and dirId = ?",
					new String[] { userId.toString(),
							panDirectory.getDirId().toString() });
			if (rows <= 0) {
				bRet = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			bRet = false;
		}

		return bRet;
	}

	public void updateName(String userId, String dir, String name,
			String modifyTime) {
		// Renames one folder and stores modifyTime as the given text. All four arguments go to
		// bindString, which rejects null, so none may be null.
		updateName = db
				.compileStatement("update directory  set  name = ?  ,modifyTime = ?  where  userId= ?   and  dirId = ?");
		Log.i("updateName folder", updateName.toString());
		Log.i("updateName name", name);
		Log.i("updateName userId", userId);
		updateName.bindString(1, name);
		updateName.bindString(2, modifyTime);
		updateName.bindString(3, userId);
		updateName.bindString(4, dir);
		updateName.execute();
	}

	public void updateShare(String userId, String dir, Integer shareFlag) {
		// shareFlag is spliced into the SQL text rather than bound, so each value produces a
		// different statement; a null Integer becomes the text null, which sets the column to
		// NULL.
		updateShare = this.db
				.compileStatement("update directory  set  shareFlag="
						+ shareFlag + "    where  userId= ?   and  dirId = ?");
		Log.i("updateName folder", updateShare.toString());
		Log.i("updateName userId", userId);
		updateShare.bindString(1, userId);
		updateShare.bindString(2, dir);
		updateShare.execute();
	}

	public void updateShareWithList(String userId, Integer shareFlag,
			List<String> dirList) {
		// getInSql turns dirList into the IN list text that is spliced into the SQL, and an empty
		// result means nothing is updated. Only userId is bound, so the ids must already be inside
		// that text.
		String parm = SohupanBiz.getInstance().getInSql(dirList);
		if (StringUtils.isEmpty(parm)) {
			return;
		}
		updateShareWithList = this.db
				.compileStatement("update  directory  set  shareFlag="
						+ shareFlag + "    where  userId= ?   and  dirId  in "
						+ parm);
		Log.i("updateShareWithList", updateShareWithList.toString());
		updateShareWithList.bindString(1, userId);
		updateShareWithList.execute();
	}

	public void updateShareTempWithList(String userId, Integer shareFlag,
			List<String> dirList) {
		String parm = SohupanBiz.getInstance().getInSql(dirList);

		if (StringUtils.isEmpty(parm)) {
			return;
		}
		// SQLite table names are case-insensitive, so directoryTemp here is the same table as
		// directorytemp elsewhere.
		updateShareTempWithList = this.db
				.compileStatement("update  directoryTemp  set  shareFlag="
						+ shareFlag + "  where  userId= ?  and  dirId  in"
						+ parm);
		Log.i("updateShareTempWithList", updateShareTempWithList.toString());
		updateShareTempWithList.bindString(1, userId);
		updateShareTempWithList.execute();
	}

	public void addShareUserPro(String userId, ShareUserPro pro,
			String tableName) {
		// Stamps the sharer's nickname and email on the folders that sharer owns in this user's
		// rows of the named table. The subquery drops any folder whose parent is itself owned by
		// the sharer, so only the topmost shared folders change. For example, if the sharer's
		// folder A has child B, A is updated and B is not, because B's parent A appears in the
		// subquery. Rows not already flagged 1, and rows named the fixed literal, are left alone.
		// The tableName argument hides the field, so the caller picks the table.
		addShareUserPro = this.db
				.compileStatement("update  "
						+ tableName
						+ "  set  shareNickName=?   ,   shareEmail=?   ,shareFlag=1    where  userId= ?   and  ownerId= ? and   parentDirId    not  in (select   dirId   from   "
						+ tableName
						+ "   where  ownerId=  ?  and userId=?  )  and shareFlag=1   and  name!=?");
		Log.i("addShareUserPro", addShareUserPro.toString());
		Log.i("addShareUserPro", userId);
		addShareUserPro.bindString(1, pro.getNick_name());
		addShareUserPro.bindString(2, pro.getEmail());
		addShareUserPro.bindString(3, userId);
		// Parameters 4 and 5 both take the sharer's id, one for the outer ownerId and one for the
		// subquery, while 3 and 6 both take userId.
		addShareUserPro.bindString(4, pro.getUser_id());
		addShareUserPro.bindString(5, pro.getUser_id());
		addShareUserPro.bindString(6, userId);
		addShareUserPro.bindString(7, "企业共享");
		addShareUserPro.execute();

	}

	/**
	 * Runs the addShareUserPro update for each sharer in one transaction, on the directory table
	 * only and without the shareFlag=1 condition, so matching rows become flagged 1 even if they
	 * were not flagged before. The size is read before the null test, so the list must not be
	 * null. Any failure rolls back every sharer's update and returns false.
	 */
	public Boolean addShareUserBach(String userId,
			List<ShareUserPro> sharedUsers) {
		int length = sharedUsers.size();
		if (sharedUsers == null || length == 0 || StringUtils.isBlank(userId)) {
			return false;
		}
		try {
			String sql = "update   "
					+ tableName
					+ "   set  shareNickName=?   ,   shareEmail=?   ,shareFlag=1    where  userId= ?   and  ownerId= ? and   parentDirId    not  in (select   dirId   from   "
					+ tableName
					+ "   where  ownerId=  ?  and userId=? )  and  name!=?";

			db.beginTransaction(); // 手动设置开始事务
			SQLiteStatement stmt = db.compileStatement(sql);
			for (int i = 0; i < length; i++) {
				ShareUserPro pro = sharedUsers.get(i);
				stmt.bindString(1, pro.getNick_name());
				stmt.bindString(2, pro.getEmail());
				stmt.bindString(3, userId);
				stmt.bindString(4, pro.getUser_id());
				stmt.bindString(5, pro.getUser_id());
				stmt.bindString(6, userId);
				stmt.bindString(7, "企业共享");
				stmt.execute();
				stmt.clearBindings();
			}
			stmt.close();
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			Log.e(TAG, "addShareUserBach");
			return false;
		} finally {
			db.endTransaction(); // 处理完成
		}
		return true;

	}

	/**
	 * Same as the two-argument updateDirectory, but the row is matched by fileId instead of
	 * panDirectory's own dirId.
	 */
	public boolean updateDirectory(PanDirectory panDirectory, String userId,
			String fileId) {
		boolean bRet = true;

		ContentValues values = PanDirectory.getContentValues(panDirectory);

		try {
			int rows = db.update(tableName, values,
					"userId = ? and dirId = ?",
					new String[] { userId.toString(), fileId });
			if (rows <= 0) {
				bRet = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Behaves like addPanDirectory: true only when db.insert returns a row id other than -1, and
	 * false for a null folder.
	 */
	public boolean insertDirectory(PanDirectory panDirectory, String userId) {
		boolean bRet = false;
		if (panDirectory != null) {
			ContentValues directoryContentValues = PanDirectory
					.getContentValues(panDirectory);
			try {
				bRet = db.insert(tableName, null, directoryContentValues) != -1;
			} catch (Exception e) {
				Log.e(TAG, "insertDirectory");
			}
		}
		return bRet;
	}

	public void deleteAllDirectoryByUser(String userId) {
		// Compiled once and reused, like the statement in deleteTempDirectorys; it removes every
		// directory row of the user.
		if (this.myDeleteDirectorysStatement == null) {
			this.myDeleteDirectorysStatement = this.db
					.compileStatement("DELETE FROM directory WHERE userId = ?");
		}
		this.myDeleteDirectorysStatement.bindString(1, userId);
		this.myDeleteDirectorysStatement.execute();
	}

	/**
	 * 删除文件夹
	 */
	public void deleteDirectoryList(String insql, String userId) {
		// insql is a ready-made parenthesised id list spliced after IN, and an empty value returns
		// without deleting anything; only userId is bound.
		if (StringUtils.isEmpty(insql)) {
			return;
		}
		Log.i("delete folder", insql);
		this.deleteListStatement = this.db
				.compileStatement("DELETE FROM directory WHERE userId = ?  and dirId in "
						+ insql);
		Log.i("DELETE", deleteListStatement.toString());
		this.deleteListStatement.bindString(1, userId);
		this.deleteListStatement.execute();

	}

	private SQLiteStatement deleteListFStatement;
	private SQLiteStatement deleteListStatement;

	public void deleteDirectoryListF(List<FBTree> directoryIds, String userId) {
		// get(0) throws on an empty list, so at least one folder is required.
		directoryIds.get(0);
		// userId is parameter 1 and the ids take parameters 2 through size + 1; for three folders
		// the SQL ends in (?,?,?), bound at 2, 3 and 4.
		String in = inPlaceholders(directoryIds.size());
		Log.i("delete folder", in);
		this.deleteListFStatement = this.db
				.compileStatement("DELETE FROM directory WHERE userId = ?  and dirId in "
						+ in);
		Log.i("DELETE", deleteListFStatement.toString());
		this.deleteListFStatement.bindString(1, userId);
		for (int i = 0; i < directoryIds.size(); i++) {
			bindId(this.deleteListFStatement, i + 2, directoryIds.get(i)
					.getFileId());
		}
		this.deleteListFStatement.execute();

	}

	/**
	 * Builds the IN list with one placeholder per item: a count of 3 gives (?,?,?). Any count
	 * below 2, including 0, gives (?), so a caller that binds nothing leaves that slot NULL.
	 */
	private static String inPlaceholders(int count) {
		StringBuilder sb = new StringBuilder("(?");
		for (int i = 1; i < count; i++) {
			sb.append(",?");
		}
		return sb.append(")").toString();
	}

	/**
	 * bindString rejects null, so a null id is bound as SQL NULL instead. NULL never matches = or
	 * IN, so that folder is simply skipped by the statement.
	 */
	private static void bindId(SQLiteStatement stmt, int index, String id) {
		if (id == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, id);
		}
	}

	private SQLiteStatement deleteStatement;

	/**
	 * 删除文件夹
	 */
	public void deleteDirectory(String dirId, String userId) {

		// Deletes one folder row of the user by id; rows that point to it through parentDirId are
		// not touched.
		Log.i("delete folder", dirId);
		this.deleteStatement = this.db
				.compileStatement("DELETE FROM directory WHERE userId = ?  and dirId = ?");
		this.deleteStatement.bindString(1, userId);
		this.deleteStatement.bindString(2, dirId);
		this.deleteStatement.execute();

	}

	private SQLiteStatement myDeleteAll;

	public void myDeleteAll() {
		// Compiled once, then reused to remove every row of directory for all users.
		if (this.myDeleteAll == null) {
			this.myDeleteAll = this.db
					.compileStatement("DELETE FROM directory");
		}
		this.myDeleteAll.execute();
	}
	
	private SQLiteStatement myDeleteTempAll;

	public void myDeleteTempAll() {
		// Compiled once, then reused to remove every row of directorytemp for all users.
		if (this.myDeleteTempAll == null) {
			this.myDeleteTempAll = this.db
					.compileStatement("DELETE FROM directorytemp");
		}
		this.myDeleteTempAll.execute();
	}

	public void updateFolderFather(List<FBTree> folders, String userId,
			String parentDir) {

		// The first name is read before the loop, so folders must not be empty.
		Log.i("name", folders.get(0).getName());
		for (int i = 1; i < folders.size(); i++) {
			Log.i("name", folders.get(i).getName());
		}

		String in = inPlaceholders(folders.size());
		Log.i("in ", in + "   ");
		// new String and bindString both reject null, so parentDir must be non-null.
		String str = new String(parentDir);

		// parentDir is parameter 1, userId is parameter 2, and the folder ids take parameters 3
		// through size + 2; for two folders the ids sit at 3 and 4. A null userId is bound as
		// NULL, which matches no row.
		this.updateFatherStatement = this.db
				.compileStatement("update   directory  set  parentDirId=?   where   userId=?   and  dirId in "
						+ in);
		Log.i("updateFatherStatement", updateFatherStatement.toString());
		this.updateFatherStatement.bindString(1, str);
		if (userId == null) {
			this.updateFatherStatement.bindNull(2);
		} else {
			this.updateFatherStatement.bindString(2, userId);
		}
		for (int i = 0; i < folders.size(); i++) {
			bindId(this.updateFatherStatement, i + 3, folders.get(i)
					.getFileId());
		}
		this.updateFatherStatement.execute();
	}

	public void updateMoveInfo(List<FBTree> folders, String userId,
			String parentId) {

		// Returns early on an empty list or a blank userId or parentId.
		if (folders == null || folders.size() <= 0
				|| StringUtils.isEmpty(userId) || StringUtils.isEmpty(parentId)) {
			return;
		}
		try {

			// Compiled on first use and reused. Each folder gets its own execute with its new
			// parent, name and modify time.
			if (updateMoveInfo == null) {
				this.updateMoveInfo = this.db
						.compileStatement("update   directory  set  parentDirId=?, name =?  ,modifyTime =?  where   userId=?   and   dirId=?");
			}
			// No transaction is open, so if one folder's null name, time or id makes bindString
			// throw, the folders before it stay updated and the rest are skipped; the error goes
			// to showError.
			for (FBTree folder : folders) {
				updateMoveInfo.bindString(1, parentId);
				updateMoveInfo.bindString(2, folder.getName());
				updateMoveInfo.bindString(3, folder.getModifyTime());
				updateMoveInfo.bindString(4, userId);
				updateMoveInfo.bindString(5, folder.getFileId());

				updateMoveInfo.execute();

			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "updateMoveInfo");
		}
	}

	/**
	 * 在数据库中移动文件夹
	 */
	public boolean updateFolderFatherOld(List<FBTree> folders, String userId,
			String parentDir) {
		boolean ret;

		// The first folder's name is read outside the try, so an empty list throws instead of
		// returning false.
		Log.i("name", folders.get(0).getName());
		for (int i = 1; i < folders.size(); i++) {
			Log.i("name", folders.get(i).getName());
		}

		String in = inPlaceholders(folders.size());
		try {
			// Uses the same move as updateFolderFather, but the values go to execSQL in an Object
			// array: index 0 the new parent, 1 userId, then the ids from index 2. execSQL signals
			// errors by throwing, and the catch turns that into false.
			Object[] mValue = new Object[folders.size() + 2];
			mValue[0] = parentDir;
			mValue[1] = userId;
			for (int i = 0; i < folders.size(); i++) {
				mValue[i + 2] = folders.get(i).getFileId();
			}
			String sql = "update directory set  parentDirId =?   where   userId=?   and  dirId in "
					+ in;
			db.execSQL(sql, mValue);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public void changeFather(String userId, String parentDir, String oldFather) {
		// Matches rows by parentDirId rather than dirId, so every direct child of oldFather moves
		// under parentDir while deeper descendants keep their parent.
		this.changeFather = this.db
				.compileStatement("update directory set  parentDirId = ?    where  userId= ?   and parentDirId = ?");
		this.changeFather.bindString(1, parentDir);
		this.changeFather.bindString(2, userId);
		this.changeFather.bindString(3, oldFather);
		this.changeFather.execute();
	}

	public void updateFather(String userId, String parentDir, String diriD,
			String time, String newName) {
		// Moves and renames a single folder, taking the new name and time as arguments; all five
		// values go to bindString and must be non-null.
		this.updateFather = this.db
				.compileStatement("update directory set  parentDirId = ? , name =? ,modifyTime =?   where  userId= ?   and  dirId = ?");
		this.updateFather.bindString(1, parentDir);
		this.updateFather.bindString(2, newName);
		this.updateFather.bindString(3, time);
		this.updateFather.bindString(4, userId);
		this.updateFather.bindString(5, diriD);
		this.updateFather.execute();
	}

	public void updateCompanyShare(String userId, String name) {

		// Flags folders with the given name as shared (1) in directory, then in directorytemp.
		// There is no transaction, so the first update stays if the second fails, and afterwards
		// the field holds the directorytemp statement.
		this.updateCompanyShare = this.db
				.compileStatement("update directory set  shareFlag =1  where  name= ?   and  userId = ?");
		this.updateCompanyShare.bindString(1, name);
		this.updateCompanyShare.bindString(2, userId);
		this.updateCompanyShare.execute();

		this.updateCompanyShare = this.db
				.compileStatement("update directorytemp set  shareFlag =1  where  name= ?   and  userId = ?");
		this.updateCompanyShare.bindString(1, name);
		this.updateCompanyShare.bindString(2, userId);
		this.updateCompanyShare.execute();

	}

	public void updatDownload(String userId, Integer downloading,
			String directory) {

		// downloading is spliced into the SQL text, so the statement is recompiled on every call;
		// only dirId and userId are bound.
		this.updatDownload = this.db
				.compileStatement("update directory set downloading ="
						+ downloading + "  where  dirId = ?   and  userId= ?");
		this.updatDownload.bindString(1, directory);
		this.updatDownload.bindString(2, userId);
		this.updatDownload.execute();
	}

	public void updateFolderDownload(List<FBTree> folders, String userId,
			Integer istar, Integer downloading) {

		// Logging the first name needs a non-empty list.
		Log.i("name", folders.get(0).getName());
		for (int i = 1; i < folders.size(); i++) {
			Log.i("name", folders.get(i).getName());
		}

		String in = inPlaceholders(folders.size());
		Log.i("in ", in + "   ");
		// Both numbers are part of the SQL text; userId is parameter 1 and the folder ids follow
		// from parameter 2.
		this.updateDownloadListStatement = this.db
				.compileStatement("update  directory   set   isStar=" + istar
						+ " ,  downloading=" + downloading
						+ "   where   userId= ?   and  dirId  in " + in);
		this.updateDownloadListStatement.bindString(1, userId);
		for (int i = 0; i < folders.size(); i++) {
			bindId(this.updateDownloadListStatement, i + 2, folders.get(i)
					.getFileId());
		}
		this.updateDownloadListStatement.execute();

	}

	public void setFoldersStar(List<FBTree> folders, String userId) {

		Log.i("name", folders.get(0).getName());
		for (int i = 1; i < folders.size(); i++) {
			Log.i("name", folders.get(i).getName());
		}

		String in = inPlaceholders(folders.size());

		// Fixed-value form of updateFolderDownload: every listed folder gets isStar 1 and
		// downloading 1.
		this.setFoldersStar = this.db
				.compileStatement("update  directory  set  isStar =1, downloading =1  where  userId= ? and dirId in"
						+ in);

		this.setFoldersStar.bindString(1, userId);
		for (int i = 0; i < folders.size(); i++) {
			bindId(this.setFoldersStar, i + 2, folders.get(i).getFileId());
		}
		this.setFoldersStar.execute();
	}

	public void setCompanyFile(String userId, String tableName) {

		// Flags the folder named with the fixed literal as shared (1) in whichever table the
		// caller names; tableName is spliced into the SQL and hides the field.
		this.setCompanyFile = this.db
				.compileStatement("update   "
						+ tableName
						+ "   set   shareFlag =1   where   userId= ?  and   name=?");
		Log.i("setCompanyFile", setCompanyFile.toString());

		this.setCompanyFile.bindString(1, userId);
		this.setCompanyFile.bindString(2, "企业共享");
		this.setCompanyFile.execute();

	}

	private SQLiteStatement updateFolderStar;

	public void updateFolderStar(List<String> folders, String userId,
			Integer istar, Integer downloading) {

		// Takes raw id strings instead of tree nodes; a null entry is bound as NULL through bindId
		// and matches nothing.
		Log.i("name", folders.get(0));
		for (int i = 1; i < folders.size(); i++) {
			Log.i("name", folders.get(i));
		}

		String in = inPlaceholders(folders.size());
		Log.i("in ", in + "   ");

		this.updateFolderStar = this.db
				.compileStatement("update directory set  isStar =" + istar
						+ " , downloading =" + downloading
						+ "  where  userId= ? and dirId in " + in);

		this.updateFolderStar.bindString(1, userId);
		for (int i = 0; i < folders.size(); i++) {
			bindId(this.updateFolderStar, i + 2, folders.get(i));
		}
		this.updateFolderStar.execute();

	}

	private SQLiteStatement updateFolderFBtreeStar;

	public void updateFolderFBtreeStar(List<FBTree> folders, String userId,
			Integer istar, Integer downloading) {

		// Runs the same update as updateFolderDownload, but logs file ids instead of names.
		Log.i("name", folders.get(0).getFileId());
		for (int i = 1; i < folders.size(); i++) {
			Log.i("name", folders.get(i).getFileId());
		}

		String in = inPlaceholders(folders.size());
		Log.i("in ", in + "   ");

		this.updateFolderFBtreeStar = this.db
				.compileStatement("update directory set  isStar =" + istar
						+ " , downloading =" + downloading
						+ "  where  userId= ? and dirId in " + in);
		Log.i("updateFolderFBtreeStar", updateFolderFBtreeStar.toString());

		this.updateFolderFBtreeStar.bindString(1, userId);
		for (int i = 0; i < folders.size(); i++) {
			bindId(this.updateFolderFBtreeStar, i + 2, folders.get(i)
					.getFileId());
		}
		this.updateFolderFBtreeStar.execute();

	}

	public Boolean getPanDirectoryList(String ownerId,
			List<PanAdapterFile> panListAdapter, String userId) {
		// Appends every folder that ownerId owns in this user's rows to the caller's list, newest
		// first. The Boolean only tells whether the query ran: false for a blank ownerId, and
		// otherwise true even when nothing was found. panListAdapter must be non-null.
		if (ownerId == null
				|| (ownerId != null && StringUtils.isBlank(ownerId))) {
			return false;
		}

		Boolean bret = true;
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName  from "
				+ tableName
				+ " where ownerId = ? and userId = ? order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { ownerId, userId });// 游标
		if (c == null) {
			bret = null;
			if (c != null) {
				c.close();
			}

			return bret;
		}

		try {
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return bret;
	}

	/**
	 * 获得子文件夹列表
	 */
	public Boolean getDirListByParent(String userId,
			List<PanAdapterFile> panListAdapter, String parentDirId) {
		// 非法参数，返回false
		if (parentDirId == null
				|| (parentDirId != null && StringUtils.isBlank(parentDirId))) {
			return false;
		}

		// Rows whose dirId equals their parentDirId are excluded, so a folder stored as its own
		// parent never appears as its own child. Results are appended to panListAdapter, and the
		// Boolean only reports whether the query ran.
		Boolean bret = true;
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName   from "
				+ tableName
				+ " where parentDirId = ? and userId = ?  and  dirId!=parentDirId  order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { parentDirId, userId });// 游标
		if (c == null) {
			bret = null;
			if (c != null) {
				c.close();
			}
			return bret;
		}

		try {
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);
				panListAdapter.add(panDirectory);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return bret;
	}

	/**
	 * 获得子文件夹及文件库目录列表
	 */
	public Boolean getDirListLibrary(String userId,
			List<PanAdapterFile> panListAdapter, String parentDir) {
		if (parentDir == null
				|| (parentDir != null && StringUtils.isBlank(parentDir))) {
			return false;
		}

		Boolean bret = true;
		// Returns the children of parentDir plus every row of the user with shareFlag 3, the value
		// addPanDirectoryUnDepack stores for son_share. The parentheses keep the user filter on
		// both branches.
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName   from  "
				+ tableName
				+ " where ( parentDirId=?  or shareFlag=3 )  and userId = ? order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { parentDir, userId });// 游标
		if (c == null) {
			bret = null;
			if (c != null) {
				c.close();
			}
			return bret;
		}

		try {
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return bret;
	}

	public List<String> getDirectoryList(String userId, List<String> folderList,
			String parentFolderId) {
		// Appends the ids of parentFolderId's direct children, newest first, to folderList and
		// returns that same list, or null for a blank userId.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		String sql = "select dirId  from  " + tableName
				+ "  where  userId = ?  and parentDirId = ? order by modifyTime desc";

		Cursor c = db.rawQuery(sql, new String[] { userId, parentFolderId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			while (c.moveToNext()) {

				String directoryId = c.getString(0);

				folderList.add(directoryId);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return folderList;

	}

	/**
	 * 获得某用户的所有目录
	 */
	public List<PanAdapterFile> getPanDirectoryList(String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		// The transaction wraps a read only, so ending it changes no data. It is closed together
		// with the cursor in the finally block.
		db.beginTransaction();
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName from  "
				+ tableName + "  where userId = ? order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { userId });// 游标
		if (c == null) {
			if (c != null) {
				db.endTransaction();
				c.close();
			}
			return null;
		}

		try {
			Log.i("c查询数据库得到cursor结束", DateUtil.getModifyTime());
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);

			}

			Log.e("getPanDirectoryList", panListAdapter.size() + "");
			db.setTransactionSuccessful(); 
		} finally {
			if (c != null) {
				db.endTransaction();
				c.close();
			}
		}

		return panListAdapter;
	}
	/**
	 * Runs the same query as getPanDirectoryList(String), with the same transaction handling.
	 */
	public List<PanAdapterFile> getPanDirectoryListAll(String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		db.beginTransaction();
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName from  "
				+ tableName + "  where userId = ?  order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { userId });// 游标
		if (c == null) {
			if (c != null) {
				db.endTransaction();
				c.close();
			}
			return null;
		}

		try {
			Log.i("c查询数据库得到cursor结束", DateUtil.getModifyTime());
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);

			}

			Log.e("getPanDirectoryList", panListAdapter.size() + "");
			db.setTransactionSuccessful(); 
		} finally {
			if (c != null) {
				db.endTransaction();
				c.close();
			}
		}

		return panListAdapter;
	}
	public List<PanAdapterFile> getPanDirectoryListShare(String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		db.beginTransaction();
		// Returns this user's rows whose ownerId differs from userId, with the same transaction
		// handling as getPanDirectoryList(String).
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName from  "
				+ tableName + "  where userId = ? and ownerId!=?  order by modifyTime desc";
		Cursor c = db.rawQuery(sql, new String[] { userId, userId });// 游标
		if (c == null) {
			if (c != null) {
				db.endTransaction();
				c.close();
			}
			return null;
		}

		try {
			Log.i("c查询数据库得到cursor结束", DateUtil.getModifyTime());
			while (c.moveToNext()) {
				PanAdapterFile panDirectory = this.cursorToPanAdapterFile(c);

				panListAdapter.add(panDirectory);

			}

			Log.e("getPanDirectoryList", panListAdapter.size() + "");
			db.setTransactionSuccessful(); 
		} finally {
			if (c != null) {
				db.endTransaction();
				c.close();
			}
		}

		return panListAdapter;
	}

	public List<String> getPanDirectoryList(String userId, String folderId,
			List<String> folderList, List<String> taskList) {
		// Appends each direct child id of folderId to both folderList and taskList and returns
		// folderList. Unlike getDirectoryList, the query has no ORDER BY, so the order is not
		// fixed.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}

		String sql = "select  dirId  from  " + tableName
				+ "  where  userId = ? and  parentDirId=?";

		Cursor c = db.rawQuery(sql, new String[] { userId, folderId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			while (c.moveToNext()) {

				String directoryId = c.getString(0);

				folderList.add(directoryId);
				taskList.add(directoryId);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return folderList;

	}

	public PanAdapterFile getPanDirectory(String userId, String folderId) {
		// Returns the folder with id folderId, or null when no row matches, userId is blank, or
		// the row is its own parent. Only the first matching row is read.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		PanAdapterFile panDirectory = null;
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName from  "
				+ tableName
				+ "  where userId = ? and dirId =? and  dirId!=parentDirId";

		Cursor c = db.rawQuery(sql, new String[] { userId, folderId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			if (c.moveToNext()) {
				panDirectory = this.cursorToPanAdapterFile(c);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return panDirectory;
	}

	public List<String> getDirectoryIdList(String userId, String in,
			List<String> returnFolder) {
		// in is spliced as the parenthesised list of parent ids, and an empty value returns null.
		// Child ids are appended to returnFolder; a failure while reading goes to showError, and
		// whatever was added before it is still returned.
		if (StringUtils.isEmpty(in)) {
			return null;
		}

		String sql = "select  dirId  from  " + tableName
				+ "   where  userId = ?  and  parentDirId in " + in;

		Log.i("getDirectoryIdList", sql);

		Cursor c = db.rawQuery(sql, new String[] { userId });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}
		try {
			while (c.moveToNext()) {

				String directoryId = c.getString(0);
				returnFolder.add(directoryId);
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "getDirectoryIdList");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return returnFolder;
	}

	public PanAdapterFile getPanDirectoryByName(String userId, String name) {
		// Finds this user's folder by exact name. If several share the name, the first row the
		// query yields is returned, and with no ORDER BY that choice is not fixed.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		PanAdapterFile panDirectory = null;
		String sql = "select dirId,name,isStar,directorySize,modifyTime,parentDirId,shareFlag,shareNickName from  "
				+ tableName + "  where userId = ? and  name =?";

		Cursor c = db.rawQuery(sql, new String[] { userId, name });// 游标
		if (c == null) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		try {
			if (c.moveToNext()) {
				panDirectory = this.cursorToPanAdapterFile(c);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return panDirectory;
	}

	/**
	 * 将游标当前行转换为文件夹条目
	 */
	private PanAdapterFile cursorToPanAdapterFile(Cursor cursor) {
		// Reads columns by position, so the select list must be dirId, name, isStar,
		// directorySize, modifyTime, parentDirId, shareFlag, shareNickName in that order; every
		// query in this class uses that order. fileType is set to DIRECTORY for each row.
		PanAdapterFile panFile = new PanAdapterFile();
		panFile.setFileId(cursor.getString(0));
		panFile.setName(cursor.getString(1));
		panFile.setIsStar(cursor.getInt(2));
		panFile.setFileSize(cursor.getString(3));
		panFile.setModifyTime(cursor.getString(4));
		panFile.setParentDir(cursor.getString(5));
		panFile.setIsShare(cursor.getInt(6));
		panFile.setFileType("DIRECTORY");
		panFile.setShareNickName(cursor.getString(7));

		// The icon is chosen in this order. shareFlag 0 gives the plain folder icon. Otherwise the
		// two fixed library names get their own icons and a null modifyTime. Otherwise shareFlag 3
		// gives the plain folder icon, and any other value, such as 1, gives the shared-folder
		// icon. A row with shareFlag 0 that carries a library name still shows the plain icon.
		if (panFile.getIsShare() != null && panFile.getIsShare().intValue() == 0) {
			panFile.setTypePngAddress(R.drawable.icon_folder);
		} else if (panFile.getName().equals("企业文件库")) {
			panFile.setTypePngAddress(R.drawable.ic_enterprise_library);
			panFile.setModifyTime(null);
		} else if (panFile.getName().equals("公共文档区")) {
			panFile.setTypePngAddress(R.drawable.ic_public_document);
			panFile.setModifyTime(null);
		} else if (3 == panFile.getIsShare().intValue()) {
			panFile.setTypePngAddress(R.drawable.icon_folder);
		} else {
			panFile.setTypePngAddress(R.drawable.icon_sharefolder);
		}

		return panFile;
	}
}
