/*
 * Collects feedback text and a contact, checks the text, then sends both through FileBiz.feedBack
 * in an AsyncTaskUtil task. onCreate removes the title bar and onResume inflates the layout, with
 * a guard so it happens once. The "upOrLeft" intent extra chooses the exit animation for both the
 * system back key and the on-screen back label. An empty contact field falls back to its hint,
 * which holds Global.userEmail.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.SohupanAnimation;

import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

public class FeedBack extends AbstractAC1 {
	private EditText feedback_content;
	private EditText contect;
	private TextView back;
	private TextView submit;
	private TextView feedback_contact;
	/**
	 * This holds the "upOrLeft" extra, and stays null when the intent carries no extras.
	 */
	private String upOrLeft;

	@Override
	public void onResume() {
		super.onResume();
		// Inflated on the first resume only, so typed text survives later resumes.
		if (feedback_content != null) {
			return;
		}
		setContentView(R.layout.feedback);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_content.requestFocus();
		contect = (EditText) findViewById(R.id.feedback_contact);
		submit = (TextView) findViewById(R.id.feed_back_submit);
		// This is the same view as contect, since both are looked up with R.id.feedback_contact.
		feedback_contact = (TextView) findViewById(R.id.feedback_contact);
		// The hint doubles as the default contact that feedback() sends when the field is left
		// empty.
		feedback_contact.setHint(Global.userEmail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			upOrLeft = bundle.getString("upOrLeft");
		}
		back = (TextView) findViewById(R.id.ic_back);
		back.setOnClickListener(backUp);
		feedback_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is empty or only whitespace is rejected with a toast.
				if ("".equals(feedback_content.getText().toString().trim())
						|| null == feedback_content.getText()) {
					Toast.makeText(FeedBack.this, "输入不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// This counts characters of the trimmed text of any kind, so 301 Latin letters
					// are rejected just like 301 Chinese characters.
					if (feedback_content.getText().toString().trim().length() > 300) {
						Toast.makeText(FeedBack.this, "意见反馈不能超过300汉字",
								Toast.LENGTH_SHORT).show();
					} else {
						// feedback() closes the screen once the upload is started, without waiting
						// for it; the result toast appears after it is gone.
						feedback();
					}
				}
			}
		});
	}

	private void feedback() {
		// When checkNet returns false, nothing is sent and the screen stays open.
		if (SohupanBiz.checkNet(context)) {
			// The Callable's Boolean result goes to the first callback, and anything it throws
			// goes to the Throwable callback.
			AsyncTaskUtil.doAsync(context, "", "", false,
					new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							String content = feedback_contact.getText()
									.toString();
							if (StringUtils.isEmpty(content)) {
								content = feedback_contact.getHint().toString();
							}
							return FileBiz
									.getInstance()
									.feedBack(
											feedback_content.getText()
													.toString().trim(),
											content);
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean pValue) {
							// A false result shows nothing, so the user sees no toast in that
							// case.
							if (pValue) {
								Toast.makeText(FeedBack.this,
										"感谢您的宝贵意见，我们会及时跟进！",
										Toast.LENGTH_SHORT).show();
							}

						}
					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
						}
					}, true);
			FeedBack.this.finish();
		}
	};

	public void onPause() {
		super.onPause();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, which only happens later in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onBackPressed() {
		// An "UP" value or a missing value slides down, and any other value such as "LEFT" slides
		// to the right. super is not called here.
		if (!StringUtils.isEmpty(upOrLeft)) {
			if (upOrLeft.equals("UP")) {
				SohupanAnimation.slideDown(this);
			} else {
				SohupanAnimation.slideToRight(this);
			}
		} else {
			SohupanAnimation.slideDown(this);
		}
	}

	/**
	 * Gives the on-screen back label the same animation choice that onBackPressed makes.
	 */
	public View.OnClickListener backUp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!StringUtils.isEmpty(upOrLeft)) {
				if (upOrLeft.equals("UP")) {
					SohupanAnimation.slideDown(FeedBack.this);
				} else {
					SohupanAnimation.slideToRight(FeedBack.this);
				}
			} else {
				SohupanAnimation.slideDown(FeedBack.this);
			}
		}
	};
}
