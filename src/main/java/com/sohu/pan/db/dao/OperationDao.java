/*
 * Stores and reads per-user operation records in the operation table through one SQLiteDatabase
 * obtained from DBHelper in the constructor. Rows are added either straight from an Operation
 * model or through the five-string addOperation. That method first reads the rows already held for
 * the same user and key via getOperationByIds, then chooses between inserting, replacing or
 * updating. loadAllOperation returns a user's rows oldest first, converting each by column
 * position in cursorToOperation, and the delete methods remove one row or all of a user's rows.
 */
package com.sohu.pan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.pan.constants.OperationType;
import com.sohu.pan.db.model.Operation;
import com.sohu.pan.db.util.DBHelper;
import com.sohu.pan.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class OperationDao {

	private final String TAG = "OperationDao";
	private final String tableName = "operation";

	private final DBHelper dbHelper;
	private final SQLiteDatabase db;

	public OperationDao(Context context) {
		this.dbHelper = new DBHelper(context);
		this.db = dbHelper.getDB();
	}

	/**
	 * 添加操作记录
	 * @param operation
	 * @return
	 */
	public Integer addOperation(Operation operation) {
		ContentValues values = Operation.getContentValues(operation);
		long result = db.insert(tableName, null, values);
		// SQLiteDatabase.insert returns -1 when no row is written, which becomes null; otherwise
		// the new row id is narrowed to int.
		Integer primaryKey = -1L != result ? (int) result : null;
		return primaryKey;
	}

	/**
	 * 删除所有操作记录
	 * @param userId
	 * @return
	 */
	public boolean deleteOperation(String userId) {
		// True only when at least one row matched, so a user with no rows gives false.
		return db.delete(tableName, "userId = ?", new String[] { userId }) > 0;
	}

	/**
	 * 	删除一条记录
	 * @param userId
	 * @param id
	 * @return
	 */
	public boolean deleteOperationOne(String userId, Integer id) {
		try {
			String exec = "delete from " + tableName + " where userId = ? "
					+ " and id = ?";
			// execSQL reports no row count, so true means only that no exception occurred, even
			// when no row had this id.
			db.execSQL(exec, new Object[] { userId, id });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 加载用户所有操作记录
	 * @param userId
	 * @return
	 */
	public List<Operation> loadAllOperation(String userId) {
		// A null or blank id gives null rather than an empty list; a user with no rows gives an
		// empty list.
		if (StringUtils.isBlank(userId)) {
			return null;
		} else {
			Log.i("loadAllOperation", "loadAllOperation");
			String sql = "select * from " + tableName
					+ " where userId = ?  order by createTime";
			List<Operation> operations = new ArrayList<Operation>();
			Cursor c = db.rawQuery(sql, new String[] { userId.toString() });
			if (c == null) {
				return null;
			} else {
				try {
					while (c.moveToNext()) {
						operations.add(cursorToOperation(c));
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
			return operations;
		}
	}

	private Operation cursorToOperation(Cursor c) {
		if (c == null) {
			return null;
		} else {
			// (id, userId, key, type, method, params, time)
			Operation operation = new Operation();
			operation.setId(c.getInt(0));
			Log.i(TAG, ""+c.getInt(0));
			Log.i(TAG, ""+c.getString(1));
			Log.i(TAG, ""+c.getString(2));
			Log.i(TAG, ""+c.getString(3));
			Log.i(TAG, ""+c.getString(4));
			Log.i(TAG, ""+c.getString(5));
			Log.i(TAG, ""+c.getString(6));
			operation.setUserId(c.getString(1));
			operation.setKey(c.getString(2));
			operation.setType(c.getString(3));
			// valueOf needs the stored text to match an OperationType constant name exactly: other
			// text throws IllegalArgumentException, null throws NullPointerException, and
			// loadAllOperation catches neither.
			operation.setMethod(OperationType.valueOf(c.getString(4)));
			operation.setParams(c.getString(5));
			operation.setCreateTime(c.getString(6));
			return operation;
		}
	}

	/**
	 * 清空记录表
	 * @param userid
	 * @return
	 */
	public boolean truncateOperation(String userid) {
		try {
			String exec = "delete from " + tableName + " where userId = ? ";
			// Removes the same rows as deleteOperation, but returns true whenever the statement
			// runs, whether or not any row matched.
			db.execSQL(exec, new Object[] { userid });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Columns come back as type at index 0, method at 1 and params at 2, and addOperation reads
	 * them by these positions. The caller owns the cursor and must close it. SQLite matches column
	 * names case-insensitively, so userid is the same column as userId.
	 */
	public Cursor getOperationByIds(String userId,String key){
		// 查询看是否有这个key的记录
		Cursor cur = db.query(tableName, new String[] {"type", "method", "params"},
				"userid = ? and key = ?",
				new String[] {userId, key}, null, null, null);
		return cur;
	}

	/**
	 * Records one operation while merging it with rows already held for the same user and key, and
	 * returns false if any statement throws. createTime is whole seconds since the epoch as text,
	 * e.g. 5,250 ms gives "5".
	 */
	public boolean addOperation(String userId, String key, String type,
			String method, String params) {

		String exec = "";
		Object[] args = new Object[0];

		Cursor cur = null;
		try{
			cur = this.getOperationByIds(userId, key);
			cur.moveToFirst();
			// No earlier row for this user and key, so the operation is stored as a new row.
			if(cur.getCount() == 0){
				exec = "insert into" +
						" operation (userid, key, type, method, params, createTime)" +
						"values(?,?,?,?,?,?)";
				args = new Object[] {userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000)};
				Log.i("SQL", exec);
			}else if(!"0".equals(key) && key != null){
				// A delete supersedes whatever is held for the key: those rows are removed at
				// once, then the final execSQL inserts the delete itself. The two statements are
				// separate, so if the insert throws, the earlier rows stay deleted.
				if("delete".equals(type)){
					//查询操作为delete,说明之前的操作都可以放弃，执行insert
					exec = "delete from " + tableName + " where key = ? and userid = ?";
					db.execSQL(exec, new Object[] {key, userId});

					exec = "insert into " + tableName +
						" (userId, key, type, method, params, createTime)" +
						"values(?,?,?,?,?,?)";
					args = new Object[] {userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000)};
					Log.i("SQL", exec);

				}else if("update".equals(type)){
					// Looks for an earlier row with the same method (index 1). On a match, params
					// and createTime of the rows with that key and method are overwritten instead
					// of a row being added.
					do{
						if(method.equals(cur.getString(1))){
							exec =  "update " + tableName + " set params = ?,createTime = ? " +
									" where key = ? and method = ? and userid = ?";
							args = new Object[] {params, String.valueOf(System.currentTimeMillis() / 1000), key, method, userId};
						}
						Log.i("SQL", exec);
					}while(cur.moveToNext());
				}
			}else if("delete".equals(type)){
				//查询操作为delete,说明之前的操作都可以放弃，执行insert
				exec = "delete from " + tableName + " where key = ? and userid = ?";
				// Reached when key is "0" or null. Rows are deleted as above, but an insert of
				// this delete is prepared only if some earlier row's type (index 0) is not insert.
				// If every earlier row was an insert, exec still holds the delete statement, with
				// an empty args array, when it reaches execSQL.
				db.execSQL(exec, new Object[] {key, userId});
				do{
					if(!"insert".equals(cur.getString(0))){
						exec = "insert into " + tableName +
							" (userid, key, type, method, params, createTime)" +
							"values(?,?,?,?,?,?)";
						args = new Object[] {userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000)};
					}
					Log.i("SQL", exec);
				}while(cur.moveToNext());
			}else if("update".equals(type)){
				// Same method matching as the update case above, here for a key of "0" or null.
				cur.moveToFirst();
				do{
					if(method.equals(cur.getString(1))){
						exec =  "update " + tableName + " set params = ?,createTime = ? " +
								" where key = ? and method = ? and userid = ?";
						args = new Object[] {params, String.valueOf(System.currentTimeMillis() / 1000), key, method, userId};
					}
					Log.i("SQL", exec);
				}while(cur.moveToNext());
			}
			// Runs whichever statement the chosen branch left in exec and args. When none was
			// chosen (an update whose method matches no earlier row, or another type), the new
			// operation is inserted.
			if("".equals(exec)){
				exec = "insert into " + tableName +
					" (userid, key, type, method, params, createTime)" +
					"values(?,?,?,?,?,?)";
				args = new Object[] {userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000)};
			}
			db.execSQL(exec, args);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			// Closes the lookup cursor on every path, including after an exception.
			if(cur != null){
				cur.close();
			}
		}
	}
}
