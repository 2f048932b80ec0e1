/*
 * When the PopupWindow it is registered on closes, resets the given view's background to the
 * ic_down_arrow drawable, using the stored Context to load it.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.sohu.pan.R;

public class PopWindowDismissListener implements PopupWindow.OnDismissListener {
	private View irror;
	private Context context;
	public PopWindowDismissListener(View irror,Context context){
		this.irror=irror;
		this.context=context;
	}
	@Override
	public void onDismiss() {
		irror.setBackgroundDrawable(context.getResources()
				.getDrawable(
						R.drawable.ic_down_arrow));
	}

}
