package com.sohu.pan.uiutil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.pan.R;

/**
 * 加载中对话框: a turning frame animation (loadingImageView) over one line of text
 * (id_tv_loadingmsg), centred on the screen.
 */
public class SohuProgressDialog extends Dialog {

	public SohuProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static SohuProgressDialog createDialog(Context context) {
		SohuProgressDialog dialog = new SohuProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * The animation starts when the dialog is shown.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	/**
	 * The dialog has no title bar, so the title is shown in its text line.
	 */
	public SohuProgressDialog setTitile(String title) {
		setTitle(title);
		return setMessage(title);
	}

	public SohuProgressDialog setMessage(String message) {
		TextView msgText = (TextView) findViewById(R.id.id_tv_loadingmsg);
		msgText.setText(message);
		return this;
	}
}
