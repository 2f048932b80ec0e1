/*
 * Login screen that prefills the account field, signs the user in off the UI thread and then
 * routes them on. Tapping login shows a blocking progress dialog and checks for a network. login()
 * then calls LoginBiz.panLogin with the trimmed, lower-cased name. On success it stores the upload
 * and download URLs, resets the sync flags, may start the background message service, launches a
 * SyncData thread and opens either the network-setting screen or the file list. Any other result
 * is shown as the matching LoginError name; exceptions go to the default handler.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.api.LoginBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.LoginError;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.download.SyncData;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.service.BackgroundService;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.SuperEditText;
import com.sohu.pan.uiutil.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;

public class Login extends AbstractAC1
{

	private final String TAG = "Login";	
	
	private LoginBiz loginBiz;	
	private TextView login_top_pic;
	private TextView to_login;
	private SuperEditText userIdEditText;
	private SuperEditText passwordEditText;
	/**
	 * The activity itself serves as the context for dialogs, preferences, toasts and the async
	 * helper.
	 */
	private final Context context = this;
	private ProgressDialog progressDialog;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		loginBiz = LoginBiz.getInstance();

		setContentView(R.layout.login);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		progressDialog = new ProgressDialog(context);
		
		drawUI();
		// setUserId runs after drawUI, so a logged-in user's email replaces the address read from
		// preferences.
		setUserId();
	}
	
	private void drawUI()
	{
		userIdEditText = (SuperEditText) findViewById(R.id.userid);
		
		login_top_pic = (TextView)findViewById(R.id.login_top_pic);

		// The last used email is read from the private preferences file "userEmail" under the key
		// of the same name.
		SharedPreferences sp = getSharedPreferences("userEmail",
				Context.MODE_PRIVATE);
		String loginname = sp.getString("userEmail", null);

		if (loginname != null) {
			userIdEditText.setText(loginname);
		}
		passwordEditText = (SuperEditText) findViewById(R.id.password);
		
		to_login = (TextView)findViewById(R.id.login);
		to_login.setOnClickListener(new LoginOnClickLisntener());
		
	}
	private void setUserId() {
		if (Global.panUser != null)
			userIdEditText.setText(Global.panUser.getEmail());
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void login()
	{
		if (checkNet()) {
			MobclickAgent.onEvent(context,"login");
			AsyncTaskUtil.doAsync(context, "", "", false, new Callable<String>() {
				@Override
				public String call() throws Exception {
					// Only the account name is normalized: lower-cased and trimmed. The password
					// is sent exactly as typed.
					String newName = userIdEditText.getText().toString()
							.toLowerCase().trim();
					String password = passwordEditText.getText().toString();
					return loginBiz.panLogin(newName, password, context);
				}
			}, new Callback<String>() {
				@Override
				public void onCallback(String isLogin) {
					progressDialog.dismiss();
					// Success is an exact string match against LoginError.OK; any other string is
					// mapped back to its enum to show a readable message.
					if (!LoginError.OK.toString().equals(isLogin)){
						ToastUtil.showLongToast(context, LoginError
								.getEnumFromString(isLogin).getName());
				    }else
					{	
	                    SaveData.getInstance().setUploadUrl(context);
	                    SaveData.getInstance().setDownloadUrl(context);
	                    SaveData.getInstance().setSyncOwnerDown(context, false);
	                    SaveData.getInstance().setSyncShareDown(context, false);
						
						// When message notifications are enabled, the current time is saved as the
						// latest message time and the background service is started.
						if (SaveData.getInstance().getOpenedMessage(context)) {							
							SaveData.getInstance().saveNewMessageTime(context, System.currentTimeMillis());
							
							Global.loginStartMessage = true;
		                    
		                    Intent i = new Intent(context, BackgroundService.class);
		                    startService(i);							
						}							
						
	                    // Syncing runs on its own thread so that it continues after this activity
	                    // finishes.
	                    Thread syncData = new Thread(new SyncData(context,true,true));
	                    syncData.start();
	                    
	                    // First-time users, whose network setting is not yet done, go to
	                    // NetSetting; everyone else goes straight to FileList.
	                    Boolean hadDone = SaveData.getInstance().getNetSettingDone(context);
	                    
	                    Intent intent;
	                    if(!hadDone)
	                    	intent = new Intent(Login.this,NetSetting.class);
	                    else
	                    	intent = new Intent(Login.this,FileList.class);
	                    
	                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of
	                    // the target, and finish() takes the login screen out of the back stack.
	                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    Bundle bundleObject = new Bundle();
	                    intent.putExtras(bundleObject);
	                    startActivity(intent);
	                    finish();
					}
				}
			}, new Callback<Throwable>() {
				@Override
				public void onCallback(Throwable th) {
					progressDialog.dismiss();
					DefaultExceptionHandler.HANDLRER.handleException((Activity) context, th);
				}
			}, true);
		}
	}
	
    @Override
    public void onBackPressed(){
    	finish();
    }  	
    
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class LoginOnClickLisntener implements View.OnClickListener 
	{
		//当用户单击该按钮时
		@Override
		public void onClick(View v) {
			int ItemId = v.getId();
			switch (ItemId) {
			case R.id.login:
				
				progressDialog.setTitle("请稍后");
				progressDialog.setMessage("正在登录...");				
				progressDialog.setIndeterminate(true);
				// The dialog cannot be cancelled by the user; it is dismissed in both async
				// callbacks or at once when there is no network.
				progressDialog.setCancelable(false);
				
				progressDialog.show();
				
				// The no-network case is decided from Global.networkState before login() performs
				// its own checkNet.
				if(Global.networkState == NetworkState.NONE)
				{
					ToastUtil.showLongToast(context, "当前没有网络连接");   
					progressDialog.dismiss();
				}
				else
				login();

				break;
			default:
				break;
			}
		}
	}
}
