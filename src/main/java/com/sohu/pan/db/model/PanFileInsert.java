/*
 * Holds the subset of file columns that is filled when a create event from the sync log is turned
 * into a row of the file table. It has no logic of its own: getContentValues reuses PanFile's
 * reflective builder, which reads only the fields declared here. Any field left null is omitted,
 * so the insert relies on the table's defaults for the other columns.
 */
package com.sohu.pan.db.model;

import android.content.ContentValues;

/**
 * @描述: 由同步日志的新建事件得到的文件行(表 file),带 shareFlag。每个字段都是表的列。
 */
public class PanFileInsert {
	private String userId;
	private String fileId;
	private String parentDirId;
	private String ownerId;
	private String name;
	private String file_uid;
	private String fileSize;
	private String modifyTime;
	// 0 未共享, 1 共享, 3 企业文件库中的共享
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

	public Integer getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(Integer shareFlag) {
		this.shareFlag = shareFlag;
	}

	/**
	 * 字段名即列名。TAG、空值不写入,只更新有值的列。
	 */
	public static ContentValues getContentValues(Object obj) {
		// The map is built from this class's nine fields; only those that are non-null and
		// non-empty are included.
		return PanFile.getContentValues(obj);
	}
}
