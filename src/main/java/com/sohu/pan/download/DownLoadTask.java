/*
 * Describes one download: its source (fileId, parentDir, treeLevel), its target file (savePath and
 * saveName), its progress values (range, downloadLength) and its control flags. Three constructors
 * fill it from explicit values, from an FBTree or from a PanAdapterFile. The last two start
 * unpaused and uncancelled, set vir to true, and save to Constant.storePath under
 * "fileId.fileType". Only the pause and cancle accessors lock on the task, so those two flags are
 * read and written under the object's lock.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.DownLoadError;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.tree.FBTree;

public class DownLoadTask {
	private int treeLevel;
	/**
	 * Set only through setDownloadNum; no constructor assigns it, so it starts at 0.
	 */
	private int downloadNum;
	private String parentDir;
	private Boolean pause;
	private Boolean cancle;
	private Boolean unAccreditnetWork;
	/**
	 * Zero for tasks built from an FBTree; copied from the record for tasks built from a
	 * PanAdapterFile.
	 */
	private Long range;
	/**
	 * The two tree-based constructors parse this from the file size string, so a non-numeric size
	 * throws NumberFormatException there.
	 */
	private Long downloadLength;
	private FileList.DownLoadHandler needRefresh;
	private String fileId;
	private Boolean homeCheck;
	private Context context;
	private Boolean vir;
	private String savePath;
	private String saveName;
	/**
	 * Assigned only by the full constructor; the tree-based constructors leave it 0 and leave
	 * error null.
	 */
	private int addLenght;
	private DownLoadError error;
	private String fileType;
	

	/**
	 * Takes range as a primitive long that is boxed on assignment; every field except downloadNum
	 * is set from the arguments.
	 */
	public DownLoadTask(int treeLevel, String parentDir, Boolean pause,
			Boolean cancle, Boolean unAccreditnetWork, long range,
			Long downloadLength, FileList.DownLoadHandler needRefresh,
			String fileId, Boolean homeCheck, Context context, Boolean vir,
			String savePath, String saveName, int addLenght,
			DownLoadError error, String fileType) {
		this.treeLevel = treeLevel;
		this.parentDir = parentDir;
		this.pause = pause;
		this.cancle = cancle;
		this.unAccreditnetWork = unAccreditnetWork;
		this.range = range;
		this.downloadLength = downloadLength;
		this.needRefresh = needRefresh;
		this.fileId = fileId;
		this.homeCheck = homeCheck;
		this.context = context;
		this.vir = vir;
		this.savePath = savePath;
		this.saveName = saveName;
		this.addLenght = addLenght;
		this.error = error;
		this.fileType = fileType;
	}

	public int getTreeLevel() {
		return treeLevel;
	}

	/**
	 * Leaves every boxed field null, so unboxing getPause or getCancle before the setters are
	 * called throws NullPointerException.
	 */
	public DownLoadTask() {
	}
	/**
	 * Tree level comes from the FBTree's Level field; for fileId "a1" and type "pdf", saveName
	 * becomes "a1.pdf".
	 */
	public DownLoadTask(FBTree fbtree, FileList.DownLoadHandler needRefresh,
			Context context) {
		this.treeLevel = fbtree.Level;
		this.parentDir = fbtree.getParentDir();
		this.pause = false;
		this.cancle = false;
		this.unAccreditnetWork = false;
		this.range = 0l;
		this.downloadLength = Long.parseLong(fbtree.getFileSize());
		this.needRefresh = needRefresh;
		this.fileId = fbtree.getFileId();
		this.homeCheck = false;
		this.context = context;
		this.vir = true;
		this.savePath = Constant.storePath;
		this.saveName = fbtree.getFileId() + "." + fbtree.getFileType();
		this.fileType = fbtree.getFileType();
	}
	/**
	 * treeLevel is fixed at 0, and range is taken from the stored record instead of starting at 0.
	 */
	public DownLoadTask(PanAdapterFile fbtree, FileList.DownLoadHandler needRefresh,
			Context context) {
		this.treeLevel = 0;
		this.parentDir = fbtree.getParentDir();
		this.pause = false;
		this.cancle = false;
		this.unAccreditnetWork = false;
		this.range = fbtree.getRange();
		this.downloadLength = Long.parseLong(fbtree.getFileSize());
		this.needRefresh = needRefresh;
		this.fileId = fbtree.getFileId();
		this.homeCheck = false;
		this.context = context;
		this.vir = true;
		this.savePath = Constant.storePath;
		this.saveName = fbtree.getFileId()+"." + fbtree.getFileType();
		this.fileType = fbtree.getFileType();
	}

	public void setTreeLevel(int treeLevel) {
		this.treeLevel = treeLevel;
	}

	public String getParentDir() {
		return parentDir;
	}

	public void setParentDir(String parentDir) {
		this.parentDir = parentDir;
	}

	/**
	 * Synchronized together with setPause, so a read sees the latest value written through the
	 * setter.
	 */
	public synchronized Boolean getPause() {
		return pause;
	}

	public synchronized void setPause(Boolean pause) {
		this.pause = pause;
	}

	/**
	 * Locked in the same way as the pause accessors.
	 */
	public synchronized Boolean getCancle() {
		return cancle;
	}

	public synchronized void setCancle(Boolean cancle) {
		this.cancle = cancle;
	}

	/**
	 * Not synchronized, unlike the pause and cancle accessors.
	 */
	public Boolean getUnAccreditnetWork() {
		return unAccreditnetWork;
	}

	public void setUnAccreditnetWork(Boolean unAccreditnetWork) {
		this.unAccreditnetWork = unAccreditnetWork;
	}

	public Long getRange() {
		return range;
	}

	public void setRange(Long range) {
		this.range = range;
	}

	public Long getDownloadLength() {
		return downloadLength;
	}

	public void setDownloadLength(Long downloadLength) {
		this.downloadLength = downloadLength;
	}

	public FileList.DownLoadHandler getNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(FileList.DownLoadHandler needRefresh) {
		this.needRefresh = needRefresh;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public Boolean getHomeCheck() {
		return homeCheck;
	}

	public void setHomeCheck(Boolean homeCheck) {
		this.homeCheck = homeCheck;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Boolean getVir() {
		return vir;
	}

	public void setVir(Boolean vir) {
		this.vir = vir;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public int getAddLenght() {
		return addLenght;
	}

	public void setAddLenght(int addLenght) {
		this.addLenght = addLenght;
	}

	public int getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}

	public DownLoadError getError() {
		return error;
	}

	public void setError(DownLoadError error) {
		this.error = error;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
