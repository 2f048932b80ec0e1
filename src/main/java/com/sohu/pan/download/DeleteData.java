/*
 * Holds the inputs of one delete operation in public fields set by the single constructor: files
 * and folders to remove, the current tab, the affected subtree and the deletePitch array.
 */
package com.sohu.pan.download;

import com.sohu.pan.constants.NowTab;
import com.sohu.pan.tree.FBTree;

import java.util.LinkedList;
import java.util.List;

public class DeleteData {
	/**
	 * The LinkedList initialisers are replaced by whatever the constructor receives, including
	 * null.
	 */
	public List<FBTree> fileNeedDelete = new LinkedList<FBTree>();
	public List<FBTree> folderNeedDelete = new LinkedList<FBTree>();
	public NowTab nowTab;
	public List<FBTree> subtree;
	public int[] deletePitch;

	public DeleteData(List<FBTree> fileNeedDelete,
			List<FBTree> folderNeedDelete, NowTab nowTab, int[] deletePitch,
			List<FBTree> subtree) {
		this.fileNeedDelete = fileNeedDelete;
		this.folderNeedDelete = folderNeedDelete;
		this.nowTab = nowTab;
		this.deletePitch = deletePitch;
		this.subtree = subtree;
	}

}
