/*
 * Opens the add panel as a drop-down beside the tapped view. It wires an AddPanelListener to the
 * AddPanel it builds, so a pick in the panel acts on the adapter's current folder.
 */
package com.sohu.pan.uiutil.addpanel;

import android.content.Context;
import android.view.View;

import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.uiutil.FileTreeAdapter;

public class AddOnClickListener implements View.OnClickListener {

	private Context context;
	private FileTreeAdapter adapter;

	public AddOnClickListener(Context currentContext, FileTreeAdapter currentAdapter) {
		this.context = currentContext;
		this.adapter = currentAdapter;
	}

	@Override
	public void onClick(View v) {
		AddPanel popwindow = null;
		AddPanelListener clickListener = new AddPanelListener(this.context, popwindow, this.adapter);
		AddPanel.Builder builder = new AddPanel.Builder(this.context, clickListener);
		popwindow = builder.create();
		// 设定添加列表下拉框显示的位置
		popwindow.showAsDropDown(v, -SohupanBiz.px2dip(context, 118), 0);
		// The listener was built with a null window and dismisses it on every click, so it must
		// get the real window before the first tap.
		clickListener.getPopupwindow(popwindow);
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(false);
	}

}
