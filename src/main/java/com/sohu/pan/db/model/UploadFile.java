/*
 * Holds one upload-queue row of the upload table, plus per-item progress that lives only in memory
 * while the upload list is shown. getContentValues turns the persistent fields into a
 * column-to-string map. Transient fields are skipped by their modifier, so the progress data never
 * reaches the table.
 */
package com.sohu.pan.db.model;

import android.content.ContentValues;

import com.sohu.pan.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.lang.StringUtils;

/**
 * @描述: 上传文件(表 upload),以及上传列表在内存中的进度。
 */
public class UploadFile {
	private final static String TAG = "UploadFile";

	private String userId;
	private String name;
	private String type;
	private String totalSize;
	private String dirId;
	private String path;
	private Integer status;
	/**
	 * Every field above this line is a column and is written when it is non-empty.
	 */
	private String createTime;

	// 以下为内存中的上传状态,不是表的列,不写入数据库
	// null 或 0 等待, 2 上传中, 3 已完成
	private transient Integer uploading;
	// 上传进度 0..1
	private transient double uploadLine;
	// 图标资源id
	private transient Integer typePngAddress;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getUploading() {
		return uploading;
	}

	public void setUploading(Integer uploading) {
		this.uploading = uploading;
	}

	public double getUploadLine() {
		return uploadLine;
	}

	public void setUploadLine(double uploadLine) {
		this.uploadLine = uploadLine;
	}

	public Integer getTypePngAddress() {
		return typePngAddress;
	}

	public void setTypePngAddress(Integer typePngAddress) {
		this.typePngAddress = typePngAddress;
	}

	/**
	 * 字段名即列名。TAG、transient 字段、空值不写入,只更新有值的列。
	 */
	public static ContentValues getContentValues(Object obj) {
		ContentValues con = new ContentValues();
		// Includes the static TAG and the transient progress fields, which the condition below
		// filters out.
		Field[] files = obj.getClass().getDeclaredFields();
		try {
			for (Field f : files) {
				Object o = f.get(obj);
				// The transient test matters most for uploadLine, a primitive double that is
				// always non-empty (e.g. "0.0"); without the test it would be put into every map
				// as a column the table lacks.
				if (!"TAG".equalsIgnoreCase(f.getName()) && !Modifier.isTransient(f.getModifiers()) && (null != o && !StringUtils.isEmpty(o.toString())))// 空的不存入数据库
					con.put(f.getName(), o.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, "getContentValues is error: " + e.getMessage());
		}
		return con;
	}
}
