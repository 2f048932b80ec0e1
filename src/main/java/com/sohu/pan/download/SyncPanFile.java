/*
 * Pairs a pan file id with a count of calls made for it.
 */
package com.sohu.pan.download;

//包装Pan，添加该对象的线程调用数
public class SyncPanFile {
	private int syncNum;
	private String panFileId;

	public SyncPanFile(int syncNum) {
		this.syncNum = syncNum;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		// Equality needs exactly the same class and compares panFileId alone, so syncNum plays no
		// part.
		if ((null != obj) && (obj.getClass() == this.getClass())) {
			SyncPanFile other = (SyncPanFile) obj;
			if ((this.panFileId).equals(other.panFileId))
				flag = true;
		}
		return flag;
	}

	public int hashCode() {
		return syncNum;
	}

	public String getPanFileId() {
		return panFileId;
	}

	public void setPanFileId(String panFileId) {
		this.panFileId = panFileId;
	}

	public int getSyncNum() {
		return syncNum;
	}

	public void setSyncNum(int syncNum) {
		this.syncNum = syncNum;
	}

	/**
	 * Pre-increments, so a count of 2 becomes 3 and 3 is returned.
	 */
	public int countPlus() {
		return ++syncNum;
	}

}
