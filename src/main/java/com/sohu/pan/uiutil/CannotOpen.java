/*
 * Builds a fixed-size popup from the cannotopen layout whose close_panel view dismisses it; the
 * Builder only creates the popup, so the caller must show it.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.pan.R;

public class CannotOpen extends PopupWindow {

	public CannotOpen(Context context) {
		super(context);
	}
	
	/**
	 * width and height are in pixels, as PopupWindow expects.
	 */
	public CannotOpen(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	 
	public static class Builder {
		
		/**
		 * Holds the close view from the most recent create call; each call replaces it.
		 */
		private TextView delete;
		private Context context;
		
		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * Each call inflates a new view and returns a new popup that has not been shown.
		 */
		public CannotOpen create(){
			 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // 加载popupWindow的布局文件
			 final View contentView = inflater.inflate(R.layout.cannotopen, null);
			 // 432 by 180 are raw pixels, so the popup's physical size changes with screen
			 // density.
			 final CannotOpen pop = new CannotOpen(contentView,432,180);
			 pop.setFocusable(true);// 使其聚集 
			 ColorDrawable cd = new ColorDrawable(0);
		     pop.setBackgroundDrawable(cd);// 设置透明背景
			 delete = (TextView) contentView.findViewById(R.id.close_panel);
			 delete.setOnClickListener(new View.OnClickListener() {
	 	            @Override
	 	            public void onClick(View v) {
	 	            	// Dismisses the popup captured by this create call.
	 	            	pop.dismiss();
	 	            }
	 	        });	 
			 return pop;
		}
		
	}

}
