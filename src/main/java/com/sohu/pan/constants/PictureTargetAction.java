/*
 * Bundles a target FBTree, an int position and a list of FBTree entries into one mutable holder
 * with getters and setters.
 */
package com.sohu.pan.constants;

import com.sohu.pan.tree.FBTree;

import java.util.List;

public class PictureTargetAction {
	private FBTree targetFBTree;
	private int positon;
	private List<FBTree> picturelist;

	/**
	 * Stores the given list reference itself. Later changes the caller makes to that list are
	 * visible through getPicturelist().
	 */
	public PictureTargetAction(FBTree targetFBTree, int positon,
			List<FBTree> picturelist) {
		super();
		this.targetFBTree = targetFBTree;
		this.positon = positon;
		this.picturelist = picturelist;
	}

	public FBTree getTargetFBTree() {
		return targetFBTree;
	}

	public void setTargetFBTree(FBTree targetFBTree) {
		this.targetFBTree = targetFBTree;
	}

	public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
	}

	public List<FBTree> getPicturelist() {
		return picturelist;
	}

	public void setPicturelist(List<FBTree> picturelist) {
		this.picturelist = picturelist;
	}

}
