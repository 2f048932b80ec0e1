/*
 * Opens the more panel as a drop-down directly under the tapped view. Its MorePanelListener
 * carries the adapter and DataAdministrator that the panel's actions use.
 */
package com.sohu.pan.uiutil.morepanel;

import android.content.Context;
import android.view.View;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.uiutil.FileTreeAdapter;

public class MoreOnClickListener implements View.OnClickListener {

	private Context context;
	private FileTreeAdapter nowAdapter;
	private DataAdministrator dba;

	public MoreOnClickListener(Context currentContext, FileTreeAdapter currentAdapter, DataAdministrator dba) {
		this.context = currentContext;
		this.nowAdapter = currentAdapter;
		this.dba = dba;
	}

	@Override
	public void onClick(View v) {
		MorePanel popwindow = null;
		MorePanelListener clickListener = new MorePanelListener(this.context, popwindow, this.nowAdapter, dba);

		MorePanel.Builder builder = new MorePanel.Builder(this.context, clickListener);

		popwindow = builder.create();
		// 设定列表下拉框显示的位置
		popwindow.showAsDropDown(v);
		// The window is handed over after creation because the listener starts with null and
		// dismisses it on each click.
		clickListener.getPopupwindow(popwindow);
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(false);
	}

}
