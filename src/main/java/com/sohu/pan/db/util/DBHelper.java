/*
 * Creates and versions the app's SQLite database: the constructor binds the file name and schema
 * version, and the platform helper calls onCreate on a new file or onUpgrade when the stored
 * version is older. Both run DDL strings kept in one static map, and they run every table
 * statement before any index statement. One static handle, opened by getDB and cleared by close,
 * is shared by every instance. A private mapper turns a row read by column position into a
 * PanAdapterFile.
 */
package com.sohu.pan.db.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sohu.pan.api.FileBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.PanAdapterFile;

import java.util.HashMap;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Static, so all DBHelper instances share one handle; getDB fills it and close empties it.
	 */
	protected static SQLiteDatabase db;

	/**
	 * Raising this makes the platform call onUpgrade with the stored and new numbers; the branches
	 * there test for 25 and 28.
	 */
	private static final int VERSION = 28;
	private static final String DATABASE_NAME = "pan.db";
	private static final String TAG = "DBHelper";
	private static final String CREATE_TABLE_PAN_USER = "CREATE TABLE if not exists panuser ( "
			+ "user_id              TEXT PRIMARY KEY, "
			+ " corp_name            text,"
			+ " domain_id            text,"
			+ " email                text,  "
			+ " guide_flag           int,"
			+ " isAdmin              int,"
			+ " nick_name            text,"
			+ " passwd_reset_flag    int, "
			+ " phone                text,"
			+ " quota                text, "
			+ " share_email_flag     int, "
			+ " status               int, "
			+ " trash_pwd            text,"
			+ " used                 text,"
			+ " username             text,"
			+ " is_login             int)";

	/**
	 * Rows are keyed by (userId, dirId), so there is one row per directory per user. Inserting a
	 * row whose pair already exists replaces the old row instead of failing.
	 */
	private static final String CREATE_TABLE_PAN_DIRCTORY = " create table if not exists directory ("
			+ "    userId TEXT,"
			+ "     createrId TEXT,"
			+ "    operatorId TEXT,"
			+ "     ownerId TEXT,"
			+ "      parentDirId TEXT,"
			+ "      encryption TEXT,"
			+ "       dirId TEXT,"
			+ "       name TEXT,"
			+ "     note TEXT,"
			+ "   shareNickName TEXT,"
			+ "     shareEmail TEXT,"
			+ "   hasSon INTEGER,"
			+ "   privilege INTEGER,"
			+ "   shareFlag INTEGER,"
			+ "   isStar INTEGER,"
			+ "   downloading INTEGER,"
			+ "   directorySize TEXT,"
			+ "   modifyTime DATETIME,"
			+ "   createTime DATETIME,"
			+ "   downloadTime DATETIME DEFAULT NOW,"
			+ "   UNIQUE(userId, dirId) ON CONFLICT REPLACE)";
	
	/**
	 * Same columns and replace-on-conflict key as the file table.
	 */
	private static final String CREATE_TABLE_PAN_FILE_TEMP  = "create table if not exists filetemp ("
			+ "          userId TEXT, "
			+ "    fileId TEXT, "
			+ "    createrId TEXT, "
			+ "    parentDirId TEXT, "
			+ "    ownerId TEXT, "
			+ "    name  TEXT, "
			+ "    hash  TEXT, "
			+ "    isStar INTEGER, "
			+ "    downloading INTEGER, "
			+ "    file_uid TEXT, "
			+ "    fileSize TEXT, "
			+ "    modifyTime DATETIME, "
			+ "    createTime DATETIME, "
			+ "    downloadTime DATETIME DEFAULT NOW , "
			+ "    shareNickName TEXT,   "
			+ "    shareEmail TEXT, "
			+ "    shareFlag INTEGER, "
			+ "    UNIQUE(userId, fileId) ON CONFLICT REPLACE)";
	/**
	 * Same columns and replace-on-conflict key as the directory table.
	 */
	private static final String CREATE_TABLE_PAN_DIRECTORY_TEMP = " create table if not exists directorytemp ("
			+ "    userId TEXT,"
			+ "     createrId TEXT,"
			+ "    operatorId TEXT,"
			+ "     ownerId TEXT,"
			+ "      parentDirId TEXT,"
			+ "      encryption TEXT,"
			+ "       dirId TEXT,"
			+ "       name TEXT,"
			+ "     note TEXT,"
			+ "   shareNickName TEXT,"
			+ "     shareEmail TEXT,"
			+ "   hasSon INTEGER,"
			+ "   privilege INTEGER,"
			+ "   shareFlag INTEGER,"
			+ "   isStar INTEGER,"
			+ "   downloading INTEGER,"
			+ "   directorySize TEXT,"
			+ "   modifyTime DATETIME,"
			+ "   createTime DATETIME,"
			+ "   downloadTime DATETIME DEFAULT NOW,"
			+ "   UNIQUE(userId, dirId) ON CONFLICT REPLACE)";
	private static final String CREATE_TABLE_PAN_FILE = "create table if not exists file ("
			+ "          userId TEXT, "
			+ "    fileId TEXT, "
			+ "    createrId TEXT, "
			+ "    parentDirId TEXT, "
			+ "    ownerId TEXT, "
			+ "    name  TEXT, "
			+ "    hash  TEXT, "
			+ "    isStar INTEGER, "
			+ "    downloading INTEGER, "
			+ "    file_uid TEXT, "
			+ "    fileSize TEXT, "
			+ "    modifyTime DATETIME, "
			+ "    createTime DATETIME, "
			+ "    downloadTime DATETIME DEFAULT NOW , "
			+ "    shareNickName TEXT,   "
			+ "    shareEmail TEXT, "
			+ "    shareFlag INTEGER, "
			+ "    UNIQUE(userId, fileId) ON CONFLICT REPLACE)";
	/**
	 * Keyed by (userId, fileId) with replace on conflict; isStar and range fall back to 0 when an
	 * insert leaves them out.
	 */
	private static final String CREATE_TABLE_PAN_ICOLLECTION = "create table if not exists idownload ("
			+ " userId TEXT, "
			+ "parentDir  TEXT, "
			+ "fileType   TEXT, "
			+ "fileId     TEXT , "
			+ "name  TEXT, "
			+ "shareNickName  TEXT, "
			+ "downloading  INTEGER, "
			+ "typePngAddress  INTEGER, "
			+ "isShare  INTEGER, "
			+ "fileSize  TEXT, "
			+ "modifyTime  DATETIME, "
			+ "isStar  INTEGER DEFAULT 0, "
			+ "range   INTEGER DEFAULT 0, "
			+ "UNIQUE(userId, fileId) ON CONFLICT REPLACE)";
	/**
	 * The only table with an autoincrement id and no unique key, so inserts always append a row
	 * and never replace one; every column except params and createTime must be supplied.
	 */
	private static final String CREATE_TABLE_PAN_OPERATION = "create table if not exists operation ("
			+ "id integer primary key autoincrement not null,"
			+ "userId varchar(20) not null,"
			+ "key varchar(50) not null,"
			+ "type varchar(10) not null,"
			+ "method varchar(20) not null,"
			+ "params varchar(100),"
			+ "createTime timestamp)";
	
	private static final String CREATE_TABLE_PAN_UPLOADOPERATION = "create table if not exists uploadoperation ("
			+ " userId TEXT, "
			+ "fileName TEXT, "
			+ "type TEXT, "
			+ "totalSize TEXT, "
			+ "dirId TEXT, "
			+ "status INTEGER, "
			+ "createTime DATETIME, "
			+ "UNIQUE(userId, fileName) ON CONFLICT REPLACE)";
	
	/**
	 * Unique on (userId, name, path): the same name under two paths gives two rows, while the same
	 * name and path replaces the row.
	 */
	private static final String CREATE_TABLE_PAN_UPLOAD = "create table if not exists upload ("
			+ " userId TEXT, "
			+ "name TEXT, "
			+ "type TEXT, "
			+ "totalSize TEXT, "
			+ "dirId TEXT, "
			+ "path  TEXT, "
			+ "status INTEGER, "
			+ "createTime DATETIME, "
			+ "UNIQUE(userId, name,path) ON CONFLICT REPLACE)";
	
	
	/**
	 * Builds directory_index on directory(userId,parentDirId); the map stores it under the key
	 * file_index.
	 */
	private static final String CREATE_INDEXT_PAN_FILE = "CREATE INDEX directory_index ON directory(userId,parentDirId)";
	
	/**
	 * Builds file_index on file(userId,parentDirId) and is stored under the key directory_index.
	 * It has no IF NOT EXISTS, so it throws if the index is already there.
	 */
	private static final String CREATE_INDEXT_PAN_DIRCTORY = "CREATE INDEX file_index ON  file(userId,parentDirId)";

	/**
	 * Indexes upload by user, path and dirId; it can only run after the upload table exists.
	 */
	private static final String CREATE_INDEXT_UPLOAD = "CREATE INDEX upload_index ON upload(userId,path,dirId)";
	
	// Keys containing "_" are indexes; they are created after all tables
	private static final Map<String,String> createTableMap = new HashMap<String,String>();
	
	 static { 
		 createTableMap.put("panuser", CREATE_TABLE_PAN_USER);
		 createTableMap.put("directory", CREATE_TABLE_PAN_DIRCTORY);
		 createTableMap.put("file", CREATE_TABLE_PAN_FILE);
		 createTableMap.put("operation", CREATE_TABLE_PAN_OPERATION);
		 createTableMap.put("uploadoperation", CREATE_TABLE_PAN_UPLOADOPERATION);
		 createTableMap.put("upload", CREATE_TABLE_PAN_UPLOAD);
		 createTableMap.put("idownload", CREATE_TABLE_PAN_ICOLLECTION);
		 createTableMap.put("directorytemp", CREATE_TABLE_PAN_DIRECTORY_TEMP);
		 createTableMap.put("filetemp", CREATE_TABLE_PAN_FILE_TEMP);
		 createTableMap.put("directory_index", CREATE_INDEXT_PAN_DIRCTORY);
		 createTableMap.put("file_index", CREATE_INDEXT_PAN_FILE);
		 createTableMap.put("upload_index", CREATE_INDEXT_UPLOAD);
    }

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	/**
	 * The handle is opened lazily on first use and reused until close().
	 */
	public synchronized SQLiteDatabase getDB(){
		if(db == null){
			// The first getWritableDatabase call on a file is what triggers onCreate or onUpgrade.
			db = this.getWritableDatabase();
		}
		return db;
	}
	@Override
	public void close(){
		if(db != null && db.isOpen()){
			Log.i(TAG, "close db");
			db.close();
		}
		// Nulled even when the handle was already closed, so the next getDB reopens through
		// getWritableDatabase.
		db = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(TAG, "db onCreate");
		// HashMap iteration order is unspecified, so two passes are needed. This pass runs only
		// tables, whose keys have no underscore, and the next runs only indexes, so every index
		// finds its table in place.
		for(Map.Entry<String,String> entry : createTableMap.entrySet()){
			if(entry.getKey().contains("_")){
				continue;
			}
			db.execSQL(entry.getValue());
		}
		for(Map.Entry<String,String> entry : createTableMap.entrySet()){
			if(!entry.getKey().contains("_")){
				continue;
			}
			db.execSQL(entry.getValue());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions below 25 are rebuilt. For example, 24 to 28 drops eight tables and recreates
		// everything from the map, so their rows are lost. Going from 25, 26 or 27 to 28 takes the
		// else branch instead.
		if(oldVersion < 25){
			// All drops and creates share one transaction. If any DROP fails, for example on an
			// absent table since there is no IF EXISTS, the catch logs and returns, and
			// endTransaction in finally rolls every step back.
			db.beginTransaction();
			try {
				db.execSQL("DROP TABLE  panuser");
				db.execSQL("DROP TABLE  directory");
				db.execSQL("DROP TABLE  file");
				db.execSQL("DROP TABLE  operation");
				db.execSQL("DROP TABLE  uploadoperation");
				db.execSQL("DROP TABLE  idownload");
				db.execSQL("DROP TABLE  directorytemp");
				db.execSQL("DROP TABLE  filetemp");
				
				// These puts store the same strings the static block already holds, so the map is
				// unchanged. The loops below still see upload and upload_index from the static
				// block, and upload, which is not dropped, is skipped by if not exists.
				createTableMap.put("panuser", CREATE_TABLE_PAN_USER);
				createTableMap.put("directory", CREATE_TABLE_PAN_DIRCTORY);
				createTableMap.put("file", CREATE_TABLE_PAN_FILE);
				createTableMap.put("operation", CREATE_TABLE_PAN_OPERATION);
				createTableMap.put("uploadoperation", CREATE_TABLE_PAN_UPLOADOPERATION);
				createTableMap.put("idownload", CREATE_TABLE_PAN_ICOLLECTION);
				createTableMap.put("directorytemp", CREATE_TABLE_PAN_DIRECTORY_TEMP);
				createTableMap.put("filetemp", CREATE_TABLE_PAN_FILE_TEMP);
				createTableMap.put("directory_index", CREATE_INDEXT_PAN_DIRCTORY);
				createTableMap.put("file_index", CREATE_INDEXT_PAN_FILE);
				for(Map.Entry<String,String> entry : createTableMap.entrySet()){
					if(entry.getKey().contains("_")){
						continue;
					}
					db.execSQL(entry.getValue());
				}
				for(Map.Entry<String,String> entry : createTableMap.entrySet()){
					if(!entry.getKey().contains("_")){
						continue;
					}
					db.execSQL(entry.getValue());
				}
				// Set only after every statement has succeeded, just before the transaction is
				// marked successful.
				Global.newVersion = true;
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return;
			} finally{
				db.endTransaction();
			}
		}else if(newVersion == 28){
			db.execSQL(CREATE_TABLE_PAN_UPLOAD);
			db.execSQL(CREATE_INDEXT_UPLOAD);
			db.execSQL("ALTER TABLE file ADD COLUMN shareNickName TEXT");
			db.execSQL("ALTER TABLE file ADD COLUMN shareEmail TEXT");
			db.execSQL("ALTER TABLE file ADD COLUMN shareFlag TEXT");

			db.execSQL("ALTER TABLE filetemp  ADD  COLUMN shareNickName TEXT");
			db.execSQL("ALTER TABLE filetemp  ADD  COLUMN shareEmail TEXT");
			db.execSQL("ALTER TABLE filetemp  ADD  COLUMN shareFlag TEXT");
		}
	}
	
	/**
	 * Reads columns by position, so the query must select them in exactly this order; positions 5
	 * and 10 are never read. Column 4 must not be null, because its uppercased value picks the
	 * icon through FileBiz.getIconAddress with Global.iconMap.
	 */
	private PanAdapterFile cursorToPanAdapterFile(Cursor cursor) {
		PanAdapterFile panAdapterFile = new PanAdapterFile();
		panAdapterFile.setFileId(cursor.getString(0));
		panAdapterFile.setName(cursor.getString(1));
		panAdapterFile.setFileSize(cursor.getString(2));
		panAdapterFile.setModifyTime(cursor.getString(3));
		panAdapterFile.setFileType(cursor.getString(4));
		panAdapterFile.setTypePngAddress(FileBiz.getIconAddress(
				panAdapterFile.getFileType().toUpperCase(),Global.iconMap));
		panAdapterFile.setDownloading(cursor.getInt(6));
		panAdapterFile.setParentDir(cursor.getString(7));
		panAdapterFile.setIsShare(cursor.getInt(8));
		panAdapterFile.setShareNickName(cursor.getString(9));
		panAdapterFile.setUserId(cursor.getString(11));
		panAdapterFile.setIsStar(cursor.getInt(12));
		return panAdapterFile;
	}

}
