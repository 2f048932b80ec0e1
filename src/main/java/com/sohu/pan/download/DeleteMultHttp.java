/*
 * Deletes a batch on a background thread: with a network it calls FileBiz.deleteMultHttp,
 * otherwise deleteMultOffline, passing the same parallel id and type arrays.
 */
package com.sohu.pan.download;

import com.sohu.pan.api.FileBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.util.Log;

public class DeleteMultHttp extends Thread {
	private final String[] fileId;
	private final int[] fileType;

	private String TAG = "DeleteMultHttp";

	public DeleteMultHttp(String[] fileId, int[] fileType) {
		this.fileId = fileId;
		this.fileType = fileType;
	}

	@Override
	public void run() {
		try {
			if (Global.networkState != NetworkState.NONE) {
				FileBiz.getInstance().deleteMultHttp(fileId, fileType);
			} else {
				FileBiz.getInstance().deleteMultOffline(fileId, fileType);
			}
		} catch (Exception e) {
			// Exceptions without a message are dropped without any log.
			if ((e != null) && (e.getMessage() != null)) {
				Log.e("DeleteMultHttp error ", e.getMessage());
			}
		}
	}
}
