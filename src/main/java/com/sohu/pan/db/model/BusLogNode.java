/*
 * Mutable record of one user operation on an object. It pairs what was done (operation code,
 * object id and type) with who and where (owner, operator, platform, source and destination
 * directories, permission group). All fields are boxed types or strings with no initial values, so
 * any getter may return null, and unboxing such a null in calling code throws a
 * NullPointerException.
 */
package com.sohu.pan.db.model;

/**
 * @描述: 用户行为对象
 */
public class BusLogNode {

	private Integer id;
	private String parent_id;
	private String dst_dir;
	private Integer shareFlag;

	/**
	 * op and obj_type are plain Integer codes, and this class keeps no mapping from the codes to
	 * their meanings.
	 */
	private Integer op;// 操作类型
	private String obj_id;// 对象ID
	private Integer obj_type;//对象类型
	/**
	 * Kept as an unparsed string, so its format is whatever the code that filled it wrote.
	 */
	private String create_time;//创建时间
	private Integer owner_id;//所属用户ID

	private String platform;//平台标识符
	private String hash;//哈希
	/**
	 * Long rather than Integer, so values above Integer.MAX_VALUE (2147483647) still fit.
	 */
	private Long size;//对象大小
	private Integer operator_id;//操作者用户ID
	private String file_uid;//文件UID
	private Integer perm_group_id;//权限组ID
	private String src_dir;//源目录

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The parent_id accessors are split around the dst_dir and shareFlag ones, and setParent_id
	 * sits further down.
	 */
	public String getParent_id() {
		return parent_id;
	}

	public String getDst_dir() {
		return dst_dir;
	}

	public void setDst_dir(String dst_dir) {
		this.dst_dir = dst_dir;
	}

	public Integer getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(Integer shareFlag) {
		this.shareFlag = shareFlag;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public Integer getOp() {
		return op;
	}

	public void setOp(Integer op) {
		this.op = op;
	}

	public String getObj_id() {
		return obj_id;
	}

	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}

	public Integer getObj_type() {
		return obj_type;
	}

	public void setObj_type(Integer obj_type) {
		this.obj_type = obj_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public Integer getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(Integer owner_id) {
		this.owner_id = owner_id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Integer getOperator_id() {
		return operator_id;
	}

	public void setOperator_id(Integer operator_id) {
		this.operator_id = operator_id;
	}

	public String getFile_uid() {
		return file_uid;
	}

	public void setFile_uid(String file_uid) {
		this.file_uid = file_uid;
	}

	public Integer getPerm_group_id() {
		return perm_group_id;
	}

	public void setPerm_group_id(Integer perm_group_id) {
		this.perm_group_id = perm_group_id;
	}

	public String getSrc_dir() {
		return src_dir;
	}

	public void setSrc_dir(String src_dir) {
		this.src_dir = src_dir;
	}
}
