/*
 * Holds one folder row for the directory table and its temp copy. It is a plain bean with no logic
 * of its own. getContentValues delegates to PanFile's reflective builder, which reads this class's
 * own declared fields, so every field name must match a column name exactly. Fields left null or
 * set to an empty string are left out of the map, so filling only a few fields updates only those
 * columns.
 */
package com.sohu.pan.db.model;

import android.content.ContentValues;

/**
 * @描述: 文件夹(表 directory 与 directorytemp)。每个字段都是表的列。
 */
public class PanDirectory {
	private String userId;
	private String createrId;
	private String operatorId;
	private String ownerId;
	private String parentDirId;
	/**
	 * encryption, hasSon, privilege, isStar and downloading are boxed Integers. Null means "not
	 * set" and is skipped. A value of 0 is written as "0", because only null and empty strings are
	 * dropped.
	 */
	private Integer encryption;
	private String dirId;
	private String name;
	private String note;
	private String shareNickName;
	private String shareEmail;
	private Integer hasSon;
	private Integer privilege;
	// 0 未共享, 1 共享, 3 企业文件库中的共享
	private Integer shareFlag;
	private Integer isStar;
	private Integer downloading;
	/**
	 * The size is kept as a string and written unchanged. A string column holding "" is dropped
	 * exactly as a null one is.
	 */
	private String directorySize;
	private String modifyTime;
	private String createTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getParentDirId() {
		return parentDirId;
	}

	public void setParentDirId(String parentDirId) {
		this.parentDirId = parentDirId;
	}

	public Integer getEncryption() {
		return encryption;
	}

	public void setEncryption(Integer encryption) {
		this.encryption = encryption;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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

	public Integer getHasSon() {
		return hasSon;
	}

	public void setHasSon(Integer hasSon) {
		this.hasSon = hasSon;
	}

	public Integer getPrivilege() {
		return privilege;
	}

	public void setPrivilege(Integer privilege) {
		this.privilege = privilege;
	}

	public Integer getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(Integer shareFlag) {
		this.shareFlag = shareFlag;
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

	public String getDirectorySize() {
		return directorySize;
	}

	public void setDirectorySize(String directorySize) {
		this.directorySize = directorySize;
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

	/**
	 * 字段名即列名。TAG、空值不写入,只更新有值的列。
	 */
	public static ContentValues getContentValues(Object obj) {
		// PanFile.getContentValues reflects over obj.getClass(), so a PanDirectory passed here
		// yields directory columns, not file columns. It also calls setAccessible, so these
		// private fields can be read.
		return PanFile.getContentValues(obj);
	}
}
