/*
 * A LinearLayout that keeps the Context it was created with and three click listeners, which are
 * handed in together through setOclick. Both constructors store the context and then call setView.
 * setView has an empty body, so building the layout adds no child views and the stored listeners
 * are not attached to anything.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MenuLinerLayout extends LinearLayout {
	private RelativeLayout setting;
	private RelativeLayout question;
	private RelativeLayout exit;
	private Context context;
	private OnClickListener settingclick;
	private OnClickListener feedbackclick;
	private OnClickListener exitclick;
	public MenuLinerLayout(Context context ) {
		super(context);
		this.context=context;
		this.setView();
	}
	public MenuLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.setView();

	}
	public void setOclick(OnClickListener settingclick,OnClickListener feedbackclick,OnClickListener exitclick){
		this.settingclick=settingclick;
		this.feedbackclick=feedbackclick;
		this.exitclick=exitclick;
	}
	private void setView(){
	}

}
