/*
 * Holds one queued offline operation as a row of the operation table. The constructor stamps
 * createTime from DateUtil.getModifyTime() at creation time. getContentValues turns any object's
 * declared fields into a column-to-string map, dropping TAG, id and empty values. The method enum
 * is written through toString(), which gives the constant name.
 */
package com.sohu.pan.db.model;

import android.content.ContentValues;

import com.sohu.pan.constants.OperationType;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;

import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

/**
 * @描述: 离线操作记录(表 operation)。id 由数据库生成,不写入。
 */
public class Operation {
	private final static String TAG = "Operation";

	private Integer id;
	private String userId;
	private String key;
	private String type;
	private OperationType method;
	private String params;
	private String createTime;

	public Operation() {
	}

	/**
	 * The id stays null here; the database assigns it when the row is inserted.
	 */
	public Operation(String userId, String key, String type, OperationType method, String params) {
		this.userId = userId;
		this.key = key;
		this.type = type;
		this.method = method;
		this.params = params;
		this.createTime = DateUtil.getModifyTime();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public OperationType getMethod() {
		return method;
	}

	public void setMethod(OperationType method) {
		this.method = method;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * 字段名即列名。TAG、id、空值不写入,只更新有值的列。
	 */
	public static ContentValues getContentValues(Object obj) {
		ContentValues con = new ContentValues();
		// getDeclaredFields covers only the runtime class's own fields, including the static TAG,
		// which the name test below drops.
		Field[] files = obj.getClass().getDeclaredFields();
		try {
			for (Field f : files) {
				Object o = f.get(obj);
				// id is always left out, so it is never overwritten. Values are stored as strings:
				// an Integer 0 becomes "0" and is kept, whereas "" and null are skipped, so a
				// column can never be cleared through this map.
				if (!"TAG".equalsIgnoreCase(f.getName()) && !"id".equalsIgnoreCase(f.getName()) && (null != o && !StringUtils.isEmpty(o.toString())))// 空的不存入数据库
					con.put(f.getName(), o.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, "getContentValues is error: " + e.getMessage());
		}
		return con;
	}
}
