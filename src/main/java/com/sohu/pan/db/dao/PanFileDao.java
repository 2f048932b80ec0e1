/*
 * Mirrors the user's cloud file listing into the local SQLite tables "file" and "filetemp": it
 * bulk-inserts rows from server JSON or model objects, updates single rows or id lists (name,
 * parent folder, star and download state, share info), deletes rows, and reads rows back as
 * PanAdapterFile objects through cursorToPanAdapterFile. Every method works on the one
 * SQLiteDatabase handle taken from DBHelper in the constructor, and almost every statement is
 * scoped by userId. Methods that act on many ids build an SQL IN list by quoting each id and
 * doubling its single quotes. Most list queries append to a list the caller passes in and return
 * that same list.
 */
package com.sohu.pan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.db.model.PanFileInsert;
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

public class PanFileDao {
	
	/**
	 * Seven statement fields (updateName, deleteTempFilesStatement, updateMoveInfo, myDeleteAll,
	 * myDeleteTempAll, myDeleteFilesStatement, myDeleteFileStatement) are compiled once and then
	 * rebound on each call. The other statement fields are reassigned by a fresh compileStatement
	 * on every call, mostly because their SQL text embeds the caller's ids or values.
	 */
	private SQLiteStatement updateName;
	private SQLiteStatement updateFather;
	private SQLiteStatement deleteListStatement;
	private SQLiteStatement deleteListFStatement;
	private SQLiteStatement deleteByFather;
	private SQLiteStatement updateFatherStatement;
	private SQLiteStatement updateMoveInfo;
	private SQLiteStatement updateState;
	private SQLiteStatement updateNeedDownloadStatement;
	
	private SQLiteStatement updateFileStar;
	private SQLiteStatement updateDownloadListStatement;
	private SQLiteStatement updateFileStarF;
	
	private SQLiteStatement updatDownload;
	
	private SQLiteStatement changeFather;
	
	private SQLiteStatement clearCollection;
	private SQLiteStatement deleteTempFilesStatement;
	private SQLiteStatement clearCatch;
	
	private SQLiteStatement setOneUnStar;
	private SQLiteStatement setOneStar;
	
	
	private SQLiteStatement addShareUserPro;
	
	private SQLiteStatement myDeleteFilesStatement;
	private SQLiteStatement myDeleteAll;
	private SQLiteStatement myDeleteTempAll;
	
	private final String TAG = "PanFileDao";
	/**
	 * Used by some methods for the main table; many queries spell "file" directly, so renaming the
	 * table means changing both.
	 */
	private final String tableName = "file";
	private final DBHelper dbHelper;
	private final SQLiteDatabase db;
	
	/**
	 * Opens the database once; every method below shares this handle and never reopens it.
	 */
	public PanFileDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}
	
	
	/**
	 * Returns false without touching the database for a null or empty list or a blank userId;
	 * userId is only checked, never written. All PanFile objects are converted to ContentValues
	 * before the transaction starts, so a conversion failure aborts the call before any insert.
	 */
	public Boolean addTempFileList(List<PanFile> panfileList,String userId) {
		
		Boolean  result = false;
		
		if ((panfileList == null) || panfileList.size() == 0) {
			
			return result;
		}
		
		if (StringUtils.isBlank(userId)) {
			
			return result;
		}
		
		List<ContentValues> list = new ArrayList<ContentValues>();
		
		for(PanFile panFile : panfileList){
			ContentValues value = PanFile.getContentValues(panFile);
			list.add(value);
		}
		
		try {
			
			// Inserts run in one transaction so the batch commits once. Each insert has its own
			// catch, so one bad row is logged and skipped, and the batch still commits with result
			// true.
			db.beginTransaction();
			
			for(ContentValues value : list){
				try {
					// SQLiteDatabase.insert reports most failures by returning -1 rather than
					// throwing, and that value is ignored here, so rejected rows do not change the
					// result.
					db.insert("filetemp", null, value);
				} catch (Exception e) {
					Log.e(TAG, "dumpline bookmark url");
				}
			}
			
			db.setTransactionSuccessful();
			result = true;
			
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "dumpline bookmark url");
		}
		
		finally {
			db.endTransaction();
		}
		
		return result;
	}
	
	
	//delete all temp files of a user
	
	public void deleteTempFiles(String userId) {
		// Compiled on the first call only; later calls just rebind the userId.
		if (deleteTempFilesStatement == null) {
			deleteTempFilesStatement = db.compileStatement("DELETE FROM filetemp WHERE userId = ?");
        }
		deleteTempFilesStatement.bindString(1, userId);
		deleteTempFilesStatement.execute();
	}
	
	
	/**
	 * get tempList
	 */
	public List<PanAdapterFile> getTempFileList(String userId,List<PanAdapterFile> needAdd) {
		// A null or blank userId returns null rather than the passed list. Otherwise needAdd must
		// be non-null: matching filetemp rows are appended to it, newest modifyTime first, and the
		// same list is returned.
		if (((userId == null) ||StringUtils.isBlank(userId))
				) {
			needAdd = null;
			return needAdd;
		}
		// The nine selected columns must stay in this order because cursorToPanAdapterFile reads
		// them by position 0 to 8.
		final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading ,shareNickName,shareFlag  from  filetemp where  userId = ? " +
				" order by  modifyTime  desc";
		Cursor directory = db.rawQuery(sql, new String[] {userId});
		if (directory == null) {
			needAdd = null;
			if (directory != null) {
			    directory.close();
			}
		    
		} else {
		    try {
		        while (directory.moveToNext()) {
		        	PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
		            needAdd.add(bookMarkItem);
		        }
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return needAdd;
	} 
	
	
	/**
	 * Each element must be a JSONArray of at least ten positional strings mapped to columns
	 * fileId, name, parentDirId, ownerId, file_uid, fileSize, createrId, createTime, modifyTime
	 * and hash. For example ["f1","a.txt","d0","u1","x","120","u1","t1","t2","h"] becomes a row
	 * with fileId f1, name a.txt and fileSize 120.
	 */
	public Boolean addPanFileListDirectJSONArray(JSONArray panfileList, String userId) {
		Boolean  result = false;
		int  length = panfileList.length();
		if ((panfileList == null) || length == 0) {
			return result;
		}
		
		if (StringUtils.isBlank(userId)) {
			return result;
		}
		String sql = null;
		// The userId column is filled from the global current user, not from the userId argument,
		// which is only checked for blankness.
		String owenerId = Global.panUser.getUserId();
		try {
			sql = "INSERT INTO  file (fileId, name,parentDirId,ownerId,file_uid,fileSize,createrId,createTime,modifyTime,hash,userId) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
				db.beginTransaction();
				// One statement is compiled and reused for every element. The inner finally closes
				// it before the outer code marks the transaction successful.
				SQLiteStatement stmt =db.compileStatement(sql);
				try {
				
				for(int i = 0;i<length;i++){
					
					JSONArray one = panfileList.getJSONArray(i);
					
					// Unlike the ContentValues variants, a failure on any element (for example a
					// JSONException from a short array) jumps to the outer catch. The transaction
					// is then ended without being marked successful, so no element of the batch is
					// kept and the result is false.
					stmt.bindString(1, one.getString(0));
					stmt.bindString(2, one.getString(1));
					stmt.bindString(3, one.getString(2));
					stmt.bindString(4, one.getString(3));
					stmt.bindString(5, one.getString(4));
					stmt.bindString(6, one.getString(5));
					stmt.bindString(7, one.getString(6));
					stmt.bindString(8, one.getString(7));
					stmt.bindString(9, one.getString(8));
					stmt.bindString(10, one.getString(9));
					stmt.bindString(11, owenerId);
					
					stmt.execute();
					stmt.clearBindings();
				}
				} finally {
					stmt.close();
				}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "dumpline bookmark url");
		}finally {
				db.endTransaction();
		}
		
		return result;
	}
	
	
	
	/**
	 * Marks orphaned items of the global current user with shareFlag 3 in both the file and
	 * directory tables. An item qualifies when it has no shareNickName and no shareFlag, is not at
	 * the root (its parentDirId differs from the user id), and its parent id does not appear among
	 * that user's local directory rows. getFileListLibrary later lists these flagged rows together
	 * with a folder's own children.
	 */
	public void updateShareFileLibrary() {
		
		SQLiteStatement updateShareFileLibrary = null;
		         
		
		updateShareFileLibrary = db.compileStatement("update   file    set  shareFlag = 3 " +
				 " where  userId=?  and   shareNickName is null   and  parentDirId !=?   and shareFlag is null  " +
				 "and  parentDirId not in (select  dirId  from  directory   where   userId=? )");
		// All three parameters are the same id, used as the user scope, as the root parent id to
		// exclude, and as the scope of the directory subquery.
		updateShareFileLibrary.bindString(1, Global.panUser.getUserId());
		updateShareFileLibrary.bindString(2, Global.panUser.getUserId());
		updateShareFileLibrary.bindString(3, Global.panUser.getUserId());
		
		// Each statement is closed in a finally block, so it is released even if execute throws.
		// The folder update runs only after the file update has finished.
		try {
			updateShareFileLibrary.execute();
		} finally {
			updateShareFileLibrary.close();
		}
		
		SQLiteStatement updateShareFolderLibrary = null;
		         
		
		updateShareFolderLibrary = db.compileStatement("update  directory  set  shareFlag = 3 "+
				" where  userId=?  and   shareNickName is null   and  parentDirId !=?  " +
				"and shareFlag is null and  parentDirId not in (select  dirId  from  directory   where   userId=? )");
		updateShareFolderLibrary.bindString(1, Global.panUser.getUserId());
		updateShareFolderLibrary.bindString(2, Global.panUser.getUserId());
		updateShareFolderLibrary.bindString(3, Global.panUser.getUserId());
		
		try {
			updateShareFolderLibrary.execute();
		} finally {
			updateShareFolderLibrary.close();
		}
		
	}
	
 
	
	/**
	 * Each element is a JSONObject with the keys id, name, parent_id, owner_id, file_uid, size,
	 * creator_id, create_time, update_time and hash. A missing key throws, which rolls back the
	 * whole batch and returns false. The userId column comes from the global current user, not
	 * from the userId argument.
	 */
	public Boolean addPanFileListUnDepack(JSONArray panfileList, String userId) {
		Boolean  result = false;
		
		int  length = panfileList.length();
		
		if ((panfileList == null) || length == 0) {
			return result;
		}
		
		if (StringUtils.isBlank(userId)) {
			return result;
		}
		String sql = null;
		
		Global.panUser.getUserId();
		try {
			sql = "INSERT INTO  file (fileId, name,parentDirId,ownerId,file_uid,fileSize,createrId,createTime,modifyTime,hash,userId,shareFlag)" +
						" VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
				db.beginTransaction();
				SQLiteStatement stmt =db.compileStatement(sql);
				
				for(int i = 0;i<length;i++){
					
					JSONObject one = panfileList.getJSONObject(i);
					
					String id = one.getString("id");
					// An empty value leaves its parameter unbound. SQLite treats an unbound
					// parameter as NULL, so that column is stored as NULL for this row.
					if(!StringUtils.isEmpty(id)){
						stmt.bindString(1, id);
					}
					
					String name = one.getString("name");
					if(!StringUtils.isEmpty(name)){
						stmt.bindString(2, name);
					}
					
					String parent_id = one.getString("parent_id");
					if(!StringUtils.isEmpty(parent_id)){
						stmt.bindString(3, parent_id);
					}
					
					String owner_id = one.getString("owner_id");
					if(!StringUtils.isEmpty(owner_id)){
						stmt.bindString(4, owner_id);
					}
					
					String file_uid = one.getString("file_uid");
					if(!StringUtils.isEmpty(file_uid)){
						stmt.bindString(5, file_uid);
					}
					
					String size = one.getString("size");
					if(!StringUtils.isEmpty(size)){
						stmt.bindString(6, size);
					}
					
					String creator_id = one.getString("creator_id");
					if(!StringUtils.isEmpty(creator_id)){
						stmt.bindString(7, one.getString("creator_id"));
					}
					
					// The two time fields are read as numbers and stored as text through
					// DateUtil.formatDateTimeS.
					Long create_time = one.getLong("create_time");
					if(create_time!=null){
						stmt.bindString(8, DateUtil.formatDateTimeS(create_time));
					}
					
					Long update_time = one.getLong("update_time");
					if(update_time!=null){
						stmt.bindString(9, DateUtil.formatDateTimeS(update_time));
					}
					
					String hash = one.getString("hash");
					if(!StringUtils.isEmpty(hash)){
						stmt.bindString(10, one.getString("hash"));
					}
					
					
					
					stmt.bindString(11, Global.panUser.getUserId());
					
					// son_share takes priority over share_flag. For example
					// {"son_share":1,"share_flag":1} stores 3, {"share_flag":1} alone stores 1,
					// and neither key set to 1 stores NULL.
					if(one.has("son_share")&&1==one.getInt("son_share")){
						stmt.bindLong(12, 3);
					}else if(one.has("share_flag")&&1==one.getInt("share_flag")){
						stmt.bindLong(12, 1);	
					}else {
						stmt.bindNull(12); 
					}
					
					
					stmt.execute();
					// Needed because several parameters are bound only when their value is
					// non-empty. Without clearing, a skipped parameter would keep the previous
					// row's value instead of becoming NULL.
					stmt.clearBindings();
				}
			stmt.close();
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "dumpline bookmark url");
		}finally {
				db.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * Takes ContentValues that are already built and inserts them into the file table, with the
	 * same rules as addTempFileList. Per-row failures are logged and skipped, and the batch still
	 * commits and returns true.
	 */
	public Boolean addPanFileListDirect(List<ContentValues> panfileList,String userId) {
		
		Boolean  result = false;
		
		if ((panfileList == null) || panfileList.size() == 0) {
			
			return result;
		}
		
		if (StringUtils.isBlank(userId)) {
			
			return result;
		}
		
		try {
			
			db.beginTransaction();
			
			for(ContentValues value : panfileList){
				try {
					db.insert(tableName, null, value);
				} catch (Exception e) {
					Log.e(TAG, "dumpline bookmark url");
				}
			}
			
			db.setTransactionSuccessful();
			result = true;
			
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "dumpline bookmark url");
		}
		
		finally {
			db.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * Same flow as addTempFileList but targets the file table. PanFile objects are converted
	 * first, then inserted in one transaction in which per-row failures are only logged.
	 */
	public Boolean addPanFileList(List<PanFile> panfileList,String userId) {
		
		Boolean  result = false;
		
		if ((panfileList == null) || panfileList.size() == 0) {
			
			return result;
		}
		
		if (StringUtils.isBlank(userId)) {
			
			return result;
		}
		
		List<ContentValues> list = new ArrayList<ContentValues>();
		
		for(PanFile panFile : panfileList){
			ContentValues value = PanFile.getContentValues(panFile);
			list.add(value);
		}
		
		try {
			
			db.beginTransaction();
			
			for(ContentValues value : list){
				try {
					db.insert(tableName, null, value);
				} catch (Exception e) {
					Log.e(TAG, "dumpline bookmark url");
				}
			}
			
			db.setTransactionSuccessful();
			result = true;
			
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "dumpline bookmark url");
		}
		
		finally {
			db.endTransaction();
		}
		
		return result;
		
	}
	
	/**
	 * 存储
	 */
	public boolean addPanFile(PanFile panFile,String userID) {
		
		// A null panFile returns false without touching the database. The single insert does not
		// run inside a transaction.
		boolean result = false;
		
		if(panFile==null){
			return result;
		}
		
		ContentValues value = PanFile.getContentValues(panFile);
		
		try {
			// A failed insert returns false. userID is not used.
			result = db.insert(tableName, null, value) != -1;
		} catch (Exception e) {
			Log.e(TAG, "dumpline bookmark url");
		}
		
		return result;
	}
	
	/**
	 * 存储 PanFileInsert
	 */
	public boolean addPanFileInsert(PanFileInsert panFile,String userID) {
		
		// Same as addPanFile but builds its columns with PanFileInsert.getContentValues. userID is
		// not used, and an insert that returns -1 gives false.
		boolean result = false;
		
		if(panFile==null){
			return result;
		}
		
		ContentValues value = PanFileInsert.getContentValues(panFile);
		
		try {
			result = db.insert(tableName, null, value) != -1;
		} catch (Exception e) {
			Log.e(TAG, "dumpline bookmark url");
		}
		
		return result;
	}
	
	/**
	 * 更新信息
	 */
	
	public void updateName(String userId,String file,String name,String modifyTime) {
		// Compiled on the first call and reused. The four bindings follow the placeholder order:
		// name, modifyTime, userId, then fileId.
		if (updateName == null) {
			updateName = db.compileStatement("update file  set  name = ? , modifyTime =?  where  userId= ?   and  fileId = ?");
		}
		// Logs the statement and the values. A null name or userId would make the logging calls or
		// bindString fail before execute runs.
		Log.i("updateName file",updateName.toString());
		Log.i("updateName name",name);
		Log.i("updateName userId",userId);
		updateName.bindString(1, name);
		updateName.bindString(2, modifyTime);
		updateName.bindString(3, userId);
		updateName.bindString(4, file);
		updateName.execute();
	}
	
	/**
	 * Overwrites every column produced by PanFile.getContentValues on the row that matches userId
	 * and the panFile's fileId. It returns true only when at least one row changed. Any exception
	 * inside the try, including one from a null userId, is logged and gives false.
	 */
	public boolean updatePanFile(PanFile panFile,String userId) {
		boolean updateFlag = false;
		ContentValues values = PanFile.getContentValues(panFile);
		try {
			if(db.update(tableName, values, "userId = ?  and fileId =?", new String[]{userId.toString(),panFile.getFileId() }) > 0){
				updateFlag = true;
		    }
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return updateFlag;
    }
	
	/**
	 * 更新 PanFileInsert
	 */
	public boolean updatePanFileInsert(PanFileInsert panFile,String userId) {
		// Same as updatePanFile, but the columns come from PanFileInsert.getContentValues.
		boolean updateFlag = false;
		ContentValues values = PanFileInsert.getContentValues(panFile);
		try {
			if(db.update(tableName, values, "userId = ?  and fileId =?", new String[]{userId.toString(),panFile.getFileId() }) > 0){
				updateFlag = true;
		    }
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return updateFlag;
    }
	
	/**
	 * 删除
	 */
	
	public void deleteFileList(List<String> files,String userId) {		
		
		// A null or empty list does nothing. Otherwise the ids become a quoted IN list and
		// matching rows of this user are deleted.
		if(files!=null&&files.size()>0){
		// ids are quoted as SQL literals, so single quotes are doubled
		String in = "('"+StringUtils.replace(files.get(0), "'", "''")+"'";	
		
		// For ["a","b'c"] the list starts as ('a', the loop appends ,'b''c', and the closing
		// parenthesis gives ('a','b''c').
		for (int i=1;i<files.size();i++) {
			in = in +","+"'"+StringUtils.replace(files.get(i), "'", "''")+"'";					
		}
		in = in +")";		
		
				// Recompiled on each call because the IN list is part of the SQL text; only userId
				// is bound.
				deleteListStatement = db.compileStatement("DELETE FROM "+tableName+" WHERE userId = ?  and fileId in "+in);
				Log.i("deleteFileList",deleteListStatement.toString());
				deleteListStatement.bindString(1, userId);
				deleteListStatement.execute();
		}
	}
	
	/**
	 * in must already be a complete parenthesized SQL list such as ('d1','d2'). It is inserted
	 * verbatim, so the caller must do the quoting. A null or empty string deletes nothing.
	 */
	public void deleteByFather(String in,String userId) {		
		

		if(!StringUtils.isEmpty(in)){
		deleteByFather = db.compileStatement("DELETE  FROM  file  WHERE  userId = ?  and parentDirId in "+in);
		Log.i("deleteFileList",deleteByFather.toString());
		deleteByFather.bindString(1, userId);
		deleteByFather.execute();
		}
	}
	

	
  
	public void updateFather(String userId,String parentDir, String fileId,String modifyTime,String name) {
		// Moves one file to a new parent and also sets its name and modifyTime in the same
		// statement.
		updateFather = db.compileStatement("update  file  set  parentDirId = ? ,modifyTime =?  ,name=? where  userId= ?   and  fileId = ?");
		updateFather.bindString(1, parentDir);
		updateFather.bindString(2, modifyTime);
		updateFather.bindString(3, name);
		updateFather.bindString(4, userId);
		updateFather.bindString(5, fileId);
		updateFather.execute();
	}
	
	/**
	 * No empty check here: files must hold at least one element or get(0) throws. The IN list is
	 * built the same way as in deleteFileList.
	 */
	public void deleteFileListF(List<FBTree> files,String userId) {		
		
		String in = "('"+StringUtils.replace(files.get(0).getFileId(), "'", "''")+"'";	
		
		for (int i=1;i<files.size();i++) {
			in = in +","+"'"+StringUtils.replace(files.get(i).getFileId(), "'", "''")+"'";					
		}
		in = in +")";
		deleteListFStatement = db.compileStatement("DELETE FROM "+tableName+" WHERE userId = ?  and fileId in "+in);
		Log.i("deleteListFStatement", deleteListFStatement.toString());
		deleteListFStatement.bindString(1, userId);
		deleteListFStatement.execute();
	
	}
	
	//更新 list
	
	public void updateFileFather(List<FBTree> files,String userId,String parentDir) {	
		
		// This statement has no placeholders. parentDir and userId are written into the SQL as
		// quoted literals with single quotes doubled, the same way the ids are. files must be
		// non-empty.
		String father = new String(parentDir);
		String in = "('"+StringUtils.replace(files.get(0).getFileId(), "'", "''")+"'";	
		Log.i("name", files.get(0).getName());
		for (int i=1;i<files.size();i++) {
			in = in +","+"'"+StringUtils.replace(files.get(i).getFileId(), "'", "''")+"'";	
			Log.i("name", files.get(i).getName());
		}
		in = in +")";
		updateFatherStatement = db.compileStatement("update   file   set   parentDirId='"+StringUtils.replace(father, "'", "''")+"'     where    userId='"+StringUtils.replace(userId, "'", "''")+"'   and   fileId   in   "+in);
		Log.i("updateFatherStatement", updateFatherStatement.toString());
		updateFatherStatement.execute();
	}
	
	public void updateMoveInfo(List<FBTree> files,String userId,String parentDir) {	
		
		// Returns early when files is null or empty, or when userId or parentDir is empty.
		if(files==null||(files!=null&&files.size()<=0)||
				StringUtils.isEmpty(userId)||StringUtils.isEmpty(parentDir)
				){
			return ;
		}
		
		try {
			// Compiled once and reused for every file. Each file gets its own update of parent,
			// name and modifyTime taken from its FBTree leaf.
			if (updateMoveInfo == null) {
				updateMoveInfo = db.compileStatement("update   file  set  parentDirId=?, name =?  ,modifyTime =?  where   userId=?   and   fileId=?");
			}
			// There is no transaction, so if one update throws, the files already updated keep
			// their changes. The error is passed to SohupanBiz.showError with the tag
			// "updateMoveInfo".
			for(FBTree leaf : files){
				updateMoveInfo.bindString(1,parentDir);
				updateMoveInfo.bindString(2,leaf.getName());
				updateMoveInfo.bindString(3,leaf.getModifyTime());
				updateMoveInfo.bindString(4,userId);
				updateMoveInfo.bindString(5,leaf.getFileId());
				updateMoveInfo.execute();
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "updateMoveInfo");
		}
		
	}
	
	/**
	 * Like updateFileFather, but parentDir and userId are passed as execSQL arguments. The result
	 * is true whenever execSQL does not throw, even if no row matched. The IN list is built
	 * outside the try, so an empty list throws out of the method.
	 */
	public boolean updateFileFatherOld(List<FBTree> files,String userId,String parentDir) {	
		boolean updateFlag = false; 
		String in = "('"+StringUtils.replace(files.get(0).getFileId(), "'", "''")+"'";	
		Log.i("name", files.get(0).getName());
		for (int i=1;i<files.size();i++) {
			in = in +","+"'"+StringUtils.replace(files.get(i).getFileId(), "'", "''")+"'";	
			Log.i("name", files.get(i).getName());
		}
		in = in +")";		
		try {
			Object[] mValue = new Object[] { parentDir,userId};
			
			String sql = "update file set  parentDirId=?   where   userId=?   and  fileId in "+in;
			
			db.execSQL(sql, mValue);
			updateFlag = true;
		} catch (Exception e) {
			updateFlag = false;
			e.printStackTrace();
		}

		return updateFlag;
	}
	
	//更新下载状态 单个
	public void updateState(String fileId,String userId,Integer downloading) {
		// downloading is concatenated into the SQL text, so a null Integer becomes the SQL keyword
		// null and stores NULL. Only userId and fileId are bound.
		updateState = db.compileStatement("update file set  downloading="+downloading+" where  userId= ? and fileId =?");
		updateState.bindString(1, userId);
		updateState.bindString(2, fileId);
		updateState.execute();
	}
	
	/**
	 * Sets isStar to 1 and downloading to 1 for every listed id of this user. files must be
	 * non-empty.
	 */
	public void updateFileDownload(List<FBTree> files,String userId) {	
		String in = "('"+StringUtils.replace(files.get(0).getFileId(), "'", "''")+"'";	
		Log.i("name", files.get(0).getName());
		for (int i=1;i<files.size();i++) {
			in = in +","+"'"+StringUtils.replace(files.get(i).getFileId(), "'", "''")+"'";	
			Log.i("name", files.get(i).getName());
		}
		in = in +")";	
		Log.i("in ", in+"   ");
		updateDownloadListStatement = db.compileStatement("update file set  isStar =1, downloading =1  where  userId= ? and fileId in"+in);
		updateDownloadListStatement.bindString(1, userId);
		updateDownloadListStatement.execute();
	}
	
public void updateNeedDownloadStatement(List<FBTree> files,String userId) {	
		
		
		// files must be non-empty and must hold at least one entry whose downloading is not 3.
		// Otherwise the scan below runs past the end and throws.
		Log.i("name", files.get(0).getName());
		
		// num becomes the index of the first entry not in state 3, so the IN list starts with a
		// valid id.
		int num = 0;
		while(files.get(num).getDownloading()!=null&&files.get(num).getDownloading()==3){
			num++;
		}
		
		String in = "('"+StringUtils.replace(files.get(num).getFileId(), "'", "''")+"'";	
		
		// files already in state 3 are skipped
		for (int i=num;i<files.size();i++) {
			if(files.get(i).getDownloading()!=null&&files.get(i).getDownloading()==3){
				
			}else {
				in = in +","+"'"+StringUtils.replace(files.get(i).getFileId(), "'", "''")+"'";	
			}
		}
		in = in +")";	
		
		// Example: downloading values [3, null, 1] for ids a, b, c give num 1. The list starts
		// ('b, the loop adds 'b' again and then 'c', giving ('b','b','c'). Repeating an id in an
		// IN list matches the same rows, so b and c get isStar 1 and downloading 1.
		updateNeedDownloadStatement = db.compileStatement("update file set  isStar =1, downloading =1  where  userId= ? and fileId in"+in);
		updateNeedDownloadStatement.bindString(1, userId);
		updateNeedDownloadStatement.execute();
	}
	
	//更新文件star
	
	public void updateFileStar(List<String> files,String userId,Integer star,Integer downloading) {	
		
		// star and downloading are concatenated into the SQL as numbers, while the ids are quoted.
		// files must be non-empty.
		String in = "('"+StringUtils.replace(files.get(0), "'", "''")+"'";	
		Log.i("name", files.get(0));
		for (int i=1;i<files.size();i++) {
			in = in +","+"'"+StringUtils.replace(files.get(i), "'", "''")+"'";	
			Log.i("name", files.get(i));
		}
		in = in +")";	
		 
		updateFileStar = db.compileStatement("update file set  isStar ="+star +", downloading =" +downloading
				+"  where  userId= ? and fileId in "+in);
		updateFileStar.bindString(1, userId);
		updateFileStar.execute();
	}
	
	public void updateFileStarF(List<FBTree> files,String userId,Integer istar,Integer downloading) {	
		
		// Same update as updateFileStar, but the ids come from FBTree objects. The values are
		// embedded in the SQL and userId is bound.
		String in = "('"+StringUtils.replace(files.get(0).getFileId(), "'", "''")+"'";	
		
		for (int i=1;i<files.size();i++) {
			in = in +","+"'"+StringUtils.replace(files.get(i).getFileId(), "'", "''")+"'";	
		}
		in = in +")";	
		
		updateFileStarF = db.compileStatement("update file set  isStar ="+istar +", downloading =" +downloading
				+"  where  userId= ? and fileId in "+in);
		updateFileStarF.bindString(1, userId);
		Log.i("updateFileStarF",updateFileStarF.toString());
		updateFileStarF.execute();
	}
	
	
	public void updatDownload(String userId,Integer downloading,String fileId) {	
		 
		// Sets one file's downloading value, embedded in the SQL. The parameters are bound as
		// fileId first and then userId, matching the placeholder order.
		updatDownload = db.compileStatement("update file set downloading ="+downloading
				+"  where fileId = ? and userId= ?");
		updatDownload.bindString(1, fileId);
		updatDownload.bindString(2, userId);
		updatDownload.execute();
	}
	
	
	public void changeFather(String userId,String parentDir,String oldFather) {		
				 
		
		// Reparents every file of this user whose parentDirId equals oldFather, not just one file.
		changeFather = db.compileStatement("update file set  parentDirId = ?    where  userId= ?   and parentDirId = ?" );
		changeFather.bindString(1, parentDir);
		changeFather.bindString(2, userId);
		changeFather.bindString(3, oldFather);
		changeFather.execute();
	
	}
	
	//清空收藏夹
	public void clearCollection(String userId) {
		// Only starred rows are touched. Both their star and their download state return to 0,
		// while unstarred rows keep their downloading value.
		clearCollection = db.compileStatement("update file set downloading = 0 , isStar= 0  where userId= ? and isStar=1");
		clearCollection.bindString(1, userId);
		clearCollection.execute();
	}
	
	
	//清空离线缓存 注 不管是否是本地文件
	public void clearCatch(String userId) {
		// Resets rows in download state 5, the same state that getCatchSize and getPanCatch read.
		// isStar is left unchanged.
		clearCatch = db.compileStatement("update file set downloading = 0   where userId= ? and downloading=5");
		clearCatch.bindString(1, userId);
		clearCatch.execute();
	}
	
	
	//取消一个文件的收藏
	public void setOneUnStar(String userId,String fileId) {
		// Clears both the star and the download state of one file. The parameters are bound as
		// fileId and then userId to match the placeholders.
		setOneUnStar = db.compileStatement("update file set  isStar = 0 ,  downloading=0  where fileId = ?  and userId= ?");
		setOneUnStar .bindString(1,fileId);
		setOneUnStar .bindString(2, userId);
		setOneUnStar.execute();
	}
	
	//选中一个
	public void setOneStar(String userId,String fileId,Integer downloading) {
		// Stars one file and sets its downloading value, which is concatenated into the SQL text.
		setOneStar = db.compileStatement("update   file  set  isStar=1   , downloading="+downloading+
				"    where    fileId = ?   and userId= ?");
		setOneStar .bindString(1,fileId);
		setOneStar .bindString(2, userId);
		setOneStar.execute();
	}
	
	
	/**
	 * A null or blank ownerId returns false. Otherwise rows matching both ownerId and userId are
	 * appended to panListAdapter, which must be non-null, newest first, and the result is true
	 * once the cursor has been read.
	 */
	public Boolean setPanFileList(String ownerId ,List<PanAdapterFile> panListAdapter,String userId){
		
		Boolean  result = false;
		
		if ((ownerId == null )|| StringUtils.isBlank(ownerId)) {
			
			return  result;
			
		}
		
		final String sql = "select fileId,name,fileSize,modifyTime,parentDirId,isStar ,downloading,shareNickName,shareFlag  from "
                + " " + this.tableName + " " + "where ownerId = ? and userId = ? "+"order by modifyTime desc";

        Cursor directory = db.rawQuery(sql, new String[]{ownerId,userId });

        if (directory == null) {

            result = null;

            if(directory!=null){
                directory.close();
            }

        } else {

            try {
                while (directory.moveToNext()) {
                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
                    panListAdapter.add(bookMarkItem);

                }

                result = true;
            } finally {

                if (directory != null){
                    directory.close();
                }
            }
        }

        return result;
		
	}
	
	
	/**
	 * Returns the file_uid of the first row matching fileId and userId. It returns null when
	 * userId is empty or no row matches. The break and limit 1 both stop after that first row.
	 */
	public String  getFileUid(String fileId,String userId){
		
		String result = null;
		
		if (StringUtils.isEmpty(userId)) {
			
			return result;
		}
		
		String sql = "select  file_uid  from  file where fileId = ? and userId = ? limit 1";
		
		 Cursor directory = db.rawQuery(sql, new String[]{fileId,userId });

	        if (directory == null) {

	            if(directory!=null){
	                directory.close();
	            }

	        } else {

	            try {
	                while (directory.moveToNext()) {
	                    result = directory.getString(0);
	                    break;
	                }

	            } finally {

	                if (directory != null){
	                    directory.close();
	                }
	            }
	        }
		
		return result;
	}
	
	/**
	 * Returns null for an empty userId or when no row matches. If several rows matched, the loop
	 * would keep the last one read.
	 */
	public PanAdapterFile  getPanfile(String fileId,String userId){
		
        PanAdapterFile result = null;
		
		if (StringUtils.isEmpty(userId)) {
			
			return result;
		}
		final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ,isStar ,downloading ,shareNickName,shareFlag from "  + " "+ this.tableName + " where "+" fileId = ? and userId = ?";
		Cursor directory = db.rawQuery(sql, new String[] {fileId,userId});
		if (directory == null) {
			if (directory != null) {
			    directory.close();
			}
		} else {
		    try {
		        while (directory.moveToNext()) {
		        	result = cursorToPanAdapterFile(directory);
		        }
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return result;
	}
	
	
	/**
	 * Adds up fileSize for this user's rows in download state 5, parsing each text value as a
	 * double. For example "100" and "250.5" give 350.5. A null userId returns 0.0. A size that
	 * does not parse throws out of the method, but the finally block still closes the cursor.
	 */
	public double  getCatchSize(String userId){
		
		double totalsize = 0.0;
		
        if (userId == null) {
			
			return  totalsize;
		}
        
		final String sql = "select fileSize from  file where downloading=5 and userId = ?";
		Cursor directory = db.rawQuery(sql, new String[] {userId});
		if (directory == null) {
			if (directory != null) {
			    directory.close();
			}
		} else {
		    try {
		        while (directory.moveToNext()) {
		        	totalsize = totalsize + Double.parseDouble(directory.getString(0));
		        }
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return totalsize;
	}
	
	
	
	
	
	
	//动态的
	public List<String> getPanFileList(String userId,String sourceId,List<String> fileList){
		
		// Appends the fileIds of the direct children of sourceId to fileList, in no set order, and
		// returns that list. A blank userId returns null.
		if ((userId == null )|| StringUtils.isBlank(userId)) {	
			return  null;		
		}
		
		
		final String sql = "select fileId  from  file where  userId = ? and parentDirId=?";
		Cursor directory = db.rawQuery(sql, new String[] {userId,sourceId});
		if (directory == null) {
			
			fileList = null;
			
			if (directory != null) {
			    directory.close();
			}
		} else {
		    try {
		    	
		        while (directory.moveToNext()) {
		        	
		        	String id = directory.getString(0);
		        	
		            fileList.add(id);
		            
		        }
		        
		        
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return fileList;
	}
	
	
	/**
	 * Unlike the overloads that take a list, this one builds and returns a new list of all the
	 * user's rows, newest first.
	 */
	public List<PanAdapterFile> getPanFileList(String userId){
		
		if ((userId == null )|| StringUtils.isBlank(userId)) {	
			return  null;		
		}
		
		List<PanAdapterFile> result = new ArrayList<PanAdapterFile>();
		
		final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading ,shareNickName,shareFlag  from  file where  userId = ? order by modifyTime desc";
		Cursor directory = db.rawQuery(sql, new String[] {userId});
		if (directory == null) {
			result = null;
			if (directory != null) {
			    directory.close();
			}
		} else {
		    try {
		        while (directory.moveToNext()) {
		            result.add(cursorToPanAdapterFile(directory));
		        }
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return result;
	}
	

	
	//获取所有的收藏
	public List<PanAdapterFile> getPanCollection(String userId){
		
		// Returns a new list of the user's starred rows, in no set order, or null for a blank
		// userId.
		if ((userId == null )|| StringUtils.isBlank(userId)) {	
			return  null;		
		}
		
		List<PanAdapterFile> result = new ArrayList<PanAdapterFile>();
		
		final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading ,shareNickName,shareFlag from "  + " "+  "file where " +
						" "+"userId = ? and isStar=1";
		Cursor directory = db.rawQuery(sql, new String[] {userId});
		if (directory == null) {
			result = null;
			if (directory != null) {
			    directory.close();
			}
		} else {
		    try {
		        while (directory.moveToNext()) {
		            result.add(cursorToPanAdapterFile(directory));
		        }
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return result;
	}
	
	/**
	 * Returns the user's rows in download state 5, in no set order.
	 */
	public List<PanAdapterFile> getPanCatch(String userId){
		
		if ((userId == null )|| StringUtils.isBlank(userId)) {	
			return  null;		
		}
		
		List<PanAdapterFile> result = new ArrayList<PanAdapterFile>();
		
		final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ,isStar ," +
				"downloading  ,shareNickName,shareFlag  from  file where  userId = ? and downloading=5";
		Cursor directory = db.rawQuery(sql, new String[] {userId});
		if (directory == null) {
			
			result = null;
			if (directory != null) {
			    directory.close();
			}
		} else {
		    try {
		        while (directory.moveToNext()) {
		        	
		            result.add(cursorToPanAdapterFile(directory));
		        }
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return result;
	}
	
	/**
	 * Selects the user's rows whose isStar is 0, whatever their download state.
	 */
	public List<PanAdapterFile> getPanCatchList(String userId){
		
		if ((userId == null )|| StringUtils.isBlank(userId)) {	
			return  null;		
		}
		
		List<PanAdapterFile> result = new ArrayList<PanAdapterFile>();
		
		final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading ,shareNickName,shareFlag  from  file where  userId = ? and isStar = 0";
		Cursor directory = db.rawQuery(sql, new String[] {userId});
		if (directory == null) {
			result = null;
			if (directory != null) {
			    directory.close();
			}
		} else {
		    try {
		        while (directory.moveToNext()) {
		            result.add(cursorToPanAdapterFile(directory));
		        }
		    } finally {
		        if (directory != null) {
		            directory.close();
		        }
		    }
		}
		return result;
	}
	
	/**
	 * Lists the root folder: the user id is bound as both parentDirId and userId, so root items
	 * are the rows whose parent id equals the user id. Rows are appended to needAdd, newest first.
	 */
	public List<PanAdapterFile> getMyFileRootFileList(final String userId,List<PanAdapterFile> needAdd){
		
        if (((userId == null ) || StringUtils.isBlank(userId))) {
            
            needAdd = null;
            
            return needAdd;
        }
        
        // The read runs inside a transaction. The finally block below ends it after the cursor is
        // read, and it is marked successful only when the loop completes.
        db.beginTransaction();

        final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading ,shareNickName,shareFlag  from  file where " +
        		"  parentDirId=? and userId=?"+" order by modifyTime desc";

        Cursor directory = db.rawQuery(sql, new String[] {userId,userId});

        if (directory == null) {
        	
            if(directory!=null){
            	db.endTransaction();
                directory.close();
            }

            needAdd = null;
            
        } else {

            try {
                while (directory.moveToNext()) {
                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
                    needAdd.add(bookMarkItem);

                }

                Log.e("needAdd PanAdapterFile", needAdd.size()+"");

                db.setTransactionSuccessful();

            } 
            
            finally {
             
                if (directory != null){
                	db.endTransaction();
                    directory.close();
                }
            }
        }

        return needAdd;
    }
	
	/**
	 * Same as the root listing, but for the children of the given parentDirId.
	 */
	public List<PanAdapterFile> getFileListByParentId(final String userId,List<PanAdapterFile> needAdd, String parentDirId){
		
        if (((userId == null )|| StringUtils.isBlank(userId))) {
            needAdd = null;
            return needAdd;
        }
        
        db.beginTransaction();
        
        final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ,isStar ,downloading " +
        		" ,shareNickName,shareFlag from  file where  parentDirId=? and userId=?"+" order by modifyTime desc";
        Cursor directory = db.rawQuery(sql, new String[] {parentDirId,userId});
        if (directory == null) {
        	
            if(directory!=null){
            	db.endTransaction();
                directory.close();
            }
            
            needAdd = null;
            
        } else {
        	
            try {
                while (directory.moveToNext()) {
                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
                    needAdd.add(bookMarkItem);
                }

                db.setTransactionSuccessful();

            } finally {
                if (directory != null){
                	db.endTransaction();
                    directory.close();
                }
            }
        }

        return needAdd;
    }
	
	
	/**
	 * Lists the children of parentDirId together with every shareFlag-3 row that
	 * updateShareFileLibrary marked. The parentheses keep the userId filter on both branches.
	 * Without them, AND would bind tighter and children of parentDirId owned by other users would
	 * match too.
	 */
	public List<PanAdapterFile> getFileListLibrary(final String userId,List<PanAdapterFile> needAdd, String parentDirId){
		
        if (((userId == null )|| StringUtils.isBlank(userId))) { 
            
        	needAdd = null;
            
            return needAdd;
            
        }
        
        db.beginTransaction();
        
        final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ,isStar ,downloading" +
         " ,shareNickName, shareFlag"+"  from  file "+
         " where ("+" parentDirId=?"+ 
        " "+" or shareFlag=3"+")" +" "+
         " and  userId=?"+
        " order by modifyTime desc";

        Cursor directory = db.rawQuery(sql, new String[] {parentDirId,userId});

        if (directory == null) {

            if(directory!=null){
            	db.endTransaction();
                directory.close();
            }

            needAdd = null;
            
        } else {

            try {
                while (directory.moveToNext()) {
                    
                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
                    
                    needAdd.add(bookMarkItem);
                }

                db.setTransactionSuccessful();

            } 
            finally {
                if (directory != null){
                	db.endTransaction();
                    directory.close();
                }
            }
        }

        return needAdd;
    }
	
	//定位到根目录 企业共享
			public List<PanAdapterFile> getCompanyRootFile(String userId,List<PanAdapterFile> needAdd,String parentId){
		        
				 // Same query as getFileListByParentId, here used to list a folder given by
				 // parentId. Rows are appended to needAdd, newest first.
				 if (((userId == null ) 
		            	|| StringUtils.isBlank(userId))) {   
		            
		            needAdd = null;
		            
		            return needAdd;
		        }
		        
		        db.beginTransaction();
		        
		        final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
						"isStar ,downloading,shareNickName,shareFlag  from  file where " +
		        		"  parentDirId=? and userId=?"+" order by modifyTime desc";
		        Cursor directory = db.rawQuery(sql, new String[] {parentId,userId});
		        if (directory == null) {
		        	
		            if(directory!=null){
		            	db.endTransaction();
		                directory.close();
		            }
		            
		            needAdd = null;
		            
		        } else {

		            try {
		                while (directory.moveToNext()) {
		                	
		                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
		                    
		                    needAdd.add(bookMarkItem);
		                    
		                }

		                
		                
		                db.setTransactionSuccessful();

		            } finally {

		                if (directory != null){
		                	db.endTransaction();
		                    directory.close();
		                }
		            }
		        }

		        return needAdd;
		    }
	
	
	/**
	 * Appends all of the user's rows, newest first, inside a read transaction.
	 */
	public List<PanAdapterFile> getPanFileList(String userId,List<PanAdapterFile> needAdd){
		
        if (((userId == null )|| StringUtils.isBlank(userId))) {
            
            needAdd = null;
            
            return needAdd;
        }
        
        db.beginTransaction();

        final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading  ,shareNickName,shareFlag  from  file where " +
        		" "+" userId = ? "+"order by modifyTime desc";

        Cursor directory = db.rawQuery(sql, new String[] {userId});

        if (directory == null) {

            if(directory!=null){
            	db.endTransaction();
                directory.close();
            }

            needAdd = null;
            
        } else {

            try {
                while (directory.moveToNext()) {
                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
                    needAdd.add(bookMarkItem);

                }
                
                Log.e("getPanFileList", needAdd.size()+"");

                db.setTransactionSuccessful();

            } finally {
                if (directory != null){
                	db.endTransaction();
                    directory.close();
                }
            }
        }

        return needAdd;
    }
	
	/**
	 * Runs the same query as getPanFileList(userId, needAdd) and appends all of the user's rows,
	 * newest first.
	 */
	public List<PanAdapterFile> getPanFileListAll(String userId,List<PanAdapterFile> needAdd){
		
        if (((userId == null )|| StringUtils.isBlank(userId))) {
            
            needAdd = null;
            
            return needAdd;
        }
        
        db.beginTransaction();

        final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading  ,shareNickName,shareFlag  from  file where " +
        		" "+" userId = ? "+"order by modifyTime desc";

        Cursor directory = db.rawQuery(sql, new String[] {userId});

        if (directory == null) {

            if(directory!=null){
            	db.endTransaction();
                directory.close();
            }

            needAdd = null;
            
        } else {

            try {
                while (directory.moveToNext()) {
                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
                    needAdd.add(bookMarkItem);

                }
                
                Log.e("getPanFileList", needAdd.size()+"");

                db.setTransactionSuccessful();

            } finally {
                if (directory != null){
                	db.endTransaction();
                    directory.close();
                }
            }
        }

        return needAdd;
    }
	
	/**
	 * Keeps only rows whose ownerId differs from the user's own id. Rows with a NULL ownerId are
	 * also left out, because a comparison with NULL is never true.
	 */
	public List<PanAdapterFile> getPanFileListShare(String userId,List<PanAdapterFile> needAdd){
		
        if (((userId == null )|| StringUtils.isBlank(userId))) {
            
            needAdd = null;
            
            return needAdd;
        }
        
        db.beginTransaction();

        final String sql = "select fileId,name,fileSize,modifyTime,parentDirId ," +
				"isStar ,downloading  ,shareNickName,shareFlag  from  file where " +
        		" "+" userId = ? "+" and ownerId!=? "+"order by modifyTime desc";

        Cursor directory = db.rawQuery(sql, new String[] {userId,userId});

        if (directory == null) {

            if(directory!=null){
            	db.endTransaction();
                directory.close();
            }

            needAdd = null;
            
        } else {

            try {
                while (directory.moveToNext()) {
                    PanAdapterFile bookMarkItem = cursorToPanAdapterFile(directory);
                    needAdd.add(bookMarkItem);

                }
                
                Log.e("getPanFileList", needAdd.size()+"");

                db.setTransactionSuccessful();

            } finally {
                if (directory != null){
                	db.endTransaction();
                    directory.close();
                }
            }
        }

        return needAdd;
    }
	
	
	
	
	
	/**
	 * Like the sourceId overload, this appends the children's fileIds, but it orders them newest
	 * modifyTime first.
	 */
	public List<String> getPanFileList(String userId,List<String> folderList, String parentDir){
		
        if (((userId == null ) 
                || StringUtils.isBlank(userId))) {
            
            folderList = null;
            
            return folderList;
        }


        final String sql = "select fileId  from  file where  userId = ?"+
				" "+" and parentDirId=?"+
                " "+ "order by modifyTime desc";

        Cursor directory = db.rawQuery(sql, new String[] {userId,parentDir });

        if (directory == null) {

            if(directory!=null){
                directory.close();
            }

            folderList = null;
            
        } else {

            try {
                while (directory.moveToNext()) {
                	
                	String folder = directory.getString(0);
                   
                    
                    folderList.add(folder);

                }
                
                

            } finally {
                if (directory != null){
                    directory.close();
                }
            }
        }

        return folderList;
    }
	
	
	
	
	
	
	/**
	 * Returns null only for a null or blank id. count(*) always yields one row, so the result is
	 * normally that count, and 0 when the user has no rows.
	 */
	public Integer getFileCount(String useId){
		
		Integer result = null;
		
		 if (((useId == null ) || StringUtils.isBlank(useId))) {
	            
	         return result;
	     }

		            final String sql = "select count(*)  from  file where  userId = ?";

		        Cursor directory = db.rawQuery(sql, new String[] {useId });

	        if (directory == null) {

	            if(directory!=null){
	                directory.close();
	            }

	        } else {

	            try {
	                if (!directory.moveToFirst())
	                    return 0;

	                result = directory.getInt(0);
            } finally {
                if (directory != null){
                    directory.close();
                }
            }
        }
		
		return result;
	
	}
	
	
	
	//delete all files
	public void myDeleteAll() {
		// Removes every row of the file table for all users, not just one.
		if (myDeleteAll == null) {
			myDeleteAll = db.compileStatement("DELETE FROM file");
        }
		myDeleteAll.execute();
	}
	
	//delete all temp files
	public void myDeleteTempAll() {
		// Removes every filetemp row for all users.
		if (myDeleteTempAll == null) {
			myDeleteTempAll = db.compileStatement("DELETE FROM filetemp");
        }
		myDeleteTempAll.execute();
	}
	
	
	 public void addShareUserPro(String userId,  ShareUserPro pro, String tableName, String tableNameSecond) {  
			
			 // Both table names are concatenated raw into the SQL. It stamps the sharer's nick
			 // name and email on rows owned by pro's user that already have shareFlag 1, whose
			 // name is not the fixed literal bound as parameter 7, and whose parent is not among
			 // that owner's folders in tableNameSecond.
			 addShareUserPro = db.compileStatement("update  "+tableName+"   set  shareNickName=?   ,   shareEmail=?   , shareFlag=1    " +
			 		"where   userId= ?   and  ownerId= ?     and   parentDirId    not  in  (select   dirId   from   "+tableNameSecond+"" +
			 				"   where  ownerId=  ?  and  userId=?  )  and shareFlag=1   and  name!=?");
				addShareUserPro.bindString(1, pro.getNick_name());
				addShareUserPro.bindString(2, pro.getEmail());
				addShareUserPro.bindString(3, userId);
				addShareUserPro.bindString(4, pro.getUser_id());
				addShareUserPro.bindString(5, pro.getUser_id());
				addShareUserPro.bindString(6, userId);
				addShareUserPro.bindString(7, "企业共享");
				addShareUserPro.execute();
		}
	
	 
	    /**
	     * Applies the same stamping to the file table for each ShareUserPro, with directory as the
	     * folder table. Unlike addShareUserPro, it does not require shareFlag to be 1 already, and
	     * it sets shareFlag to 1. It runs in one transaction, so any failure rolls back every
	     * entry and returns false. An empty list or blank userId returns false.
	     */
	    public Boolean addShareUserBach(String userId,  List<ShareUserPro> userPros) {
	        Boolean result = false;
	        int length = userPros.size();
	        if ((userPros == null) || length == 0) {

	            return result;
	        }

	        if (StringUtils.isBlank(userId)) {

	            return result;
	        }
	        String sql = null;
	        try {
	            sql = "update  file   set  shareNickName=?   ,   shareEmail=?   , shareFlag=1    "
	                    + "where   userId= ?   and  ownerId= ?     and   parentDirId    not  in  (select   dirId   from   directory"
	                    + "   where  ownerId=  ?  and  userId=? )   and  name!=?";
	            db.beginTransaction();
	            SQLiteStatement stmt = db.compileStatement(sql);

	            for (int i = 0; i < length; i++) {

	                ShareUserPro pro =  userPros.get(i);             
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
	            db.setTransactionSuccessful();
	            result = true;
	        } catch (Exception e) {
	            result = false;
	            Log.e(TAG, "dumpline bookmark url");
	        } finally {
	            db.endTransaction();
	        }

	        return result;
	    }
	
	//delete all files of a user
	
	public void deleteAllFilesByUser(String userId) {
		// Compiled once; deletes every file row of one user and leaves filetemp untouched.
		if (myDeleteFilesStatement == null) {
			myDeleteFilesStatement = db.compileStatement("DELETE FROM file WHERE userId = ?");
        }
		myDeleteFilesStatement.bindString(1, userId);
		myDeleteFilesStatement.execute();
	}
	
	
	//删除一个
	private SQLiteStatement myDeleteFileStatement;
	
	 public void deleteFile(String userId,String fildId) {
		 // Compiled once and reused. It deletes one row matching userId and fildId.
		 if (myDeleteFileStatement == null) {
			 
			 myDeleteFileStatement = db.compileStatement("DELETE FROM file WHERE userId = ?  and fileId = ?");
	     }
			
			myDeleteFileStatement.bindString(1, userId);
			myDeleteFileStatement.bindString(2, fildId);
			myDeleteFileStatement.execute();
	 }
	 	

		/**
		 * Reads the columns by position: 0 fileId, 1 name, 2 fileSize, 3 modifyTime, 4
		 * parentDirId, 5 isStar, 6 downloading, 7 shareNickName, 8 shareFlag, which is stored as
		 * isShare. Every query passed in here must select them in exactly this order.
		 */
		private PanAdapterFile cursorToPanAdapterFile(Cursor directory) {

			PanAdapterFile adapterFile = new PanAdapterFile();
			adapterFile.setFileId(directory.getString(0));
			adapterFile.setName(directory.getString(1));
			adapterFile.setFileSize(directory.getString(2));

			directory.getString(3);

			adapterFile.setModifyTime(directory.getString(3));
			adapterFile.setParentDir(directory.getString(4));
			adapterFile.setIsStar(directory.getInt(5));
			adapterFile.setDownloading(directory.getInt(6));
			adapterFile.setShareNickName(directory.getString(7));
			adapterFile.setIsShare(directory.getInt(8));
			
			return adapterFile;
	}

}
