/*
 * Bundles the lists for one download request: leaf trees, a map of trees by string key, folder
 * trees and PanAdapterFile database records, all public and set by the constructor.
 */
package com.sohu.pan.download;

import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.tree.FBTree;

import java.util.List;
import java.util.Map;

public class DownloadListQueue {
	public List<FBTree> leaf;
	public Map<String, FBTree> taskUnion;
	public List<FBTree> taskFolder;
	public List<PanAdapterFile> iDownloadDb;


	public DownloadListQueue(List<FBTree> leaf,
			Map<String, FBTree> taskUnion, List<FBTree> taskFolder,List<PanAdapterFile> iDownloadDb) {
		this.leaf = leaf;
		this.taskUnion = taskUnion;
		this.taskFolder=taskFolder;
		this.iDownloadDb=iDownloadDb;
	}

	/**
	 * Returns the leaf list; setResult below replaces that same field.
	 */
	public List<FBTree> getResult() {
		return leaf;
	}

	public void setResult(List<FBTree> result) {
		this.leaf = result;
	}

	public Map<String, FBTree> getTaskUnion() {
		return taskUnion;
	}

	public void setTaskUnion(Map<String, FBTree> taskUnion) {
		this.taskUnion = taskUnion;
	}

}
