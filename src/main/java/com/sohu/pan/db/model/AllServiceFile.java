/*
 * Mutable record of one stored file or folder entry, with every attribute held as a String,
 * including sizes, flags, used space and timestamps. There is only the implicit no-argument
 * constructor, so each field starts null until its setter is called. Each getter and setter passes
 * the value straight through with no parsing or checks, so callers must convert the numeric and
 * flag values themselves.
 */
package com.sohu.pan.db.model;

public class AllServiceFile {

	private String id;
	private String table;//		存取表名称
	private String ownerId;
	/**
	 * The accessors keep this lower-case spelling, so the bean property is nameindex, not
	 * nameIndex.
	 */
	private String nameindex;
	private String parentDir;//	父目录id
	private String name;//	文件名称
	/**
	 * Kept apart from name, so changing the name through setName leaves this value as it was.
	 */
	private String sourcename;//	源文件名称
	private String creatorId;
	/**
	 * The property name keeps this spelling in getModifedBy and setModifedBy, so any lookup by
	 * property name must use modifedBy.
	 */
	private String modifedBy;
	/**
	 * Like the other flag fields, this is free text with no allowed values defined in this class,
	 * so compare it with equals rather than expecting a boolean.
	 */
	private String hasSon;//	是否存在子目录
	private String deleted;//	是否删除
	private String hasOutChain;//	是否存在外链
	private String anonymousUpload;//	是否允许匿名上传
	/**
	 * Creation time and date are separate strings, as are modification time and date; nothing in
	 * this class keeps either pair in step, so set both when one changes.
	 */
	private String createTime;//	创建时间
	private String createDate;//	创建日期
	private String modifyTime;//	更改时间
	private String modifyDate;//	更改日期
	/**
	 * Because this and size are strings, comparing them directly is lexical: "9" sorts after "10",
	 * so parse them to numbers before comparing or summing.
	 */
	private String usedSpace;//	文件夹大小
	private String size;//	文件大小
	/**
	 * Stored and returned exactly as given; the accessors do no transformation or masking.
	 */
	private String secretKey;//	文件密钥
	private String privilege;
	private String shareFlag;//		分享标识
	private String oldDirId;
	private String encryption;//		加密标识
	private String note;//		备注
	private String followDelete;//		跟删标记
	private String operator;//		操作人
	private String shareEmail;//		分享邮箱
	private String shareUserName;//		分享用户名

	/**
	 * The getters and setters below are in alphabetical order of property name, not in field
	 * order, and each one is a direct read or write of its field.
	 */
	public String getAnonymousUpload() {
		return anonymousUpload;
	}

	public void setAnonymousUpload(String anonymousUpload) {
		this.anonymousUpload = anonymousUpload;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public String getFollowDelete() {
		return followDelete;
	}

	public void setFollowDelete(String followDelete) {
		this.followDelete = followDelete;
	}

	public String getHasOutChain() {
		return hasOutChain;
	}

	public void setHasOutChain(String hasOutChain) {
		this.hasOutChain = hasOutChain;
	}

	public String getHasSon() {
		return hasSon;
	}

	public void setHasSon(String hasSon) {
		this.hasSon = hasSon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModifedBy() {
		return modifedBy;
	}

	public void setModifedBy(String modifedBy) {
		this.modifedBy = modifedBy;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameindex() {
		return nameindex;
	}

	public void setNameindex(String nameindex) {
		this.nameindex = nameindex;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOldDirId() {
		return oldDirId;
	}

	public void setOldDirId(String oldDirId) {
		this.oldDirId = oldDirId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getParentDir() {
		return parentDir;
	}

	public void setParentDir(String parentDir) {
		this.parentDir = parentDir;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getShareEmail() {
		return shareEmail;
	}

	public void setShareEmail(String shareEmail) {
		this.shareEmail = shareEmail;
	}

	public String getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(String shareFlag) {
		this.shareFlag = shareFlag;
	}

	public String getShareUserName() {
		return shareUserName;
	}

	public void setShareUserName(String shareUserName) {
		this.shareUserName = shareUserName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getUsedSpace() {
		return usedSpace;
	}

	public void setUsedSpace(String usedSpace) {
		this.usedSpace = usedSpace;
	}

}
