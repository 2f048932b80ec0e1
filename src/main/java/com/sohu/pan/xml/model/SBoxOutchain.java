/*
 * Carries the options for creating or updating a share link, and is the type that
 * createOutsideChain and updateOutLink take. Each field has a plain getter and setter with no
 * checks, so any field may be null.
 */
package com.sohu.pan.xml.model;

import java.util.Date;

/**
 * 外链参数
 */
public class SBoxOutchain {
	private String fileLasestId;
	private String password;
	/**
	 * hasPassword is set on its own, apart from password, and nothing here keeps the two in
	 * agreement.
	 */
	private Integer hasPassword;
	private String memo;
	/**
	 * The same Date object is stored and handed back, so changing it after setExpiredate also
	 * changes what this holder returns.
	 */
	private Date expiredate;
	private Integer shareType;
	private Integer sharePrivilege;
	private Integer language;

	public String getFileLasestId() {
		return fileLasestId;
	}

	public void setFileLasestId(String fileLasestId) {
		this.fileLasestId = fileLasestId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(Integer hasPassword) {
		this.hasPassword = hasPassword;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Date getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(Date expiredate) {
		this.expiredate = expiredate;
	}

	public Integer getShareType() {
		return shareType;
	}

	public void setShareType(Integer shareType) {
		this.shareType = shareType;
	}

	public Integer getSharePrivilege() {
		return sharePrivilege;
	}

	public void setSharePrivilege(Integer sharePrivilege) {
		this.sharePrivilege = sharePrivilege;
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}
}
