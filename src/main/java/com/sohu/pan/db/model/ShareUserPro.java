/*
 * Holds the details of the user who shared an item. The values are copied into the shareNickName
 * and shareEmail columns of file and folder rows.
 */
package com.sohu.pan.db.model;

/**
 * @描述: 共享人信息(写入 shareNickName、shareEmail 列)
 */
public class ShareUserPro {
	/**
	 * email and nick_name start as "", so their getters return an empty string rather than null
	 * until they are set.
	 */
	private String email = "";
	private String nick_name = "";
	private String user_id;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
