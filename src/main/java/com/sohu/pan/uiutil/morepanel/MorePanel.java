/*
 * Builds the more drop-down. create() inflates more_list into a fixed-size MorePanel and forwards
 * taps on its refresh, feedback, settings and exit entries to the MorePanelListener given to the
 * builder. The listener picks the action from the forwarded view's id.
 */
package com.sohu.pan.uiutil.morepanel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.pan.R;

public class MorePanel extends PopupWindow {
	public MorePanel(Context context) {
		super(context);
	}

	public MorePanel(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public static class Builder {
		private Context context;
		private TextView refresh;
		private TextView userFeedback;
		private TextView setting;
		private TextView exit;
		/**
		 * Only the two-argument constructor sets this; create() relies on it being non-null.
		 */
		private MorePanelListener clickListener;
		private View parent;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, MorePanelListener clickListener) {
			this.context = context;
			this.clickListener = clickListener;
		}

		public MorePanel create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View contentView = inflater.inflate(R.layout.more_list, null);
			// 创建PopupWindow
			MorePanel pop = new MorePanel(contentView, px2dip(context, 136), px2dip(context, 160));
			// Width 136 and height 160 are scaled by density, for example 272 by 320 pixels at
			// density 2. Outside touch is not enabled here; MoreOnClickListener sets it after
			// showing.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			refresh = (TextView) contentView
					.findViewById(R.id.refresh);
			// Each handler forwards its own field rather than v, so the ids match the listener's
			// cases.
			refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(refresh);
				}
			});
			userFeedback = (TextView) contentView
					.findViewById(R.id.user_feedback);
			userFeedback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(userFeedback);
				}
			});
			
			
			setting = (TextView) contentView
					.findViewById(R.id.setting_more);
			setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(setting);
				}
			});
			exit = (TextView) contentView
					.findViewById(R.id.exit);
			exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onClick(exit);
				}
			});
			
			
			return pop;
		}
		
		public int px2dip(Context context, float pxValue) {  
	        // Scales by display density and truncates toward zero: 136 at density 1.5 gives 204.
	        float scale = context.getResources().getDisplayMetrics().density;  
	        return (int) (pxValue * scale);  
	    }  
	}

}
