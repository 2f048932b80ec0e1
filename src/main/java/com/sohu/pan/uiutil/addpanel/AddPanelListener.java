/*
 * Handles the choices in the add panel. Each tap first dismisses the popup. A new folder posts
 * message 7 to Global.downLoadHandler; the other choices start one of four activities from the
 * host Activity. The image, video and SD-card screens get the target folder id under "TreeRootId",
 * taken from the adapter's current node. All four activities start for a result with the same
 * request code and a push-left animation.
 */
package com.sohu.pan.uiutil.addpanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.sohu.pan.R;
import com.sohu.pan.activity.ImageUploadList;
import com.sohu.pan.activity.MediaUploadList;
import com.sohu.pan.activity.SdCardFileList;
import com.sohu.pan.activity.UploadList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.uiutil.FileTreeAdapter;

public class AddPanelListener implements View.OnClickListener {

	public Context context;
	/**
	 * This starts null from AddOnClickListener and is filled by getPopupwindow once the window
	 * exists. It must be set before the first click, because onClick dismisses it first.
	 */
	private PopupWindow popupWindow;
	private FileTreeAdapter adapter;


	public AddPanelListener(Context currentContext, PopupWindow popupWindow, FileTreeAdapter adapter) {
		this.context = currentContext;
		this.popupWindow = popupWindow;
		this.adapter = adapter;
	}

	public void getPopupwindow(PopupWindow popupwindow) {
		this.popupWindow = popupwindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// 这里写PopupWindow中按钮的事件
		switch (v.getId()) {
		// 添加文件夹
		case R.id.add_folder:
			 // Message.obtain takes a pooled message; what code 7 does is decided by the handler.
			 Message message = Message.obtain();
			message.what = 7;
			Global.downLoadHandler.sendMessage(message);
			break;
		// 添加图片文件	 
		case R.id.upload_image:
			addImageFile();
			break;
		// 添加视频文件
		case R.id.upload_vedio:
			addVideoFile();
			break;
			
		case R.id.upload_other:
			addSdCardFile();
			break;
			
		case R.id.upload_list:
			gotoUploadList();
			break;

		default:
			break;
		}
	}
	
	private void addSdCardFile() {
		// The context is cast to Activity here and in the other launchers, so this listener needs
		// an Activity context.
		Intent intent = new Intent((Activity) this.context, SdCardFileList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		String parentId = null;
		// A node with no modify time is treated as the root, so the user's id becomes the parent
		// id. Any other node gives its own file id.
		if (adapter.getData().getModifyTime() == null) {
			parentId = Global.panUser.getUserId();
		} else {
			parentId = adapter.getData().getFileId();
		}
		if (adapter.getData() != null) {
			bundle.putString("TreeRootId", parentId);
		}
		intent.putExtras(bundle);
		((Activity) this.context).startActivityForResult(intent, 0x2AF9);
		((Activity) this.context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	} 
	
	private void addVideoFile() {
		Intent intent = new Intent((Activity) this.context, MediaUploadList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		String parentId = null;
		if (adapter.getData().getModifyTime() == null) {
			parentId = Global.panUser.getUserId();
		} else {
			parentId = adapter.getData().getFileId();
		}
		if (adapter.getData() != null) {
			bundle.putString("TreeRootId", parentId);
		}
		intent.putExtras(bundle);
		((Activity) this.context).startActivityForResult(intent, 0x2AF9);
		((Activity) this.context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Unlike the three upload screens, the upload list gets an empty bundle and no folder id.
	 */
	private void gotoUploadList() {
		Intent intent = new Intent((Activity) this.context, UploadList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		((Activity) this.context).startActivityForResult(intent, 0x2AF9);
		((Activity) this.context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	private void addImageFile() {
		Intent intent = new Intent((Activity) this.context, ImageUploadList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		String parentId = null;
		if (adapter.getData().getModifyTime() == null) {
			parentId = Global.panUser.getUserId();
		} else {
			parentId = adapter.getData().getFileId();
		}
		if (adapter.getData() != null) {
			bundle.putString("TreeRootId", parentId);
		}
		intent.putExtras(bundle);
		((Activity) this.context).startActivityForResult(intent, 0x2AF9);
		((Activity) this.context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

}
