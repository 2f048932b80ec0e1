/*
 * Shows the cipher settings screen, where one row opens a CipherDialog built with
 * CipherType.CLOSE, another opens one built with CipherType.MODIFY, and the back label finishes
 * the activity. The layout is set and every listener bound in onStart, so this is redone on each
 * start rather than once.
 */
package com.sohu.pan.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.constants.CipherType;
import com.sohu.pan.constants.Global;
import com.sohu.pan.uiutil.CipherDialog;

public class CipherSettingActivity extends AbstractAC1{
	private TextView back;
	private RelativeLayout closeCipher;
	private RelativeLayout modifyCipher;
	@Override
	protected void onStart() {
		super.onStart();
		// Setting the layout here replaces the views on every start, so the listeners have to be
		// bound again afterwards.
		setContentView(R.layout.setcipher);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This must follow setContentView, because findViewById only finds views in the layout
		// that is currently set.
		initUi();
	}


	private void initUi() {
		closeCipher = (RelativeLayout)findViewById(R.id.close_cipher);
		closeCipher.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// The window is adjusted after create() and before show(), so the dialog appears
				// already centred and widened.
				CipherDialog.Builder builderNET3G = new CipherDialog.Builder(context,CipherType.CLOSE);
				Dialog dialog = builderNET3G.create();
				Window dialogWindow = dialog.getWindow();
				android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				// This makes the dialog as wide as the value kept in Global.screenWidth.
				lp.width = Global.screenWidth;
				// Changes to lp only reach the window through setAttributes.
				dialogWindow.setAttributes(lp);
				dialog.show();
			}

		});
		modifyCipher = (RelativeLayout)findViewById(R.id.modify_cipher);
		modifyCipher.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// This is the same setup as the close row, differing only in the dialog type.
				CipherDialog.Builder builderNET3G = new CipherDialog.Builder(context,CipherType.MODIFY);
				Dialog dialog = builderNET3G.create();
				Window dialogWindow = dialog.getWindow();
				android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				lp.width = Global.screenWidth;
				dialogWindow.setAttributes(lp);
				dialog.show();
			}

		});
		back=(TextView)findViewById(R.id.ic_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
}
}
