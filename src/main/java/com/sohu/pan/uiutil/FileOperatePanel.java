/*
 * Builds a full-width popup of file actions for one node. Builder.create inflates one of several
 * layouts, chosen by list level and an up-or-down flag. It wires share and star, plus delete at
 * level 3, so that each click passes the clicked TextView to the FileOptionPanelListener, which
 * tells the actions apart by that view. The star icon shows whether the node is starred.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.tree.FBTree;

public class FileOperatePanel extends PopupWindow {

	public FileOperatePanel(Context context) {
		super(context);
	}

	public FileOperatePanel(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public static class Builder {
		private View parent;

		private TextView share, delete, star, open;

		private FBTree checkedNode;
		private Context context;
		private FileOptionPanelListener clickListener;
		// 上拉或下拉
		private Boolean upOrDown;
		// 根目录还是第二层
		private Integer towOrThree;

		/**
		 * With this constructor towOrThree stays null, and create() throws when the switch unboxes
		 * it.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, FileOptionPanelListener clickListener, FBTree checkedNode, Boolean upOrDown, Integer towOrThree) {
			this.context = context;
			this.clickListener = clickListener;
			this.checkedNode = checkedNode;
			this.upOrDown = upOrDown;
			this.towOrThree = towOrThree;
		}

		public FileOperatePanel create() {
			LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;
			// Level 2 uses the unadmin layouts and level 3 the full ones, each picked by comparing
			// upOrDown with Constant.UP. Any other level falls back to list_up_item.
			switch (towOrThree) {
			case 2:// 二级列表
				if (upOrDown == Constant.UP) {
					view = mLayoutInflater.inflate(R.layout.list_up_item_unadmin, null);
				} else {
					view = mLayoutInflater.inflate(R.layout.list_down_unadminitem, null);
				}
				break;
			case 3:
				if (upOrDown == Constant.UP) {
					view = mLayoutInflater.inflate(R.layout.list_up_item, null);
				} else {
					view = mLayoutInflater.inflate(R.layout.list_down_item, null);
				}
				break;
			default:
				view = mLayoutInflater.inflate(R.layout.list_up_item, null);
				break;
			}
			FileOperatePanel pop = new FileOperatePanel(view, ViewGroup.LayoutParams.FILL_PARENT, SohupanBiz.px2dip(context, 84));
			// Gives the popup a background and focus, which PopupWindow needs for outside touches
			// and the back key to dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);

			// Only level 3 gets a delete handler; at other levels the delete field stays unset.
			if (towOrThree == 3) {
				// delete
				delete = (TextView) view.findViewById(R.id.delete);
				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clickListener.onClick(delete);
					}
				});
			}
			// star

			star = (TextView) view.findViewById(R.id.star);
			star.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickListener.onClick(star);
				}
			});
			// A node whose isStar is 1 shows ic_myfavor; a null node or a null or other value
			// shows ic_cancelfavor.
			if ((checkedNode != null) && (checkedNode.getIsStar() != null) && (checkedNode.getIsStar() == 1))
				star.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_myfavor));
			else
				star.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cancelfavor));
			// share
			share = (TextView) view.findViewById(R.id.share);
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickListener.onClick(share);
				}
			});
			return pop;
		}

	}
}
