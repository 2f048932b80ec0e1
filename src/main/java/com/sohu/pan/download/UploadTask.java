/*
 * Mutable holder for one upload job: its source path, name, parent directory, total length,
 * progress, pause and cancel flags, and the UploadList handler linked to it.
 * TaskPool.removeUploadTask finds a task by path and parentDir together. setAddLenght() derives
 * the per-step read and write length from the bytes still to send.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.activity.UploadList;
import com.sohu.pan.constants.UploadError;

public class UploadTask{
	
	private String fileId;

	private Context context;
	
	private String path;

	private String name;

	private int addLenght; // 每次读写长度
	
	private UploadError error;
	
	private String fileType;
	
	private int uploadNum;
	
	private String parentDir;
	
	/**
	 * Total length; setAddLenght() subtracts range from it to get the bytes still to send.
	 */
	private Long uploadLength;
	
	private Boolean pause;
	
	private Boolean cancle;
	
	/**
	 * Subtracted from uploadLength in setAddLenght(); must be set before that call.
	 */
	private Long range;
	
	public String getParentDir() {
		return parentDir;
	}

	public void setParentDir(String parentDir) {
		this.parentDir = parentDir;
	}

	public Long getUploadLength() {
		return uploadLength;
	}

	public void setUploadLength(Long uploadLength) {
		this.uploadLength = uploadLength;
	}

	public Boolean getPause() {
		return pause;
	}

	public void setPause(Boolean pause) {
		this.pause = pause;
	}

	public Boolean getCancle() {
		return cancle;
	}

	public void setCancle(Boolean cancle) {
		this.cancle = cancle;
	}

	public Long getRange() {
		return range;
	}

	public void setRange(Long range) {
		this.range = range;
	}

	private UploadList.UploadHandler refreshHandler; // 对应创建该示例的父对象,随着不断更新优先级
	
	public UploadList.UploadHandler getRefreshHandler() {
		return refreshHandler;
	}

	public void setRefreshHandler(UploadList.UploadHandler refreshHandler) {
		this.refreshHandler = refreshHandler;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public int getAddLenght() {
		return addLenght;
	}

	public void setAddLenght(int addLenght) {
		this.addLenght = addLenght;
	}

	public UploadError getError() {
		return error;
	}

	public void setError(UploadError error) {
		this.error = error;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getUploadNum() {
		return uploadNum;
	}

	public void setUploadNum(int uploadNum) {
		this.uploadNum = uploadNum;
	}

	/**
	 * Divides the remaining bytes by 10, 100, 1000, 4000 or 10000 as the total passes 1 MiB, 100
	 * MiB, 1 GiB and 4 GiB. Bigger uploads therefore take more steps, each larger. For example,
	 * 52,428,800 bytes left gives 524,288, and 2,147,483,648 left gives 536,870. Both uploadLength
	 * and range are unboxed here, so both must be non-null. Always returns true.
	 */
	public Boolean setAddLenght() { // 需要考虑智能模式在此的影响！！！
		Long needUpload = uploadLength - range;
		if (needUpload< 1 * 1024 * 1024)
			addLenght = (int) (needUpload/ 10);
		else if (needUpload < 100 * 1024 * 1024)
			addLenght = (int) (needUpload/ 100);
		else if (needUpload < (1024L * 1024 * 1024))
			addLenght = (int) (needUpload / 1000);
		else if (needUpload < (4L * 1024 * 1024 * 1024))
			addLenght = (int) (needUpload/ 4000);
		else
			addLenght = (int) (needUpload / 10000);
		// The result is 0 when fewer than 10 bytes remain (for example 5 / 10), and the fixed
		// length 104857 is used instead.
		if (addLenght == 0) {
			addLenght = 104857;
		}
		return true;
	}
}
