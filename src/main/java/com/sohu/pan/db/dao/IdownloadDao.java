/*
 * Keeps a per-user table of starred and downloaded cloud files in local SQLite, and turns its rows
 * into PanAdapterFile objects for lists. Every query and update is scoped by userId. Within a
 * user, rows are keyed by fileId, tied to folders through parentDir, and carry an integer
 * downloading state that the update methods move between values. The constructor opens one
 * database handle that all methods share. Statements with fixed SQL are compiled once into fields
 * and reused, while those that splice in ID lists or state numbers are recompiled on every call.
 */
package com.sohu.pan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.util.DBHelper;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class IdownloadDao {
	private final String TAG = "idownloadDao";
	private final DBHelper dbHelper;
	private final SQLiteDatabase db;
	private final String tableName = "idownload";
	/**
	 * Statement fields: updateName, updateFather, updateMoveInfo, myDeleteFilesStatement and
	 * setOneUnstar are compiled on first use and rebound on later calls. Every other field is
	 * reassigned with a fresh compile on each call, so it only holds the most recent statement.
	 */
	private SQLiteStatement updateName, updateFolderToUnDownload,
			updateFather, deleteFile, setAllFolderDownLoad,
			updateFolderToDownload, setUnDownload, setPause, deleteByFather,
			updatePauseState, myDeleteFilesStatement, updateDownState,
			updatDownload, setOneUnStar, deleteListStatement, setOneUnstar,
			deleteListFbtreeStatement, updateMoveInfo, updateReloadPause;

	/**
	 * Each DAO builds its own DBHelper and keeps the handle it returns for all later calls.
	 */
	public IdownloadDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}

	/**
	 * 这种是写成一个事务的提交 用这个会快上一些
	 * 
	 * @param panfileList
	 * @param userId
	 * @return
	 */
	public Boolean addIdownloads(List<PanAdapterFile> panfileList, String userId) {
		// Returns false without touching the database for a null or empty list or a blank userId.
		if (panfileList == null || panfileList.size() == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		} else {
			// All ContentValues are built before the transaction opens, so the conversion runs
			// outside it.
			List<ContentValues> valuesList = new ArrayList<ContentValues>();
			for (PanAdapterFile panFile : panfileList) {
				ContentValues value = PanAdapterFile.getContentValues(panFile);
				valuesList.add(value);
			}
			try {
				// A single transaction around every insert gives one commit instead of one per
				// row.
				db.beginTransaction();
				for (ContentValues value : valuesList) {
					// An exception from one row is logged and that row is skipped.
					// SQLiteDatabase.insert reports a failed insert by returning -1, which is
					// ignored here. The rows that worked are therefore still committed and the
					// method returns true.
					try {
						Log.i("value", value.toString());
						db.insert(tableName, null, value);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				Log.e(TAG, "dumpline bookmark url");
				return false;
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; otherwise
				// it rolls back every insert from this call.
				db.endTransaction();
			}
		}
	}

	/**
	 * Sums fileSize over the user's non-folder rows whose downloading value is 3 or more. Sizes
	 * are stored as text and parsed to double: rows "100" and "250.5" give 350.5. A null userId
	 * gives 0.0, while a blank one runs the query as is.
	 */
	public double getCollectionSize(String userId) {
		if (userId == null) {
			return 0.0;
		} else {
			double totalsize = 0.0;
			String sql = "select  fileSize  from   idownload   where  downloading >=3   and   fileType!='DIRECTORY'  and   userId = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { userId });
			if (cursor == null) {
				if (cursor != null) {
					cursor.close();
				}
				return 0;
			}
			try {
				while (cursor.moveToNext()) {
					totalsize = totalsize+Double.parseDouble(cursor.getString(0));
				}
				return totalsize;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Counts every row of the user, whatever its type or state. Returns null for a null or blank
	 * userId and 0 when the query yields no row.
	 */
	public Integer getCollectionCount(String userId) {
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		String sql = "select  count(*)  from  "+tableName+"  where  userId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		try {
			if (!cursor.moveToFirst()) {
				return 0;
			} else {
				int count = cursor.getInt(0);
				return count;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	// update
	public void updateName(String userId, String fileId, String name) {
		// The statement is compiled once and rebound on every call. Bind indexes follow the
		// placeholder order name, userId, fileId, not the parameter order.
		if (updateName == null) {
			updateName = db
					.compileStatement("update   "+tableName+"   set  name = ?   where  userId= ?   and  fileId = ?");
		}
		Log.i("updateName folder", updateName.toString());
		Log.i("updateName name", name);
		Log.i("updateName userId", userId);
		updateName.bindString(1, name);
		updateName.bindString(2, userId);
		updateName.bindString(3, fileId);
		updateName.execute();
	}

	public void updateFather(String userId, String parentDir, String fileId) {
		// Moves one row under a new folder by rewriting its parentDir. The parameter order is
		// userId, parentDir, fileId, while the binding order is parentDir, userId, fileId.
		if (updateFather == null) {
			updateFather = db
					.compileStatement("update  "+tableName+"  set   parentDir = ?    where  userId= ?  and  fileId = ?");
		}
		updateFather.bindString(1, parentDir);
		updateFather.bindString(2, userId);
		updateFather.bindString(3, fileId);
		updateFather.execute();
	}

	// select
	public Boolean setIdownloadList(List<PanAdapterFile> panListAdapter,
			String userId) {
		// Appends every row of the user, newest modifyTime first, to the caller's list without
		// clearing it; an empty userId gives false. The eleven selected columns match the indexes
		// cursorToPanAdapterFile reads.
		if (StringUtils.isEmpty(userId)) {
			return false;
		}
		String sql = "select fileId,name,fileSize,modifyTime,fileType,typePngAddress ,downloading,parentDir,isShare, shareNickName,isStar"
				+ " from  "+tableName+" where  userId = ? order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				PanAdapterFile f = cursorToPanAdapterFile(cursor);
				panListAdapter.add(f);
			}
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public List<PanAdapterFile> getIdownloadList(String userId) {
		// Like setIdownloadList, but it returns a new list; it also selects range, which the row
		// mapper does not read.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		List<PanAdapterFile> panListAdapter = new ArrayList<PanAdapterFile>();
		String sql = "select fileId,name,fileSize,modifyTime,fileType,typePngAddress ,downloading,parentDir,isShare, shareNickName,isStar,range "
				+ " from "+tableName+"  where  userId = ? order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {

			while (cursor.moveToNext()) {
				PanAdapterFile f = cursorToPanAdapterFile(cursor);
				panListAdapter.add(f);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return panListAdapter;
	}

	public List<String> getIdownloadListFolderString(String userId, Integer state) {
		// Returns the fileIds of the user's starred folders (isStar = 1) whose downloading equals
		// state exactly. Because state is concatenated into the SQL, a null Integer becomes the
		// text null and, by SQL comparison rules, matches no row.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		List<String> panListAdapter = new LinkedList<String>();
		String sql = "select fileId "
				+ " from  "+tableName+"  where  userId = ? and fileType ='DIRECTORY' and downloading ="
				+ state + " and isStar =1  order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				panListAdapter.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return panListAdapter;
	}

	public List<String> getIdownloadListFileString(String userId, Integer state) {
		// Same as the folder variant, but for non-folder rows.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		List<String> panListAdapter = new LinkedList<String>();
		String sql = "select fileId from  "+tableName+" where  userId = ? and fileType !='DIRECTORY' and downloading ="
				+ state + " and isStar =1  order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				panListAdapter.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return panListAdapter;
	}

	/**
	 * 移动文件后，批量更新文件的父目录、名称和修改时间
	 * 
	 * @param files
	 * @param userId
	 * @param parentDir
	 */
	public void updateMoveInfo(List<FBTree> files, String userId,
			String parentDir) {
		// Does nothing unless there is at least one leaf and both userId and parentDir are
		// non-empty. One compiled statement is rebound for each leaf, writing that leaf's name and
		// modifyTime together with the shared parentDir. The updates run outside a transaction, so
		// if one leaf throws, the leaves before it stay updated and the rest are skipped.
		if (files != null && files.size() > 0
				&& !StringUtils.isEmpty(userId)
				&& !StringUtils.isEmpty(parentDir)) {
			try {
				if (updateMoveInfo == null) {
					updateMoveInfo = db
							.compileStatement("update  "+tableName+"  set  parentDir=?, name =?  ,modifyTime =?  where   userId=?   and   fileId=?");
				}
				for (FBTree leaf : files) {
					updateMoveInfo.bindString(1, parentDir);
					updateMoveInfo.bindString(2, leaf.getName());
					updateMoveInfo.bindString(3, leaf.getModifyTime());
					updateMoveInfo.bindString(4, userId);
					updateMoveInfo.bindString(5, leaf.getFileId());
					updateMoveInfo.execute();
				}
			} catch (Exception e) {
				SohupanBiz.showError(e, "updateMoveInfo");
			}
		}
	}

	public List<PanAdapterFile> getIdownloadeListFolderAdapter(String userId,
			Integer state) {
		// Returns starred folders whose downloading is at most state, newest first. For example,
		// state 2 returns rows in states 0, 1 and 2.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		List<PanAdapterFile> panListAdapter = new LinkedList<PanAdapterFile>();
		String sql = "select fileId,name,fileSize,modifyTime,fileType,typePngAddress ,downloading,parentDir,isShare, shareNickName,isStar,range "
				+ " from "+tableName+"  where  userId = ? and isStar=1 and fileType ='DIRECTORY' and downloading <="
				+ state + "   order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				PanAdapterFile f = cursorToPanAdapterFile(cursor);
				panListAdapter.add(f);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return panListAdapter;
	}

	public List<PanAdapterFile> getIdownloadeListFileAdapter(String userId,
			Integer state) {
		// File counterpart of getIdownloadeListFolderAdapter: the same filter, with fileType not
		// DIRECTORY.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		List<PanAdapterFile> panListAdapter = new LinkedList<PanAdapterFile>();
		String sql = "select fileId,name,fileSize,modifyTime,fileType,typePngAddress ,downloading,parentDir,isShare,shareNickName,isStar,range "
				+ " from "+tableName+"  where  userId = ? and isStar=1 and fileType !='DIRECTORY' and downloading <="
				+ state + "  order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				PanAdapterFile f = cursorToPanAdapterFile(cursor);
				panListAdapter.add(f);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return panListAdapter;
	}

	public Boolean getUnEndDownloadFileFather(String userId, List<String> sun) {
		// Adds to sun the distinct parentDir of each non-folder row whose downloading is 2 or
		// less. The false result checks sun's size after the adds, so entries already in the
		// caller's list count too; sun must be non-null.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		String sql = "select distinct  parentDir  from  "+tableName+"  where  userId = ?  and fileType !='DIRECTORY' and downloading <=2";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				sun.add(cursor.getString(0));
			}
			if (sun == null || sun.size() <= 0) {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 获取给定文件的父目录列表（父目录须在表中）
	 * 
	 * @param userId
	 * @param needReset
	 * @param sun
	 * @param father
	 * @return
	 */
	public Boolean getUnEndDownloadFolder(String userId,
			List<String> needReset, List<String> sun, List<String> father) {
		// Returns null for a blank userId or an empty sun. father and needReset must both be
		// non-null, since each receives every result.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))
				|| sun == null || (sun != null && sun.size() == 0)) {
			return null;
		}
		// Builds a quoted IN list from sun, doubling single quotes: ["a", "b'c"] becomes
		// ('a','b''c').
		String in = "('" + escapeSql(sun.get(0)) + "'";
		Log.i("name", sun.get(0));
		for (int i = 1; i < sun.size(); i++) {
			in = in + ",'" + escapeSql(sun.get(i)) + "'";
			Log.i("name", sun.get(i));
		}
		in = in + ")";
		// Keeps only rows whose fileId is in sun and whose parentDir is itself a fileId of this
		// user, so entries whose parent has no row are dropped. userId is bound twice, once for
		// each placeholder.
		String sql = "select distinct  parentDir  from  "+tableName+"   where  userId = ?   and  parentDir in (select distinct fileId from "+tableName+" where userId=?) and  fileId in"
				+ in;
		Cursor cursor = db.rawQuery(sql, new String[] { userId, userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				// The same parent id is pushed to both lists. The false result checks the whole
				// father list, including entries that were already there.
				father.add(cursor.getString(0));
				needReset.add(cursor.getString(0));
			}
			if (father == null || father.size() <= 0) {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 获取所有文件夹信息 并转化为adapter信息
	 * 
	 * @param userId
	 * @param needAdd
	 * @return
	 */
	public List<PanAdapterFile> getIdownloadeListFolder(String userId,
			List<PanAdapterFile> needAdd) {
		// Appends every folder row of the user to needAdd and returns that same list, or null for
		// a blank userId.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		String sql = "select fileId,name,fileSize,modifyTime,fileType,typePngAddress ,downloading,parentDir,isShare, shareNickName,isStar,range "
				+ " from  "+tableName+"  where  userId = ?"
				+ " and fileType ='DIRECTORY' order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				PanAdapterFile f = cursorToPanAdapterFile(cursor);
				needAdd.add(f);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return needAdd;
	}

	/**
	 * 获取所有文件信息 并转化为adapter信息
	 * 
	 * @param userId
	 * @param needAdd
	 * @return
	 */
	public List<PanAdapterFile> getIdownloadeListFile(String userId,
			List<PanAdapterFile> needAdd) {
		// Non-folder counterpart: appends into the given list and returns it.
		if (userId == null || (userId != null && StringUtils.isBlank(userId))) {
			return null;
		}
		String sql = "select "
				+ "fileId,name,fileSize,modifyTime,fileType,typePngAddress ,downloading,parentDir,isShare, shareNickName,isStar, range "
				+ " from "+tableName+"  where  userId = ?"
				+ " and fileType !='DIRECTORY' order by modifyTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				PanAdapterFile f = cursorToPanAdapterFile(cursor);
				needAdd.add(f);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return needAdd;
	}

	/**
	 * 批量删除指定 fileId 的记录
	 * 
	 * @param fileIds
	 * @param userId
	 */
	public void deleteList(List<String> fileIds, String userId) {
		// A null or empty list is a no-op. Otherwise the ids are quoted into an IN list, and the
		// statement is compiled anew because its SQL text depends on the list.
		if (fileIds != null && fileIds.size() != 0) {
			String in = "('" + escapeSql(fileIds.get(0)) + "'";
			for (int i = 1; i < fileIds.size(); i++) {
				in = in + ",'" + escapeSql(fileIds.get(i)) + "'";
			}
			in = in + ")";
			Log.i("delete folder", in);
			deleteListStatement = db
					.compileStatement("DELETE FROM "+tableName+" WHERE userId = ?  and fileId in "
							+ in);
			deleteListStatement.bindString(1, userId);
			deleteListStatement.execute();
		}
	}

	public void deleteFile(String userId, String fileId) {
		// An empty fileId is skipped. The fixed SQL is recompiled on every call and replaces the
		// statement the field held before.
		if (!StringUtils.isEmpty(fileId)) {
			deleteFile = db
					.compileStatement("DELETE FROM "+tableName+" WHERE userId = ?  and fileId =?");
			deleteFile.bindString(1, userId);
			deleteFile.bindString(2, fileId);
			deleteFile.execute();
		}
	}

	/**
	 * 删除 FBTree 列表中的文件记录
	 * 
	 * @param fileIds
	 * @param userId
	 */
	public void deleteListFbtree(List<FBTree> fileIds, String userId) {
		// Same as deleteList, reading each id through getFileId.
		if (fileIds != null && fileIds.size() != 0) {
			String in = "('" + escapeSql(fileIds.get(0).getFileId()) + "'";
			for (int i = 1; i < fileIds.size(); i++) {
				in = in + ",'" + escapeSql(fileIds.get(i).getFileId()) + "'";
			}
			in = in + ")";
			Log.i("delete folder", in);
			deleteListFbtreeStatement = db
					.compileStatement("DELETE FROM "+tableName+" WHERE userId = ?  and fileId in "
							+ in);
			deleteListFbtreeStatement.bindString(1, userId);
			deleteListFbtreeStatement.execute();
		}
	}

	/**
	 * 更新文件的是否收藏及下载状态
	 * 
	 * @param fileIds
	 * @param userId
	 * @param star
	 * @param downloading
	 */
	public void updateDownState(List<String> fileIds, String userId,
			Integer star, Integer downloading) {
		// Reads fileIds.get(0) before any check, so the list must hold at least one id. star and
		// downloading are concatenated into the SQL; only userId is bound.
		String in = "('" + escapeSql(fileIds.get(0)) + "'";
		Log.i("name", fileIds.get(0));
		for (int i = 1; i < fileIds.size(); i++) {
			in = in + ",'" + escapeSql(fileIds.get(i)) + "'";
			Log.i("name", fileIds.get(i));
		}
		in = in + ")";
		updateDownState = db.compileStatement("update "+tableName+" set  isStar =" + star
				+ " , downloading =" + downloading + "  where  userId= ?"
				+ " and fileId in " + in);
		updateDownState.bindString(1, userId);
		updateDownState.execute();
	}

	public void updateFolderToUnDownload(List<String> fileIds, String userId) {
		// Resets the listed rows to downloading 0 whatever their type; needs a non-empty list.
		String in = "('" + escapeSql(fileIds.get(0)) + "'";
		Log.i("name", fileIds.get(0));
		for (int i = 1; i < fileIds.size(); i++) {
			in = in + ",'" + escapeSql(fileIds.get(i)) + "'";
			Log.i("name", fileIds.get(i));
		}
		in = in + ")";
		updateFolderToUnDownload = db
				.compileStatement("update "+tableName+"  set  downloading =0  where  userId= ?  and  fileId  in  "
						+ in);
		updateFolderToUnDownload.bindString(1, userId);
		updateFolderToUnDownload.execute();
	}

	/**
	 * 3 全部下载的文件夹
	 * 
	 * @param userId
	 */
	public void setAllFolderDownLoad(String userId) {
		// Sets every folder row of the user to 3, whatever its state and whether or not it is
		// starred.
		setAllFolderDownLoad = db
				.compileStatement("update "+tableName+" set  downloading =3  where  userId= ?  and  fileType='DIRECTORY'");
		setAllFolderDownLoad.bindString(1, userId);
		setAllFolderDownLoad.execute();
	}

	public void updateFolderToDownload(List<String> fileIds, String userId) {
		// The IN list here names the folders to leave alone, and every other folder of the user
		// becomes 3. With folders A, B, C and the list (B), A and C change while B keeps its
		// value.
		String in = "('" + escapeSql(fileIds.get(0)) + "'";
		Log.i("name", fileIds.get(0));
		for (int i = 1; i < fileIds.size(); i++) {
			in = in + ",'" + escapeSql(fileIds.get(i)) + "'";
			Log.i("name", fileIds.get(i));
		}
		in = in + ")";
		updateFolderToDownload = db
				.compileStatement("update "+tableName+"  set  downloading =3  where  userId= ?  and  fileType='DIRECTORY'  and  fileId  not in"
						+ in);
		updateFolderToDownload.bindString(1, userId);
		updateFolderToDownload.execute();
	}

	/**
	 * 0 未下载
	 * 
	 * @param fileIds
	 * @param userId
	 */
	public void setUnDownload(List<String> fileIds, String userId) {
		// Same effect as updateFolderToUnDownload; both need a non-empty list.
		String in = "('" + escapeSql(fileIds.get(0)) + "'";
		Log.i("name", fileIds.get(0));
		for (int i = 1; i < fileIds.size(); i++) {
			in = in + ",'" + escapeSql(fileIds.get(i)) + "'";
			Log.i("name", fileIds.get(i));
		}
		in = in + ")";
		setUnDownload = db
				.compileStatement("update   "+tableName+"   set   downloading=0   where   userId= ?    and   fileId    in "
						+ in);
		setUnDownload.bindString(1, userId);
		setUnDownload.execute();
	}

	/**
	 * 更新下载状态（仅限 downloading<=1 的文件）
	 * 
	 * @param fileIds
	 * @param userId
	 * @param star
	 * @param downloading
	 */
	public void setPause(List<String> fileIds, String userId, Integer star,
			Integer downloading) {
		String in = "('" + escapeSql(fileIds.get(0)) + "'";
		Log.i("name", fileIds.get(0));
		for (int i = 1; i < fileIds.size(); i++) {
			in = in + ",'" + escapeSql(fileIds.get(i)) + "'";
			Log.i("name", fileIds.get(i));
		}
		in = in + ")";
		// Only rows currently at 0 or 1 change. Listed rows already above 1 keep both their isStar
		// and their downloading.
		setPause = db.compileStatement("update "+tableName+" set  isStar =" + star
				+ " , downloading =" + downloading + "  where  userId= ?"
				+ " and downloading<=1 and  fileId in " + in);
		setPause.bindString(1, userId);
		setPause.execute();
	}

	public void updatePauseState(String fileId, String userId,
			Integer downloading) {
		// Sets the state of one row. The value is spliced into the SQL, so the statement is
		// recompiled on each call.
		updatePauseState = db
				.compileStatement("update "+tableName+" set  downloading =" + downloading
						+ "   where  userId= ? and fileId =?");
		updatePauseState.bindString(1, userId);
		updatePauseState.bindString(2, fileId);
		updatePauseState.execute();
	}

	// 删除该用户在本地数据库中的所有文件信息
	public void deleteAllFilesByUser(String userId) {
		// Compiled once and cached, since its SQL never changes.
		if (myDeleteFilesStatement == null) {
			myDeleteFilesStatement = db
					.compileStatement("DELETE FROM "+tableName+" WHERE userId = ?");
		}
		myDeleteFilesStatement.bindString(1, userId);
		myDeleteFilesStatement.execute();
	}

	public void updatDownload(String userId, Integer downloading, String fileId) {
		// Same SQL as setOneUnStar, with fileId bound first and userId second.
		updatDownload = db
				.compileStatement("update "+tableName+" set downloading =" + downloading
						+ "  where fileId = ? and userId= ?");
		updatDownload.bindString(1, fileId);
		updatDownload.bindString(2, userId);
		updatDownload.execute();
	}

	public Boolean addOneStar(PanAdapterFile panFile, String userId) {
		// Returns false for a null file or a blank userId. Otherwise it inserts one row and
		// returns true even when the insert failed, since any exception is only logged.
		if (panFile == null || (panFile != null && StringUtils.isBlank(userId))) {
			return false;
		} else {
			ContentValues value = PanAdapterFile.getContentValues(panFile);
			try {
				Log.i("value", value.toString());
				db.insert(tableName, null, value);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return true;
		}
	}

	public void setOneUnStar(String userId, Integer downloading, String fileId) {
		// Only downloading changes here; the row and its isStar stay. Compare setOneUnstar, which
		// deletes the row.
		setOneUnStar = db.compileStatement("update "+tableName+" set downloading =" + downloading
				+ "  where fileId = ? and userId= ?");
		setOneUnStar.bindString(1, fileId);
		setOneUnStar.bindString(2, userId);
		setOneUnStar.execute();

	}

	public void setOneUnstar(String userId, String fileId) {
		// Deletes the user's row for fileId, skipping the call when either id is empty; the
		// statement is cached after first use.
		if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(fileId)) {
			if (setOneUnstar == null) {
				setOneUnstar = db
						.compileStatement("DELETE  FROM  "+tableName+"  WHERE  userId = ?  and fileId =?");
			}
			setOneUnstar.bindString(1, userId);
			setOneUnstar.bindString(2, fileId);
			setOneUnstar.execute();
		}

	}

	public void deleteByFather(String in, String userId) {
		// in must already be a complete parenthesised list such as ('a','b'), because it goes into
		// the SQL verbatim and quoting is the caller's job. Only direct children of those folders
		// are deleted, not deeper descendants.
		if (!StringUtils.isEmpty(in)) {
			deleteByFather = db
					.compileStatement("DELETE  FROM  "+tableName+"  WHERE  userId = ?  and   parentDir  in "
							+ in);
			Log.i("deleteFileList", deleteByFather.toString());
			deleteByFather.bindString(1, userId);
			deleteByFather.execute();
		}
	}

	public void updateReloadPause(String userId, Integer state, Integer nowState) {
		// Moves every row of the user from nowState to state in one statement. For example, state
		// 1 with nowState 2 turns every 2 into 1.
		updateReloadPause = db
				.compileStatement("update "+tableName+" set downloading =" + state
						+ "  where downloading =" + nowState + " and userId= ?");
		updateReloadPause.bindString(1, userId);
		updateReloadPause.execute();
	}

	/**
	 * 转换数据。
	 * 
	 * @param cursor
	 * @return
	 */
	private PanAdapterFile cursorToPanAdapterFile(Cursor cursor) {
		// Column indexes follow the shared select order. Column 5 is never read: the icon address
		// is rebuilt from the upper-cased fileType through Global.iconMap, so fileType must be
		// non-null. A trailing range column, when selected, is ignored.
		PanAdapterFile f = new PanAdapterFile();
		f.setFileId(cursor.getString(0));
		f.setName(cursor.getString(1));
		f.setFileSize(cursor.getString(2));
		String time = cursor.getString(3);
		// Reformats the stored time without seconds; if parsing fails, the raw string from the row
		// is kept.
		try {
			time = DateUtil.formatDateTimeNoSec(DateUtil
					.parseStringToDateHMS(cursor.getString(3)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		f.setModifyTime(time);
		f.setFileType(cursor.getString(4));
		f.setTypePngAddress(FileBiz.getIconAddress(
				f.getFileType().toUpperCase(), Global.iconMap));
		f.setDownloading(cursor.getInt(6));
		f.setParentDir(cursor.getString(7));
		f.setIsShare(cursor.getInt(8));
		f.setShareNickName(cursor.getString(9));
		f.setIsStar(cursor.getInt(10));
		return f;
	}

	/**
	 * 转义单引号，使值可安全放入 SQL 字符串字面量中。
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
		// becomes it''s. A null value becomes the text null through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

}
