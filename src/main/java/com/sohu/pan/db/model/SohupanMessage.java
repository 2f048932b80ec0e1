/*
 * Holds one push message received over the websocket; it is kept in memory and never written to
 * the database. All fields except op are boxed and stay null when absent.
 */
package com.sohu.pan.db.model;

/**
 * @描述: 推送消息(websocket),不存库
 */
public class SohupanMessage {
	private Integer messageId;
	private Integer obj_type;
	// 0 上传, 3 删除, 4 更新; -1 未知
	private int op = -1;
	private String name;
	private Integer type;
	/**
	 * A Long alongside a separate String show_time; nothing here derives one from the other.
	 */
	private Long update_time;
	private String show_time;

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public Integer getObj_type() {
		return obj_type;
	}

	public void setObj_type(Integer obj_type) {
		this.obj_type = obj_type;
	}

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}
}
