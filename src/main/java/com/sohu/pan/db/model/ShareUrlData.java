/*
 * Holds two strings, outSideChain and extendedTime, through plain getters and setters with no
 * checks; both start null.
 */
package com.sohu.pan.db.model;

public class ShareUrlData {
	private String outSideChain;
	private String extendedTime;
	
	
	public String getOutSideChain() {
		return outSideChain;
	}
	public void setOutSideChain(String outSideChain) {
		this.outSideChain = outSideChain;
	}
	public String getExtendedTime() {
		return extendedTime;
	}
	public void setExtendedTime(String extendedTime) {
		this.extendedTime = extendedTime;
	}
	
	

}
