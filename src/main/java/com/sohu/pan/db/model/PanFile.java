/*
 * Holds one file row for the file table and its temp copy. It also supplies the reflective
 * column-map builder shared by PanDirectory and PanFileInsert. One overload builds the map from a
 * bean's declared fields, and the other filters an existing ContentValues. Both turn every value
 * into a string and drop null or empty values, so the result only names columns that carry data.
 */
package com.sohu.pan.db.model;

import android.content.ContentValues;

import com.sohu.pan.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * @描述: 文件(表 file 与 filetemp)。每个字段都是表的列。
 */
public class PanFile {
	private final static String TAG = "PanFile";

	private String userId;
	private String fileId;
	private String createrId;
	private String parentDirId;
	private String ownerId;
	private String name;
	private String hash;
	private Integer isStar;
	private Integer downloading;
	/**
	 * The underscore name is kept on purpose, because the field name is used directly as the
	 * column name.
	 */
	private String file_uid;
	private String fileSize;
	private String modifyTime;
	private String createTime;
	private String shareNickName;
	private String shareEmail;
	private Integer shareFlag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getParentDirId() {
		return parentDirId;
	}

	public void setParentDirId(String parentDirId) {
		this.parentDirId = parentDirId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Integer getIsStar() {
		return isStar;
	}

	public void setIsStar(Integer isStar) {
		this.isStar = isStar;
	}

	public Integer getDownloading() {
		return downloading;
	}

	public void setDownloading(Integer downloading) {
		this.downloading = downloading;
	}

	public String getFile_uid() {
		return file_uid;
	}

	public void setFile_uid(String file_uid) {
		this.file_uid = file_uid;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShareNickName() {
		return shareNickName;
	}

	public void setShareNickName(String shareNickName) {
		this.shareNickName = shareNickName;
	}

	public String getShareEmail() {
		return shareEmail;
	}

	public void setShareEmail(String shareEmail) {
		this.shareEmail = shareEmail;
	}

	public Integer getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(Integer shareFlag) {
		this.shareFlag = shareFlag;
	}

	/**
	 * 字段名即列名。TAG、空值不写入,只更新有值的列。读取所给对象的私有字段,PanDirectory 与
	 * PanFileInsert 也由此取值。
	 */
	public static ContentValues getContentValues(Object obj) {
		ContentValues con = new ContentValues();
		// Only fields declared on the runtime class are seen, not those of a superclass, so each
		// model class has to declare its own columns.
		Field[] files = obj.getClass().getDeclaredFields();
		try {
			for (Field f : files) {
				// Needed because every column field is private; without it f.get would throw, and
				// the catch would return whatever had been collected before that point.
				f.setAccessible(true);
				Object o = f.get(obj);
				// Drops the static TAG by name and any value whose string form is empty. Numbers
				// survive: shareFlag 0 is put as "0".
				if (!"TAG".equalsIgnoreCase(f.getName()) && (null != o && !StringUtils.isEmpty(o.toString())))// 空的不存入数据库
					con.put(f.getName(), o.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, "getContentValues is error: " + e.getMessage());
		}
		return con;
	}

	/**
	 * 已是 file 表列名的 ContentValues,去掉空值后返回。
	 */
	public static ContentValues getContentValues(ContentValues values) {
		ContentValues con = new ContentValues();
		// Every surviving value is re-put as a string, e.g. Integer 3 becomes "3", even where the
		// source held a number.
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			Object o = entry.getValue();
			if (null != o && !StringUtils.isEmpty(o.toString()))
				con.put(entry.getKey(), o.toString());
		}
		return con;
	}
}
