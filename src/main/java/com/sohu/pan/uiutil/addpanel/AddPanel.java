/*
 * Builds the add drop-down. create() inflates add_list into a fixed-size AddPanel and sends taps
 * on its five rows to the AddPanelListener given to the builder. Each row forwards its own view,
 * so the listener can tell the choice apart by view id. Both sizes pass through px2dip, which
 * scales by screen density.
 */
package com.sohu.pan.uiutil.addpanel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sohu.pan.R;

public class AddPanel extends PopupWindow {
	public AddPanel(Context context) {
		super(context);
	}

	public AddPanel(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public static class Builder {
		private Context context;
		private RelativeLayout addFolder;
		private RelativeLayout uploadPicture;
		private RelativeLayout uploadVoide;
		private RelativeLayout uploadSdFile;
		private RelativeLayout uploadList;
		/**
		 * Only the two-argument constructor sets this; create() calls it from every row handler,
		 * so it must be non-null by then.
		 */
		private AddPanelListener clickListener;
		private View parent;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, AddPanelListener clickListener) {
			this.context = context;
			this.clickListener = clickListener;
		}

		public AddPanel create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.add_list, null);
			// 创建PopupWindow对象，指定宽度和高度
			AddPanel pop = new AddPanel(contentView, px2dip(context,
					154), px2dip(context,  190));
			// The width 154 and height 190 above are scaled by density, for example 308 by 380
			// pixels at density 2. A background is set so the window reacts to outside touches and
			// the back key.
			pop.setBackgroundDrawable(new BitmapDrawable());// 设置弹出框的背景
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			addFolder = (RelativeLayout) contentView
					.findViewById(R.id.add_folder);
			// Each handler passes its row field rather than v, so the listener's switch sees ids
			// such as add_folder.
			addFolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(addFolder);	
				}
			});
			uploadPicture = (RelativeLayout) contentView
					.findViewById(R.id.upload_image);
			uploadPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(uploadPicture);
				}
			});
			uploadVoide = (RelativeLayout) contentView
					.findViewById(R.id.upload_vedio);
			uploadVoide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(uploadVoide);
				}
			});
			
			uploadSdFile = (RelativeLayout) contentView
					.findViewById(R.id.upload_other);
			uploadSdFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(uploadSdFile);
				}
			});
			
			uploadList = (RelativeLayout) contentView
					.findViewById(R.id.upload_list);
			uploadList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(uploadList);
				}
			});
			
			return pop;
		}
		
		public int px2dip(Context context, float pxValue) {  
	        // Multiplies by display density and truncates toward zero: 118 at density 1.5 gives
	        // 177, and 154 at 0.75 gives 115.
	        float scale = context.getResources().getDisplayMetrics().density;  
	        return (int) (pxValue * scale);  
	    }  
	}

}
